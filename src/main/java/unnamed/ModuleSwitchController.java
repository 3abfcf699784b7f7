/*
 * A menu item controller that shows a labelled on/off switch and sends the DEACTIVATE command to
 * its attached data source when the checkbox is clicked.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ModuleSwitchController extends MenuItemController {
	
	public static final PageCommand DEACTIVATE = new PageCommand("deactivate", false);
	
	private int textResId;
	
	private ModuleSwitchView switchView;
	public ModuleSwitchController() {
		switchView = new ModuleSwitchView();
	}
	
	@Override
	public BasePage3 getItemView() {
		return getSwitchView();
	}

	public ModuleSwitchView getSwitchView() {
		return switchView;
	}

	protected void setTextResId(int textResId) {
		this.textResId = textResId;
	}
	
	@Override
	public void attach(FriendDataSource wizardAccess) {
		// super.attach runs first because it stores the data source that onItemClicked later uses
		// through getFragment.
		super.attach(wizardAccess);
		
		// setTextResId must be called before attach; otherwise the label receives the default id
		// 0.
		switchView.setLabel(textResId);
	}
	
	@Override
	public void onItemClicked(int id) {

		// Only the checkbox id is handled; clicks with any other id are ignored.
		switch(id) {
		case R.id.menu_item_enabled : 
			getFragment().handleCommand(DEACTIVATE);
			break;
		}
	}

}
