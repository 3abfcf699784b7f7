package unnamed;

import com.quanorix.ems2.R;

/**
 * A dialog that shows a title and a message; its OK button closes it.
 */
public abstract class MessageDialog extends BaseDialog {

    protected final DialogView dialogView = new DialogView();

    @Override
    public BasePage3 getView() {
        return dialogView;
    }

    @Override
    public void onButtonClick(int id) {
        if (id == R.id.ok_button) {
            dismiss();
        } else {
            super.onButtonClick(id);
        }
    }
}
