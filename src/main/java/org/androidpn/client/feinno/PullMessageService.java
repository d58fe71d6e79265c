/*
 * Pulls pending push messages from the server each time the service is started, as long as the
 * is_push_message setting is on (it defaults to on). loadPullMessage picks a URL by login state
 * and hands it to PullMessageManager, whose listener receives the parsed list. For each message
 * the listener shows a notification. Then, unless the title is reporter_flag, it saves a copy to
 * the local database if the id is new. The service returns no binder.
 */
package org.androidpn.client.feinno;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.campus.plus.core.manager.AbstractWebLoadManager;
import com.cmcc.campus.plus.core.utils.DateTimeUtils;
import com.cmcc.campus.plus.core.utils.PhoneUtils;
import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.CampusApplication;
import com.jalvoza.campus.database.PushMsgDatabase;
import com.jalvoza.campus.utils.LoginUtils;

import java.util.List;

import org.androidpn.client.Notifier;
import org.androidpn.client.PushMessage;
import org.androidpn.client.manager.PullMessageManager;
import org.androidpn.client.manager.PushUitls;

public class PullMessageService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting is read on every start, so turning it off stops later pulls.
        if (PreferenceUtils.getInstance().getSettingBool("is_push_message", true)) {
            loadPullMessage();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadPullMessage() {
        String pull_url = "";
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
        // Logged-in users are pulled by account name plus device id, and others by device id
        // alone; both ids carry the campus_ prefix that BindAndoridMobile also sends.
        if (isLogin) {
            pull_url = PushUitls.sUrl + "/android/pullByLoginName?loginName="
                    + LoginUtils.getInstance(this).getSettingStr("useraccount", "") + "&deviceId=campus_" + PhoneUtils.getDeviceId(this) + "&appType=campus";
        } else {
            pull_url = PushUitls.sUrl + "/android/pullByDeviceId?deviceId=campus_" + PhoneUtils.getDeviceId(this) + "&appType=campus";
        }
        PullMessageManager manager = new PullMessageManager(this, pull_url);
        manager.setManagerListener(onWebLoadPullMessageListener);
        manager.startManager();
    }

    private AbstractWebLoadManager.OnWebLoadListener<List<PushMessage>> onWebLoadPullMessageListener = new AbstractWebLoadManager.OnWebLoadListener<List<PushMessage>>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(List<PushMessage> t) {
            if (t != null && t.size() > 0) {
                for (int i = 0; i < t.size(); i++) {
                    // Every message is notified, reporter_flag ones included; only the save below
                    // skips them.
                    Notifier notifier = new Notifier(PullMessageService.this);
                    PushMessage msg = t.get(i);
                    notifier.notify(msg.getId(), msg.getApikey(), msg.getTitle(), msg.getContent(), msg.getUri(), msg.getMsgId());

                    if (!"reporter_flag".equals(msg.getTitle())) {
                        PushMsgDatabase pushMsgDatabase = PushMsgDatabase.getInstance(CampusApplication.getInstance());
                        if (!pushMsgDatabase.isPushMessageExist(msg.getId())) {
                            // The stored copy is marked read = 1 and stamped with the current
                            // time, not with any time from the server.
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.setId(msg.getId());
                            pushMessage.setApikey(msg.getApikey());
                            pushMessage.setTitle(msg.getTitle());
                            pushMessage.setContent(msg.getContent());
                            pushMessage.setUri(msg.getUri());
                            pushMessage.setRead(1);
                            pushMessage.setTime(DateTimeUtils.getMsgDate(DateTimeUtils.getLongDate()));
                            pushMessage.setMsgId(msg.getMsgId());
                            pushMessage.setPushGroupFlag(msg.getPushGroupFlag());
                            // User id, phone and mail are attached only when logged in; otherwise
                            // those fields stay unset on the copy.
                            boolean islogin = PreferenceUtils.getInstance().getSettingBool("is_login", false);
                            if (islogin) {
                                pushMessage.setUserid(LoginUtils.getInstance(getApplicationContext()).getSettingStr("user_userId", null));
                                pushMessage.setMobnum(LoginUtils.getInstance(getApplicationContext()).getSettingStr("phone", null));
                                pushMessage.setEmail(LoginUtils.getInstance(getApplicationContext()).getSettingStr("mail", null));
                            }
                            pushMsgDatabase.addMessage(pushMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void OnError(String error) {

        }

        @Override
        public void OnCancel() {

        }
    };
}
