/*
 * Handles the reply to an action request, whose payload is a list of RdmCommand. Each command with
 * a known code goes to the RdmDispatcher with the provider as response callback. A command with
 * code UNKNOWN gets an immediate response with status 1, and failures are ignored.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

import java.util.List;

class RdmCommandsListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmCommandsListener(RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        // Tracks the largest command timeout, so timeouts 30, 120 and 60 store 120. An empty list
        // or timeouts that are all 0 leave COMMAND_TIMEOUT unchanged.
        long timeout = 0L;
        for (RdmCommand cmd : (List<RdmCommand>) result.getPayload()) {
            if (!cmd.getCode().equals(RdmCmdCode.UNKNOWN)) {
                ServiceLocator2.get(RdmDispatcher.class).sendCommand(provider, cmd);
            } else {
                provider.onResponse(new RdmResponse(cmd, 1));
            }
            timeout = (timeout < cmd.getTimeout().longValue()) ? cmd.getTimeout().longValue() : timeout;
        }

        if (timeout != 0L) {
            SettingsAccessor.setSetting(SettingKey.COMMAND_TIMEOUT, Long.valueOf(timeout));
        }
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
    }
}
