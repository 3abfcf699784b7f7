package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Asks the user to rate the application in the store; rating opens the store page through the
 * rating module, which records that the prompt is done.
 */
public class AppRatingDialog extends BaseDialog {
	private final AppRatingView view = new AppRatingView();

	@Override
	public BasePage3 getView() {
		return view;
	}

	@Override
	public void onButtonClick(int id) {
		if (id == R.id.ok_button) {
			CommandDispatcher.sendCommand(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_SHOW_RATING_PAGE);
			dismiss();
		} else {
			super.onButtonClick(id);
		}
	}

	@Override
	public void restoreState(SettingsReader<SettingKey2> reader) {
		view.setRating(reader.getInt(SettingKey2.CURRENT_ITEM_INDEX));
	}

	@Override
	public void saveState(SettingsWriter<SettingKey2> writer) {
		writer.putInt(SettingKey2.CURRENT_ITEM_INDEX, view.getRating());
	}
}
