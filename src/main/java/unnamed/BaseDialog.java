package unnamed;

import android.app.Activity;

import com.quanorix.ems2.R;

/**
 * A dialog shown alone in DialogActivity: its view, the handling of the view's buttons and its
 * state, which the activity keeps across recreation.
 */
public abstract class BaseDialog implements LicensedFragment.FragmentClickListener {
	private Activity host;

	public void setHost(Activity host) {
		this.host = host;
	}

	/**
	 * Called once the view is created; the dialog receives the view's clicks.
	 */
	public void bindView(BasePage3 view) {
		view.setOnFragmentClickLissener(this);
	}

	public abstract BasePage3 getView();

	/**
	 * The cancel button closes the dialog; other buttons are the dialog's own.
	 */
	public void onButtonClick(int id) {
		if (id == R.id.cancel_button) {
			dismiss();
		}
	}

	@Override
	public void onItemClicked(int id) {
		onButtonClick(id);
	}

	@Override
	public void onPremiumRequired() {
	}

	public void restoreState(SettingsReader<SettingKey2> reader) {
	}

	public void saveState(SettingsWriter<SettingKey2> writer) {
	}

	public void dismiss() {
		if (host != null) {
			host.finish();
		}
	}
}
