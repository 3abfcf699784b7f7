package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog drawn from a layout over the window of the view it is shown from. Clicks on the views
 * wired to it go through the licence check to the click listener, as on a page.
 */
public abstract class DialogFragment extends LicensedFragment {
	private int dialogLayout;
	private Dialog dialog;

	public void setDialogLayout(int layoutId) {
		dialogLayout = layoutId;
	}

	/**
	 * Looks up and wires the views of a newly inflated dialog layout.
	 */
	public abstract void bindViews(View view);

	/**
	 * Fills the views with the current content; runs each time the dialog is shown.
	 */
	public void refreshPicker(View view) {
	}

	public void showDialog(View anchor) {
		closeDialog();
		View content = LayoutInflater.from(anchor.getContext()).inflate(dialogLayout, null);
		bindViews(content);
		refreshPicker(content);
		dialog = new Dialog(anchor.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				DialogFragment.this.onDismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs whenever the shown dialog goes away, whether closed here or by the user.
	 */
	public void onDismiss() {
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void closeDialog() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog = null;
		}
	}
}
