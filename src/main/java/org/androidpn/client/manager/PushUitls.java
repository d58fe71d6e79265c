/*
 * Holds the push API base URL and two entry points. startSevice starts the push service with the
 * launcher icon for notifications. bindAccount binds the device to an account first and starts the
 * service only after the bind reply parses.
 */
package org.androidpn.client.manager;

import android.content.Context;
import android.util.Log;

import com.jalvoza.campus.R;
import com.jalvoza.campus.utils.IPUtils;

import org.androidpn.client.ServiceManager;

public class PushUitls {
    public static final String sUrl = IPUtils.ip13 + "/push_campus/service/api";
    protected static final String TAG = PushUitls.class.getSimpleName();

    public static void startSevice(Context context) {
        ServiceManager serviceManager = new ServiceManager(context);
        serviceManager.setNotificationIcon(R.drawable.ic_launcher);
        serviceManager.startService();
    }

    public static void bindAccount(final Context context, String deviceid, String account) {
        BindAndoridMobile bindAndoridMobile = new BindAndoridMobile(sUrl);
        bindAndoridMobile.setLoadListener(new AbstractManager.OnLoadListener<ReturnBean>() {

            @Override
            public void start() {

            }

            @Override
            public void end(ReturnBean result) {
                // A null result, from an HTTP error or a failed parse, leaves the push service
                // unstarted.
                if (result != null) {
                    Log.e(TAG, result.getMessage());
                    startSevice(context);
                }
            }
        });
        bindAndoridMobile.bind(context, deviceid, account);
    }
}
