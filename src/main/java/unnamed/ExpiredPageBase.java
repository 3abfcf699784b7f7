/*
 * Base for expired-license pages: keeps the content root view and offers setters that hide feature
 * sections; none of them ever makes a section visible again.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public abstract class ExpiredPageBase extends BasePage3 {
    private View rootView;

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        rootView = view;
        RtlUtils.applyLayoutDirection(view.findViewById(R.id.expired_page_content));
    }

    /**
     * Maps flags to hidden sections: unfilteredSms false hides both the SMS and call filter and
     * SIM guard, payment false hides the filter, wi false hides SIM guard. Example: (true, false,
     * true) hides only SIM guard.
     */
    public void setSectionsVisible(boolean unfilteredSms, boolean wi, boolean payment) {
        if (!unfilteredSms) {
            setSmsAndCallFilterVisible(false);
            setSimGuardVisible(false);
        }

        if (!payment) {
            setSmsAndCallFilterVisible(false);
        }

        if (!wi) {
            setSimGuardVisible(false);
        }
    }

    /**
     * Needs onContentViewCreated first, since rootView is null until then.
     */
    public void setSmsAndCallFilterVisible(boolean visible) {
        if (!visible) {
            rootView.findViewById(R.id.expired_sms_and_call_filter).setVisibility(View.GONE);
        }
    }

    public void setSimGuardVisible(boolean visible) {
        if (!visible) {
            rootView.findViewById(R.id.expired_sim_guard).setVisibility(View.GONE);
        }
    }

    public void setSecurityAuditVisible(boolean visible) {
        if (!visible) {
            rootView.findViewById(R.id.expired_security_audit).setVisibility(View.GONE);
        }
    }

    public void setAutoUpdatesVisible(boolean visible) {
        if (visible) {
            rootView.findViewById(R.id.expired_auto_updates).setVisibility(View.GONE);
        }
    }
}
