package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

/**
 * Edits a list of phone numbers, one field per number. A trailing empty field is always kept so
 * another number can be typed in.
 */
public class PhoneNumbersEditor extends DataBoundView {

    public interface Listener {
        void onPhoneNumbersChanged(PhoneNumbersEditor editor);
    }

    private ViewGroup container;
    private Listener listener;
    private final LinkedList<String> numbers = new LinkedList<String>();

    public void bindView(View view) {
        container = (ViewGroup) view;
        writeToView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers.clear();
        if (numbers != null) {
            this.numbers.addAll(numbers);
        }
        writeToView();
    }

    public LinkedList<String> getNumbers() {
        return new LinkedList<String>(numbers);
    }

    @Override
    protected void readFromView() {
        if (container == null) {
            return;
        }
        numbers.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            String text = ((EditText) container.getChildAt(i)).getText().toString();
            if (text.length() > 0) {
                numbers.add(text);
            }
        }
    }

    @Override
    protected void writeToView() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        for (String number : numbers) {
            addField(number);
        }
        addField("");
    }

    private void addField(String text) {
        EditText field = new EditText(container.getContext());
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        field.setText(text);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onFieldChanged();
            }
        });
        container.addView(field);
    }

    private void onFieldChanged() {
        readFromView();
        EditText last = (EditText) container.getChildAt(container.getChildCount() - 1);
        if (last.getText().length() > 0) {
            addField("");
        }
        if (listener != null) {
            listener.onPhoneNumbersChanged(this);
        }
    }
}
