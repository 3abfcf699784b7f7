/*
 * Builds the password reset screen with four option items: trusted friend, web portal, email
 * confirmation and online support, each with an icon, title and description. It also holds the
 * reset code text, the email result text and the manual call button. Callers hide the options they
 * do not support through the visibility setters and setResetContact, and report email sending
 * progress through showResult. The setters and showResult use views bound in onContentViewCreated,
 * so that must have run first; showCode alone checks for it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PasswordResetPage extends MenuPage {

    /**
     * Drives showResult: WAIT and OK lock the send email button, while ERROR re-enables it so
     * sending can be retried. OK and ERROR also pick their own text color.
     */
    public static enum ResultState {
        WAIT,
        OK,
        ERROR
    }


    private Button sendEmailButton;
    private TitleTarget manualResetHelper;
    /**
     * Used only for the formatted call text in setCallNumber.
     */
    private String callNumber;
    private TextView codeView;
    private TextView resultView;



    public PasswordResetPage() {
        setLayoutId(R.layout.page_lock_password_reset);
    }


    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        // Each item is added before findDetailItem looks it up by the same id.
        addItemWithIcon(contentView.findViewById(R.id.trusted_friend), R.string.menu_trusted_friends, R.drawable.menu_icon_trusted_friend);
        findDetailItem(R.id.trusted_friend).setTitleRes(R.string.antitheft_password_reset_trusted_friend);
        findDetailItem(R.id.trusted_friend).setDescriptionRes(R.string.antitheft_trusted_friends_info);

        addItemWithIcon(contentView.findViewById(R.id.web_portal), R.string.web_portal_menu, R.drawable.menu_icon_portal);
        findDetailItem(R.id.web_portal).setTitleRes(R.string.web_portal_password_reset);
        findDetailItem(R.id.web_portal).setDescriptionRes(R.string.web_portal_password_reset_detail);

        addItemWithIcon(contentView.findViewById(R.id.email_confirmation), R.string.antitheft_password_reset_email, R.drawable.menu_icon_email);
        findDetailItem(R.id.email_confirmation).setTitleRes(R.string.antitheft_password_reset_email_status);
        findDetailItem(R.id.email_confirmation).setDescriptionRes(R.string.antitheft_password_reset_email_detail);

        addItemWithIcon(contentView.findViewById(R.id.online_support), R.string.antitheft_password_reset_online_support, R.drawable.menu_icon_customer_care_form);
        findDetailItem(R.id.online_support).setTitleRes(R.string.antitheft_password_reset_online_support_status);
        findDetailItem(R.id.online_support).setDescriptionRes(R.string.antitheft_password_reset_online_support_status);

        codeView = (TextView) contentView.findViewById(R.id.password_reset_code);

        sendEmailButton = (Button) contentView.findViewById(R.id.send_email);
        // Clicks on the send email and back buttons go to this page's own click handling.
        sendEmailButton.setOnClickListener(this);

        resultView = (TextView) contentView.findViewById(R.id.password_reset_result);

        // Bound to the call button; its detail text and visibility are set later by setCallNumber.
        manualResetHelper = new TitleTarget();
        manualResetHelper.bindView(contentView.findViewById(R.id.password_reset_call_button));
        manualResetHelper.setTitleRes(R.string.manual_password_reset_button_header);

        contentView.findViewById(R.id.button_back).setOnClickListener(this);
    }


    /**
     * Empty text hides the result line and enables the button. Example: ("Sending", WAIT) shows
     * gray text with the button disabled, while ("Failed", ERROR) shows the attention color with
     * it enabled. A null state with non-empty text throws at the switch, since a Java switch on an
     * enum cannot take null.
     */
    public void showResult(String resultText, ResultState state) {
        boolean needEnableSendEmailButton = true;

        if (!TextUtils2.isEmpty(resultText)) {

            int textColor = R.color.gray;
            switch (state) {

                case WAIT:
                    needEnableSendEmailButton = false;
                    break;

                case OK:
                    textColor = R.color.text_secure;
                    needEnableSendEmailButton = false;
                    break;

                case ERROR:
                    textColor = R.color.text_attention_required;
                    break;

                default:
                    needEnableSendEmailButton = false;
                    break;
            }

            resultView.setText(resultText);
            resultView.setVisibility(View.VISIBLE);
            resultView.setTextColor(AppResources.getColor2(textColor));

            sendEmailButton.setEnabled(needEnableSendEmailButton);

        } else {
            resultView.setVisibility(View.GONE);
            sendEmailButton.setEnabled(needEnableSendEmailButton);
        }

    }


    public TitleTarget getManualResetHelper() {
        return manualResetHelper;
    }


    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;

        // An empty number leaves the helper as it was instead of hiding it.
        if (!TextUtils2.isEmpty(this.callNumber)) {
            manualResetHelper.setVisibility(View.VISIBLE);
            manualResetHelper.setDetailText(String.format(AppResources.getString2(R.string.manual_password_reset_call_number), this.callNumber));
        }
    }


    /**
     * Does nothing before the view exists.
     */
    public void showCode(String code) {
        if (codeView != null) {
            TileUtils.setText(codeView, TextUtils2.format(false, AppResources.getString2(R.string.antitheft_password_reset_code), new Object[]{code}));
        }
    }

    /**
     * These visibility setters only hide; passing true does not show an item hidden earlier.
     */
    public void setEmailConfirmationVisible(boolean flag) {
        if (!flag) {
            findItem(R.id.email_confirmation).setVisibility(View.GONE);
        }
    }

    public void setTrustedFriendVisible(boolean flag) {
        if (!flag) {
            findItem(R.id.trusted_friend).setVisibility(View.GONE);
        }
    }

    /**
     * The online support item shows the configured reset contact; with none it is hidden.
     */
    public void setResetContact(String contact) {
        if (TextUtils2.isEmpty(contact)) {
            findItem(R.id.online_support).setVisibility(View.GONE);
        } else {
            findDetailItem(R.id.online_support).setDetail(contact);
        }
    }

    public void setWebPortalVisible(boolean flag) {
        if (!flag) {
            findItem(R.id.web_portal).setVisibility(View.GONE);
        }
    }
}
