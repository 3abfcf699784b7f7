package unnamed;

import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

/**
 * Encapsulates behavior specific for each antitheft state.
 */
public interface AntitheftStateHandler extends SettingChangeListener, RdmCommandListener, RdmResponseCallback, AppEventListener, CommandHandler {

    /**
     * Initializes the handler.
     */
    void init();

    /**
     * Notifies that security state has changed. Handles settings modifications required by the new
     * state.
     *
     * @param state future seat state
     */
    void setSeatState(AntitheftSeatState state);
}
