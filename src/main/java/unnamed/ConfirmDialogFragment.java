/*
 * Shows a confirmation dialog whose header, question and button row all come from resource ids set
 * before the views are bound. bindViews fills the two texts, inflates the chosen button layout,
 * sends clicks from its Button children to this fragment, and appends the row to the inner frame.
 * A click on any of those buttons runs the base click handling and then closes the dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ConfirmDialogFragment extends DialogFragment {
	private int buttonsLayoutRes = R.layout.buttons_cancel_done;
	/**
	 * Header and question both show the same placeholder string until setContent is called.
	 */
	private int questionRes = R.string.common_na;
	private int headerRes = R.string.common_na;

	public ConfirmDialogFragment() {
		setDialogLayout(R.layout.dialog_confirm);
	}

	/**
	 * Must run before bindViews, because the ids are only read there; calling it later leaves a
	 * dialog already on screen unchanged.
	 */
	public void setContent(int headerRes, int questionRes, int buttonsLayoutRes) {
		this.headerRes = headerRes;
		this.questionRes = questionRes;
		this.buttonsLayoutRes = buttonsLayoutRes;
	}

	@Override
	public void bindViews(View view) {
		((TextView) view.findViewById(R.id.dialog_header)).setText(headerRes);
		((TextView) view.findViewById(R.id.question)).setText(questionRes);
		ViewGroup buttonsLayout = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(buttonsLayoutRes, null);
		// Only direct children are checked, so a Button nested inside another group in the button
		// layout gets no listener.
		for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
			View buttonView = buttonsLayout.getChildAt(i);
			if (buttonView instanceof Button)
				buttonView.setOnClickListener(this);
		}
		ViewGroup buttonsContainer = (ViewGroup) view.findViewById(R.id.dialog_inner_frame);
		buttonsContainer.addView(buttonsLayout);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, so it sees the click before the dialog closes.
		super.onClick(v);
		closeDialog();
	}
}
