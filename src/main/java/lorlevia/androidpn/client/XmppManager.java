package lorlevia.androidpn.client;

import android.content.Context;

/**
 * The push client's XMPP side: holds the context the notification packets it receives are stored,
 * broadcast and acknowledged from (see NotificationPacketListener).
 */
public class XmppManager {

	private final Context context;

	public XmppManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
