/*
 * Keeps one XMPP connection to the push server open for as long as the service exists, and turns
 * each show-notification broadcast into a status-bar entry. onCreate registers the receiver before
 * starting the connection, so the receiver is already in place when a notification arrives on the
 * new connection. onDestroy undoes both steps in reverse order.
 */
package org.androidpn.client;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * The push client's XMPP side while the app runs: holds the XmppManager's connection to the push
 * server and puts each notification NotificationPacketListener broadcasts into the status bar.
 */
public class NotificationService extends Service {

	private XmppManager xmppManager;

	/**
	 * Each broadcast gets a fresh Notifier built from the receiving context; an extra missing from
	 * the intent comes through as null and is passed on unchanged.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			new Notifier(context).notify(intent.getStringExtra("NOTIFICATION_ID"),
					intent.getStringExtra("NOTIFICATION_API_KEY"), intent.getStringExtra("NOTIFICATION_TITLE"),
					intent.getStringExtra("NOTIFICATION_MESSAGE"), intent.getStringExtra("NOTIFICATION_URI"),
					intent.getStringExtra("NOTIFICATION_MSGID"));
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding is refused.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(notificationReceiver, new IntentFilter("org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION"));
		xmppManager = new XmppManager(this);
		xmppManager.connect();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notificationReceiver);
		xmppManager.disconnect();
		super.onDestroy();
	}
}
