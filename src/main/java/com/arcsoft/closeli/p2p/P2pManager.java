/*
 * Wraps one shared P2PWrapper behind a lazily created singleton. On construction it registers
 * itself as the wrapper's callback, so camera status and message events arrive in OnCameraStatus
 * and OnCameraMessage and are fanned out to every registered listener. Login runs either blocking
 * or on its own thread. Sessions are created and destroyed through the static helpers, which also
 * go through the singleton. The client's own srcId is generated once and stored in
 * PreferenceUtils.
 */
package com.arcsoft.closeli.p2p;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The P2P client: signs in through P2PWrapper, opens sessions to cameras and passes the cameras'
 * status changes and messages on to the listeners.
 */
public class P2pManager implements P2PWrapper.Callback {
    private static P2pManager instance;
    private final P2PWrapper p2pWrapper = new P2PWrapper();
    /**
     * A copy-on-write list, so a listener may add or remove listeners, including itself, while an
     * event is being dispatched without disturbing the loop.
     */
    private final List<OnCameraMessageListener> listeners = new CopyOnWriteArrayList<OnCameraMessageListener>();

    private P2pManager() {
        // The wrapper must know this instance before any login, or no status or message callbacks
        // would reach the listeners.
        p2pWrapper.SetCallback(this);
    }

    public static synchronized P2pManager getInstance() {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    public P2PWrapper getP2PWrapper() {
        return p2pWrapper;
    }

    /**
     * Blocks until the wrapper's Login returns; only account and password are passed to it. The
     * raw return code is wrapped unchanged.
     */
    public LoginP2pResult loginP2p(String token, String account, String unused, String password) {
        int ret = p2pWrapper.Login(account, password);
        Log.d("P2PMANAGER", String.format("loginP2p account=[%s], ret=[%s]", account, ret));
        return new LoginP2pResult(ret, account);
    }

    /**
     * Runs loginP2p on a new thread named LoginP2pBackground and drops its result, so callers
     * learn the outcome only through later camera events.
     */
    public void loginP2pBackground(final String account, final String token, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginP2p(token, account, null, password);
            }
        }, "LoginP2pBackground").start();
    }

    public void logoutP2p() {
        p2pWrapper.Logout();
    }

    public void addMessageListener(OnCameraMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(OnCameraMessageListener listener) {
        listeners.remove(listener);
    }

    /** This client's own id towards the cameras, made once and kept in the SDK's preferences. */
    public static String getSelfSrcId(Context context) {
        // Needs PreferenceUtils.init to have run first, because getInstance returns null before
        // that.
        String id = PreferenceUtils.getInstance().getString("SelfSrcId", "");
        if (TextUtils.isEmpty(id)) {
            // Takes the first 16 of the 32 hex digits of a random UUID with its dashes removed,
            // giving a 24-character id such as "android-" followed by 16 hex digits. Storing it
            // keeps the id the same on every later call.
            id = "android-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            PreferenceUtils.getInstance().putString("SelfSrcId", id);
        }
        return id;
    }

    /** A session handle, positive when the camera could be reached. */
    public static long createSession(String srcId) {
        return getInstance().p2pWrapper.CreateSession(srcId);
    }

    public static void destroySession(long handle) {
        getInstance().p2pWrapper.DestroySession(handle);
    }

    @Override
    public void OnCameraStatus(String srcId, boolean online) {
        // Each listener receives exactly one call, onCameraOnline or onCameraOffline, depending on
        // the flag.
        for (OnCameraMessageListener listener : listeners) {
            if (online) {
                listener.onCameraOnline(srcId);
            } else {
                listener.onCameraOffline(srcId);
            }
        }
    }

    @Override
    public void OnCameraMessage(String srcId, int type) {
        // Every listener gets its own new CameraMessageInfo, all with the same srcId and type.
        for (OnCameraMessageListener listener : listeners) {
            listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage,
                    new CameraMessageInfo(srcId, type));
        }
    }
}
