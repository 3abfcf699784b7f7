package unnamed;

import com.quanorix.ems2.common.RemoteCmdCode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Pairs a local command with the command of the remote channel.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RemoteCommand {
	RemoteCmdCode code();
}
