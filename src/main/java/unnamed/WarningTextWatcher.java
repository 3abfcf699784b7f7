/*
 * Text watcher that calls a callback on each edit and gives the field a warning background while
 * it is empty, switching back to the normal background once it has text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class WarningTextWatcher implements TextWatcher {
    private View view;
    Callback listener;

    public WarningTextWatcher(EditText view, Callback listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The callback runs on every change, before the background is updated, and a null listener
        // would throw here.
        listener.onChanged();

        String p = text.toString();
        if (TextUtils2.isEmpty(p)) {
            view.setBackgroundResource(R.drawable.edit_text_warning_background);
        }
        else {
            view.setBackgroundResource(R.drawable.edit_text_background);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public interface Callback {
        void onChanged();
    }
}
