/*
 * Purchase confirmation dialog: tapping the buy button closes it normally, while any other
 * dismissal reports a click on cancel_button to the fragment click listener.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class ConfirmPurchaseDialog extends DialogFragment {
    private boolean cancelOnDismiss = true;

    public ConfirmPurchaseDialog() {
        setDialogLayout(R.layout.dialog_confirm_purchase);
    }

    @Override
    public void bindViews(View view) {
        view.findViewById(R.id.button_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cleared before closing so onDismiss skips the cancel report.
        cancelOnDismiss = false;
        closeDialog();
    }

    @Override
    public void onDismiss() {
        if (cancelOnDismiss) {
            onFragmentClick(R.id.cancel_button);
        }
    }
}
