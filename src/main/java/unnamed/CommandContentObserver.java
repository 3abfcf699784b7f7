/*
 * Content observer that turns each change notification into a command sent to one module address,
 * attaching the extra data when one was given. It does not receive notifications caused by its own
 * changes, and its callbacks are posted to the handler passed in.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@LogLevel(level = 64)
public class CommandContentObserver extends ContentObserver {
    private final ModuleAddress moduleAddress;
    private final CmdCode commandCode;
    private final Object extraData;

    public CommandContentObserver(ModuleAddress moduleAddress, CmdCode commandCode, Handler handler) {
        this(moduleAddress, commandCode, null, handler);
    }

    /**
     * extraData may be null; onChange then sends the command without data.
     */
    public CommandContentObserver(ModuleAddress moduleAddress, CmdCode commandCode, Object extraData, Handler handler) {
        super(handler);
        this.moduleAddress = moduleAddress;
        this.commandCode = commandCode;
        this.extraData = extraData;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        Object[] logArgs = new Object[4];
        logArgs[0] = "onChange monitoredContent has changed category:";
        logArgs[1] = moduleAddress;
        logArgs[2] = " commandCode:";
        logArgs[3] = commandCode;
        Logger.log(4, CommandContentObserver.class, logArgs);
        // A null extraData sends the plain command; otherwise the data goes along with it.
        if (extraData != null) {
            CommandDispatcher.sendCommandWithData(moduleAddress, commandCode, extraData);
        } else {
            CommandDispatcher.sendCommand(moduleAddress, commandCode);
        }
        super.onChange(selfChange);
    }
}
