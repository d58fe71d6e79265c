/*
 * Owns a single XMPP connection to the push server. It is opened on a new thread, so connect()
 * returns at once and no live connection can be assumed afterwards. The connection field is
 * volatile because the worker thread writes it and disconnect() reads it from the caller's thread.
 * A disconnect() that runs before the worker assigns the field finds null and returns.
 */
package org.androidpn.client;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.jalvoza.campus.R;

import java.util.Properties;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The push client's XMPP side: connects to the push server's XMPP endpoint (res/raw/androidpn.properties;
 * with the campus.server setting, that host and its port + 1), logs in as this device and hands the
 * notification IQs to NotificationPacketListener, which stores, broadcasts and acknowledges them from the
 * context held here.
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private final Context context;
	private volatile XMPPConnection connection;

	public XmppManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		new Thread() {
			@Override
			public void run() {
				try {
					Properties props = new Properties();
					props.load(context.getResources().openRawResource(R.raw.androidpn));
					String host = props.getProperty("xmppHost");
					// A missing xmppPort makes parseInt throw, which lands in the catch below and
					// leaves no connection.
					int port = Integer.parseInt(props.getProperty("xmppPort"));
					String server = System.getProperty("campus.server");
					// For a server URL with port 8080, the XMPP port becomes 8081. A URL without a
					// port makes getPort() return -1, so the port becomes 0.
					if (server != null && server.length() > 0) {
						host = Uri.parse(server).getHost();
						port = Uri.parse(server).getPort() + 1;
					}
					// Registered before the connection exists, so IQs with this element and
					// namespace are parsed into NotificationIQ.
					ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME,
							NotificationIQ.NAMESPACE, NotificationIQ.class);
					connection = new XMPPConnection(new ConnectionConfiguration(host, port));
					connection.connect();
					// The listener is attached before login, so IQs the server pushes right after
					// authentication reach it.
					connection.addPacketListener(new NotificationPacketListener(XmppManager.this),
							new PacketTypeFilter(NotificationIQ.class));
					String deviceId = PhoneUtils.getDeviceId(context);
					// The user name is "campus_" plus the device id, and the password is the
					// device id itself: an id of abc gives user campus_abc with password abc.
					connection.login("campus_" + deviceId, deviceId);
				} catch (Exception e) {
					// Every failure (reading the resource, parsing the port, the network or the
					// login) is only logged; no retry is made.
					Log.e(LOGTAG, "xmpp connect", e);
				}
			}
		}.start();
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
