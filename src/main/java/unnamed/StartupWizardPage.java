/*
 * Hosts the startup wizard as a modal flow whose start node comes from
 * StartupWizardFlow.buildWizard. When the flow ends with NEXT or SKIP, the page marks the wizard
 * completed, reports the time elapsed since the flow started, and initializes DeviceController if
 * that has not happened yet. Only NEXT also starts the first on-demand scan.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "DONT_TRACK")
public class StartupWizardPage extends FlowWizard {

    @Override
    public void attachFragment(PageFragment fragment) {
        setModal(true);
        super.attachFragment(fragment);
        getFragment().setTitle(R.string.page_eset_mobile_security);
    }

    @Override
    public void onCreateFlow() {
        final FlowHost model = getFlow();
        model.setStart(Transitions.toNode(StartupWizardFlow.buildWizard(model)));
    }

    @Override
    public void onActionFinished(PageCommand command) {
        // Other commands skip all of this and only reach the parent handler.
        if (command == PageCommand.NEXT || command == PageCommand.SKIP) {
            // Mark the 'complete' flag in the prefs.
            // Operation complete: record how long it took.
            SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
            PurchaseEvent errorEntry =
                    new PurchaseEvent(StatisticsEvent.STARTUP_WIZARD_TIME,
                            LabelFormatter.describeElapsed(System.currentTimeMillis() - getStartTime()));
            EventBus.send(errorEntry);

            // Starting secondary initializations:
            // Only execute the direct scan when completing.
            if (command == PageCommand.NEXT) {
                CommandDispatcher.sendCommand(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_START_FIRST);
            }

            // The permanent-icon command is sent only on the run that performs the initialization.
            if(!DeviceController.isInitialized()) {
                DeviceController.initialize();
                CommandDispatcher.sendCommand(ModuleAddress.PERMANENT_APP_ICON, CmdCode.PERMANENT_APP_ICON_ENABLE, true);
            }
        }
        super.onActionFinished(command);
    }
}
