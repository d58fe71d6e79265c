/*
 * Carries one push notification as an XMPP IQ child element. XmppManager registers this class as
 * the provider for its element name and namespace, so incoming IQs arrive as NotificationIQ
 * objects with the bean fields set. getChildElementXML writes those fields back out in a fixed
 * order.
 */
package org.androidpn.client;

import org.jivesoftware.smack.packet.IQ;

/**
 * A notification pushed over XMPP (namespace androidpn:iq:notification): the notification id,
 * api key, title, message, uri, and the server's message id and group flag.
 */
public class NotificationIQ extends IQ {

	/**
	 * Together with NAMESPACE, this is the key XmppManager registers the class under; an IQ whose
	 * child element matches both becomes a NotificationIQ.
	 */
	public static final String ELEMENT_NAME = "notification";

	public static final String NAMESPACE = "androidpn:iq:notification";

	private String id;

	private String apiKey;

	private String title;

	private String message;

	private String uri;

	private String msgId;

	private String pushGroupFlag;

	@Override
	public String getChildElementXML() {
		// Fields go out in a fixed order and null fields are left out entirely, so an IQ with only
		// id and title set yields just the id and title elements inside the notification element,
		// followed by a space.
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		element(buf, "id", id);
		element(buf, "apiKey", apiKey);
		element(buf, "title", title);
		element(buf, "message", message);
		element(buf, "uri", uri);
		element(buf, "msgId", msgId);
		element(buf, "pushGroupFlag", pushGroupFlag);
		buf.append("</").append(ELEMENT_NAME).append("> ");
		return buf.toString();
	}

	/**
	 * Writes an element only for a non-null value. & is replaced before <, so "a<b&c" becomes
	 * "a&lt;b&amp;c"; the other order would turn the new &lt; into &amp;lt;.
	 */
	private static void element(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(value.replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(name).append(">");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getPushGroupFlag() {
		return pushGroupFlag;
	}

	public void setPushGroupFlag(String pushGroupFlag) {
		this.pushGroupFlag = pushGroupFlag;
	}
}
