/*
 * Dispatches Android messages arriving on a remote channel to that channel's listeners. A
 * CLOSE_CHANNEL message notifies the server listener. For any other message, the Bundle is read
 * for an address and a command code, which go to the server listener's onCommand; failing that, a
 * reply code goes to the client listener's onReplyReceived. Codes travel as enum names and are
 * converted with valueOf. A missing listener or an unknown message layout is logged, and
 * exceptions are caught and logged so the handler keeps running.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.common.RemoteReplyCmdCode;

/**
 * Message handler for a remote channel
 * 
 */
public class RemoteMessageHandler extends Handler {

	final RemoteChannel m_channel;

	public RemoteMessageHandler(RemoteChannel channel) {
		m_channel = channel;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == RemoteChannel.CLOSE_CHANNEL) {
				if (m_channel.m_serverListener != null) {
					m_channel.m_serverListener.onClose();
				}
			} else {
				Bundle data = msg.getData();
				String remoteAdress = data.getString(RemoteChannel.REMOTE_ADRESS);
				String remoteCmdCode = data.getString(RemoteChannel.REMOTE_CMD_CODE);
				String remoteReplyCmdCode = data.getString(RemoteChannel.REMOTE_REPLY_CMD_CODE);

				Object remoteObject = data.get(RemoteChannel.REMOTE_DATA);

				// A command needs both the address and the command code. With only one of them,
				// the message falls through to the reply-code check.
				if ((remoteAdress != null) && (remoteCmdCode != null)) {
					if (m_channel.m_serverListener != null) {
						// valueOf throws IllegalArgumentException for an unknown name, and the
						// outer catch logs it.
						RemoteCmdCode cmdCode = RemoteCmdCode.valueOf(remoteCmdCode);
						RemoteModuleAddress address = RemoteModuleAddress.valueOf(remoteAdress);

						m_channel.m_serverListener.onCommand(m_channel, address, cmdCode, remoteObject);
					} else {
						Logger.log(16, RemoteChannel.class, "${289}"); //$NON-NLS-1$						
					}
				} else if (remoteReplyCmdCode != null) {
					if (m_channel.m_clientListener != null) {
						RemoteReplyCmdCode replyCmdCode = RemoteReplyCmdCode.valueOf(remoteReplyCmdCode);
						m_channel.m_clientListener.onReplyReceived(replyCmdCode, remoteObject);
					} else {
						Logger.log(16, RemoteChannel.class, "${290}"); //$NON-NLS-1$												
					}
				} else {
					Logger.log(16, RemoteChannel.class, "${291}"); //$NON-NLS-1$												
				}
			}
		} catch (Exception e) {
			Logger.log(16, RemoteChannel.class, "${292}", e); //$NON-NLS-1$							
		}

	}

}
