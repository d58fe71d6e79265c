/*
 * Turns incoming notification packets into a SHOW_NOTIFICATION broadcast and a local push record,
 * then reports the message as read to the push server. Only NotificationIQ packets whose child XML
 * contains the notification namespace are handled. A title of exactly "reporter_flag" is broadcast
 * straight away without being stored. Other messages are stored and broadcast only when the push
 * setting is on and no record with the same id exists yet. The read report goes out for every
 * handled packet.
 */
package org.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.utils.LoginUtils;

import org.androidpn.client.manager.AbstractManager;
import org.androidpn.client.manager.MsgReadManager;
import org.androidpn.client.manager.PushUitls;
import org.androidpn.client.manager.ReturnBean;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * This class notifies the receiver of incoming notifcation packets
 * asynchronously.
 */
public class NotificationPacketListener implements PacketListener {

	/**
	 * Resolves to "Androidpn_NotificationPacketListener".
	 */
	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);

	/**
	 * Used only to reach the Android context for broadcasts, login settings and the read report.
	 */
	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "NotificationPacketListener.processPacket()...");
		// Packets of any other type pass through with no effect.
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			// The check is a plain substring test on the serialized child element.
			if (notification.getChildElementXML().contains(
					"androidpn:iq:notification")) {
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationTitle = notification.getTitle();
				String sagId = notificationId;
				// A title may carry its own ID after the U+03BE character. For example, "Hello" +
				// U+03BE + "A7" gives the title "Hello" and the ID "A7". Otherwise, or when nothing
				// follows the character, the packet ID is used.
				if (notificationTitle.contains("\u03be")) {
					// The -1 limit keeps trailing empty strings, so temp[1] always exists; "Hello"
					// + U+03BE gives ["Hello", ""], and with two separators any third part is
					// dropped.
					String[] temp = notificationTitle.split("\u03be", -1);
					notificationTitle = temp[0];
					if (temp[1].length() > 0) {
						sagId = temp[1];
					}
				}
				String notificationMessage = notification.getMessage();
				String notificationUri = notification.getUri();
				String notificationMsgId = notification.getMsgId();
				String notificationPushGroupFlag = notification
						.getPushGroupFlag();
				Intent intent = new Intent(
						"org.androidpn.client.feinno.cqmc.SHOW_NOTIFICATION");
				intent.putExtra("NOTIFICATION_ID", sagId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_TITLE", notificationTitle);
				intent.putExtra("NOTIFICATION_MESSAGE",
						notificationMessage);
				intent.putExtra("NOTIFICATION_URI", notificationUri);
				intent.putExtra("NOTIFICATION_MSGID", notificationMsgId);

				// Defaults to true, so pushes are accepted until the user turns the setting off.
				boolean push = PreferenceUtils.getInstance().getSettingBool(
						"is_push_message", true);
				
				// This title skips both the push setting and the duplicate check, and nothing is
				// written to the database for it.
				if ("reporter_flag".equals(notificationTitle)) {
					xmppManager.getContext().sendBroadcast(intent);
				} else {
					PushMsgDatabase pushMsgDatabase = PushMsgDatabase
							.getInstance(CampusApplication.getInstance());
					if (push) {
						// A repeated id is dropped silently: no second row and no second
						// broadcast.
						if (!pushMsgDatabase.isPushMessageExist(sagId)) {
							// 推送消息写入本地
							PushMessage pushMessage = new PushMessage();
							pushMessage.setId(sagId);
							pushMessage.setApikey(notificationApiKey);
							pushMessage.setTitle(notificationTitle);
							pushMessage.setContent(notificationMessage);
							pushMessage.setUri(notificationUri);
							// Stored as 1; the details activity later writes 0 for this id once
							// the message is opened.
							pushMessage.setRead(1);
							// The stored time is the device's time of receipt, not a time sent in
							// the packet.
							pushMessage.setTime(DateTimeUtils
									.getMsgDate(DateTimeUtils.getLongDate()));
							pushMessage.setMsgId(notificationMsgId);
							pushMessage.setPushGroupFlag(notificationPushGroupFlag);
							boolean islogin = PreferenceUtils.getInstance()
									.getSettingBool("is_login", false);
							// When logged out, user id, phone number and email are left unset on
							// the record.
							if (islogin) {
								pushMessage.setUserid(LoginUtils.getInstance(
										xmppManager.getContext()).getSettingStr(
										"user_userId", null));

								pushMessage.setMobnum(LoginUtils.getInstance(
										xmppManager.getContext()).getSettingStr(
										"phone", null));

								pushMessage.setEmail(PreferenceUtils
										.getInstance().getSettingStr("mail",
												null));
							}
							pushMsgDatabase.addMessage(pushMessage);
							// 广播发送通知
							xmppManager.getContext().sendBroadcast(intent);
						}
					}

				}

				// Runs for every handled packet, including reporter_flag, duplicates and packets
				// dropped because push is off.
				reasMessage(xmppManager.getContext(), sagId, notificationMsgId);
			}

		}
	}

	/**
	 * Sends the read report to the base push URL, passing the message id, the server message id
	 * and the device id.
	 */
	private void reasMessage(Context context, String sagId, String msgId) {
		MsgReadManager manager = new MsgReadManager(context, PushUitls.sUrl);
		manager.setLoadListener(new AbstractManager.OnLoadListener<ReturnBean>() {

			@Override
			public void start() {
			}

			@Override
			public void end(ReturnBean result) {
			}
		});
		// MsgReadManager reports the device as "campus_" followed by the device ID. Both listener
		// callbacks ignore the result.
		manager.read(sagId, msgId, PhoneUtils.getDeviceId(context));
	}

}
