package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * The security audit section's state, for its tile and page: switched by SECURITY_AUDIT_ENABLED,
 * and asking for attention while the applications audit counts unresolved applications.
 */
public class SecurityAuditModule extends SettingModule {

    /**
     * -1 until the applications audit first sends its count.
     */
    private int unresolvedCount = -1;

    public SecurityAuditModule() {
        super();
        this.setEnabledSetting(SettingKey.SECURITY_AUDIT_ENABLED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SECURITY_AUDIT;
    }

    @Override
    protected LicenseManager.LicenseType getLicenseType() {
        return LicenseManager.LicenseType.PREMIUM;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage request) {
        switch (request.getCode()) {
            case SECURITY_AUDIT_UNRESOLVED_APPS_COUNT_CHANGE:
                this.unresolvedCount = (Integer) request.getData();
                this.refreshStatus();
                break;
        }
        super.handleCommand(channel, request);
    }

    @Override
    protected ModuleState getStatus() {
        ModuleState status = super.getStatus();
        if (status.isOk() && this.unresolvedCount > 0) {
            status = ModuleState.ATTENTION_REQUIRED;
        }
        return status;
    }
}
