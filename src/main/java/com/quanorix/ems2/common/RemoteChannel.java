package com.quanorix.ems2.common;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;

import unnamed.Logger;
import unnamed.RemoteMessageHandler;

/**
 * One conversation with the remote service over a pair of Messengers: commands and replies travel
 * as a Bundle of names and data; CLOSE_CHANNEL ends it. Incoming commands go to the server
 * listener, incoming replies to the client listener, both on the thread that made the channel.
 */
public class RemoteChannel {
	public static final int REMOTE_MESSAGE = 0;
	public static final int CLOSE_CHANNEL = 1;

	public static final String REMOTE_ADRESS = "remote_address";
	public static final String REMOTE_CMD_CODE = "remote_cmd_code";
	public static final String REMOTE_REPLY_CMD_CODE = "remote_reply_cmd_code";
	public static final String REMOTE_DATA = "remote_data";

	public interface ServerListener {
		void onClose();

		void onCommand(RemoteChannel channel, RemoteModuleAddress address, RemoteCmdCode code, Object data);
	}

	public interface ClientListener {
		void onReplyReceived(RemoteReplyCmdCode code, Object data);
	}

	public ServerListener m_serverListener;
	public ClientListener m_clientListener;

	private final Messenger m_localMessenger = new Messenger(new RemoteMessageHandler(this));
	private volatile Messenger m_remoteMessenger;

	public RemoteChannel(ServerListener serverListener, ClientListener clientListener) {
		m_serverListener = serverListener;
		m_clientListener = clientListener;
	}

	/**
	 * @return the Messenger the remote side sends to
	 */
	public Messenger getMessenger() {
		return m_localMessenger;
	}

	public void setRemoteMessenger(Messenger messenger) {
		m_remoteMessenger = messenger;
	}

	public boolean isConnected() {
		return m_remoteMessenger != null;
	}

	public boolean sendCommand(RemoteModuleAddress address, RemoteCmdCode code, Object data) {
		Bundle bundle = new Bundle();
		bundle.putString(REMOTE_ADRESS, address.name());
		bundle.putString(REMOTE_CMD_CODE, code.name());
		putData(bundle, data);
		return send(REMOTE_MESSAGE, bundle);
	}

	public boolean sendReply(RemoteReplyCmdCode code, Object data) {
		Bundle bundle = new Bundle();
		bundle.putString(REMOTE_REPLY_CMD_CODE, code.name());
		putData(bundle, data);
		return send(REMOTE_MESSAGE, bundle);
	}

	/**
	 * Tells the remote side that the channel ends, and stops sending.
	 */
	public void close() {
		send(CLOSE_CHANNEL, new Bundle());
		m_remoteMessenger = null;
	}

	private boolean send(int what, Bundle bundle) {
		Messenger remote = m_remoteMessenger;
		if (remote == null) {
			return false;
		}
		Message message = Message.obtain(null, what);
		message.setData(bundle);
		message.replyTo = m_localMessenger;
		try {
			remote.send(message);
			return true;
		} catch (RemoteException e) {
			// The remote process is gone.
			m_remoteMessenger = null;
			Logger.log(16, RemoteChannel.class, e);
			return false;
		}
	}

	private static void putData(Bundle bundle, Object data) {
		if (data instanceof Parcelable) {
			bundle.putParcelable(REMOTE_DATA, (Parcelable) data);
		} else if (data instanceof Serializable) {
			bundle.putSerializable(REMOTE_DATA, (Serializable) data);
		} else if (data != null) {
			bundle.putString(REMOTE_DATA, data.toString());
		}
	}
}
