/*
 * Entry point that starts push delivery: construct it with a context, optionally set the icon,
 * then call startService to launch both the pull service and the XMPP service. The icon id is
 * written with commit(), which is synchronous, so a Notifier created right afterwards already
 * reads the new value.
 */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.androidpn.client.feinno.PullMessageService;

/**
 * Starts the push client: the HTTP pull (PullMessageService) and the XMPP connection
 * (NotificationService); the icon set here is the one Notifier shows.
 */
public class ServiceManager {

	/**
	 * Package-private so that Notifier reads the same preference file and key.
	 */
	static final String SHARED_PREFERENCE_NAME = "client_preferences";
	static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	private Context context;
	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int iconId) {
		sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
	}

	public void startService() {
		// Calling startService on a service that is already running only delivers another start
		// request, so repeated calls do not create duplicate services.
		context.startService(new Intent(context, PullMessageService.class));
		context.startService(new Intent(context, NotificationService.class));
	}
}
