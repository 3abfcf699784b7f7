package com.quanorix.ems2.core.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.quanorix.ems2.common.RemoteChannel;

import java.util.LinkedList;
import java.util.List;

import unnamed.IRemoteService;
import unnamed.Logger;
import unnamed.RemoteServiceConnection;

/**
 * Opens remote channels to the service that offers IRemoteService. Channels asked for before the
 * service is bound wait in m_requestedChannels; the connection opens them once it is bound.
 */
public class RemoteChannelFactory {
	public static final String ACTION_REMOTE_SERVICE = "com.quanorix.ems2.core.remote.IRemoteService";

	public static IRemoteService m_remoteService;
	public static final List<RemoteChannel> m_requestedChannels = new LinkedList<RemoteChannel>();

	private static RemoteServiceConnection connection;

	private RemoteChannelFactory() {
	}

	/**
	 * Makes a channel and opens it at once if the service is bound, else when it gets bound.
	 */
	public static RemoteChannel createChannel(Context context, RemoteChannel.ServerListener serverListener,
			RemoteChannel.ClientListener clientListener) {
		RemoteChannel channel = new RemoteChannel(serverListener, clientListener);
		if (m_remoteService != null) {
			establishRemoteConnection(channel);
		} else {
			m_requestedChannels.add(channel);
			bind(context);
		}
		return channel;
	}

	/**
	 * Gives the channel's Messenger to the service and keeps the one it answers with.
	 */
	public static void establishRemoteConnection(RemoteChannel channel) {
		try {
			channel.setRemoteMessenger(m_remoteService.exchangeMessenger(channel.getMessenger()));
		} catch (RemoteException e) {
			Logger.log(16, RemoteChannelFactory.class, e);
		}
	}

	/**
	 * Binds the first service of this app, or of an app signed like it, that declares the action; with
	 * none installed the channels keep waiting.
	 */
	private static void bind(Context context) {
		if (connection != null || context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_REMOTE_SERVICE);
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return;
		}
		ResolveInfo service = null;
		for (ResolveInfo candidate : services) {
			if (context.getPackageName().equals(candidate.serviceInfo.packageName)
					|| context.getPackageManager().checkSignatures(context.getPackageName(),
							candidate.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
				service = candidate;
				break;
			}
		}
		if (service == null) {
			return;
		}
		intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
		RemoteServiceConnection serviceConnection = new RemoteServiceConnection();
		if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			connection = serviceConnection;
		}
	}
}
