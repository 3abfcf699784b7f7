/*
 * Menu page for recovery options: it shows the license email and adds customer care, repair and
 * uninstall items through MenuPage, so those items follow license and access changes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class RecoveryPage extends MenuPage {
    private TextView emailView;

    public RecoveryPage() {
        setLayoutId(R.layout.recovery_page);
    }

    @Override
    public void onContentViewCreated(View v) {
        super.onContentViewCreated(v);

        emailView = (TextView)v.findViewById(R.id.license_email);

        addItemWithIcon(
                v.findViewById(R.id.menu_item_customer_care),
                R.string.customer_care_customer_form,
                R.drawable.menu_icon_customer_care_form);
        // The lookup works only after the item has been added. The cast succeeds only if
        // addItemFull built a TitleTarget-compatible item from the children of that view.
        findStatusItem(R.id.menu_item_customer_care).setDetailText(AppResources.getString2(R.string.customer_care_customer_form_description));

        addItemWithIcon(
                v.findViewById(R.id.menu_item_repair),
                R.string.repair,
                R.drawable.menu_icon_web_renew);

        addItemWithIcon(
                v.findViewById(R.id.menu_item_uninstall),
                R.string.menu_uninstall,
                R.drawable.menu_icon_settings_uninstall);
    }

    public void setLicenseEmail(String email) {
        // An empty email hides the label instead of showing blank text; the content view must
        // already exist.
        if (TextUtils2.isEmpty(email)) {
            emailView.setVisibility(View.GONE);
        } else {
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(email);
        }
    }
}
