/*
 * Builds the view for a module switch menu item. It sets its layout, finds the name label and the
 * checkbox inside the activation box, starts the checkbox checked and routes its clicks to this
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ModuleSwitchView extends BasePage3 {

	private TextView nameView;

	public ModuleSwitchView() {
		setLayoutId(R.layout.menu_item_module_switch);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);

		View activationBox = view.findViewById(R.id.feature_activation);
		nameView = (TextView) activationBox.findViewById(R.id.menu_item_name);
		
		CheckBox enabled = (CheckBox) activationBox.findViewById(R.id.menu_item_enabled);
		enabled.setOnClickListener(this);
		enabled.setChecked(true);
		
		RtlUtils.mirrorLayout(view);
	}

	public void setLabel(int textResId) {
		// nameView is assigned only in onContentViewCreated, so setLabel must not be called before
		// the content view exists.
		nameView.setText(textResId);
	}
}
