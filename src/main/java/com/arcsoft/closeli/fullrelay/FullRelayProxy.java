/*
 * Wraps one FullRelayJNI connection per camera and registers itself as the relay's callback. Talk
 * control and close go straight to the native relay. OnMessage and OnTalkStatus post to the main
 * looper, so the app's callback always runs on the main thread.
 */
package com.arcsoft.closeli.fullrelay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.fullrelayjni.FullRelayJNI;

/**
 * A camera's full-relay connection: the live play URL, two-way talk, and the relay's messages
 * (2 client low downstream, 3 camera low upstream, 12/13/14 camera SD card), which reach the
 * callback on the main thread.
 */
public class FullRelayProxy implements FullRelayJNI.Callback {

    public interface FullRelayProxyCallback {
        void onMessage(int messageType, int detailType);

        /** 0 connecting, 1 talking, 2 camera busy (talk ended). */
        void onAudioTalkStatusChanged(int reason);
    }

    private final CameraInfo camera;
    private final FullRelayJNI relay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read when each posted runnable runs, so setting the callback to null before then drops
     * messages that are still queued.
     */
    private FullRelayProxyCallback callback;

    public FullRelayProxy(Context context, CameraInfo camera) {
        this.camera = camera;
        relay = new FullRelayJNI(camera.getSrcId(), this);
    }

    public void setCallback(FullRelayProxyCallback callback) {
        this.callback = callback;
    }

    public String formatPlayUrl() {
        return "fullrelay://" + camera.getSrcId() + "/" + ServerConfig.getFullRelayChannel();
    }

    public void startAudioTalker() {
        relay.StartTalk();
    }

    public void stopAudioTalker() {
        relay.StopTalk();
    }

    public void close() {
        relay.Close();
    }

    @Override
    public void OnMessage(final int messageType, final int detailType) {
        // The final parameters let the runnable carry the values to the main thread, whatever
        // thread the relay calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMessage(messageType, detailType);
                }
            }
        });
    }

    @Override
    public void OnTalkStatus(final int status) {
        // Talk status goes to the main thread the same way, in the order the relay reports it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAudioTalkStatusChanged(status);
                }
            }
        });
    }
}
