/*
 * Mutable bean with no logic of its own. Every text field starts as null and both int flags start
 * at 0. By the class's own encoding, a freshly built message therefore counts as read and
 * unchecked until something sets the flags.
 */
package org.androidpn.client;

/**
 * A push message as the list, the local store and the pull/get managers use it.
 * read: 1 = unread, 0 = read. imgSta: 1 = checked in the list's edit mode, 0 = not.
 */
public class PushMessage {

	/**
	 * id and msgId are kept as separate fields, as NotificationIQ also carries both an id and a
	 * msgId.
	 */
	private String id;
	private String apikey;
	private String title;
	private String content;
	private String action;
	private String url;
	/**
	 * Both url and uri are kept; NotificationIQ carries only uri.
	 */
	private String uri;
	private String icon;
	// 本地保存时间
	private String time;
	// 服务器发送时间 (createDate)
	private String sendtime;
	private String userid;
	private String email;
	private String mobnum;
	/**
	 * msgId and pushGroupFlag have the same names as the NotificationIQ fields.
	 */
	private String msgId;
	private String pushGroupFlag;
	/**
	 * The default 0 means read, so a new arrival must get setRead(1) explicitly to show as unread.
	 */
	private int read;
	/**
	 * The edit-mode check lives on the message object itself, so it lasts only as long as that
	 * object and starts unchecked (0) on each new instance.
	 */
	private int imgSta;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApikey() {
		return apikey;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobnum() {
		return mobnum;
	}

	public void setMobnum(String mobnum) {
		this.mobnum = mobnum;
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

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getImgSta() {
		return imgSta;
	}

	public void setImgSta(int imgSta) {
		this.imgSta = imgSta;
	}
}
