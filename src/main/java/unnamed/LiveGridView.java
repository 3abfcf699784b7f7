package unnamed;

import com.quanorix.ems2.R;

/**
 * The start-up wizard step that asks whether the cloud reputation system is joined.
 */
public class LiveGridView extends WizardCheckBoxView {
	public LiveGridView() {
		super(R.layout.live_grid_page, R.id.live_grid_enabled);
	}
}
