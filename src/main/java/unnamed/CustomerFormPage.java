package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * The customer care form. The request goes to CustomerCareModule, whose result listener tells the
 * user of success or a connection problem.
 */
@TrackedPage(name = "CustomerCareForm")
public class CustomerFormPage extends ModulePage
{
	private final FormView form = new FormView();

	@Override
	public BasePage3 getController()
	{
		return form;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.customer_care_customer_form);
		setButtons(null, new ActionButton(R.id.customer_care_send_button, 0, R.string.customer_care_send));
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.customer_care_send_button)
		{
			sendRequest();
		}
		else
		{
			super.onItemClicked(clickedId);
		}
	}

	private void sendRequest()
	{
		CareRequest request = new CareRequest();
		String licenseKey = LicenseStatus.getLicenseKey();
		request.setLicenseKey(licenseKey == null ? "" : licenseKey);
		request.setName(form.fieldText(R.id.customer_care_name));
		request.setCompany("");
		request.setCategory("");
		request.setSubject(form.fieldText(R.id.customer_care_subject));
		request.setMessage(form.fieldText(R.id.customer_care_message));
		request.setSource("EMS Android");
		request.setContactEmail(form.fieldText(R.id.customer_care_email));
		// Kept as the address a later password reset request is answered to.
		SettingsAccessor.setSetting(SettingKey.CUSTOMER_CARE_EMAIL, request.getContactEmail());

		CommandDispatcher.sendCommand(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST, request);
		EventBus.send(StatisticsEvent.SEND_CUSTOMER_CARE_REQUEST);
		navigateBack();
	}

	private static class FormView extends BasePage3
	{
		private View content;

		FormView()
		{
			setLayoutId(R.layout.customer_care_form_page);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			content = v;
			EditText email = (EditText) v.findViewById(R.id.customer_care_email);
			if (email.length() == 0)
			{
				String known = SettingsAccessor.getSetting(SettingKey.CUSTOMER_CARE_EMAIL);
				email.setText(TextUtils2.isEmpty(known) ? SettingsAccessor.getSetting(SettingKey.LICENSE_EMAIL) : known);
			}
		}

		String fieldText(int id)
		{
			return ((EditText) content.findViewById(id)).getText().toString().trim();
		}
	}
}
