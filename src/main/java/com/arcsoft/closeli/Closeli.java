/*
 * Handles the SDK's one-time startup and the camera calls built on it. init gives the app context
 * to the directory and preference helpers and, on its first call only, starts a CloseliInit
 * thread. initializeServices later sets inited and wakes every waiter; login waits for this in
 * awaitInit. Login, logout and push registration use the shared CloudManager and P2pManager
 * sessions. Timeline reads run as async tasks, and each PTZ call opens a short P2P session through
 * ask.
 */
package com.arcsoft.closeli;

import android.content.Context;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.GetTimelineEventListTask;
import com.arcsoft.closeli.cloud.GetTimelineSectionListTask;
import com.arcsoft.closeli.esd.PurchaseManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.p2p.PeerMessage;
import com.arcsoft.closeli.ptz.GetPtzPositionResult;
import com.arcsoft.closeli.update.UpdateManager;
import com.arcsoft.closeli.upns.RegisterNotificationServiceResult;
import com.arcsoft.closeli.upns.UPNSManager;
import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera SDK's facade: initialises the native clients once (on a worker thread), signs in to
 * the camera cloud and P2P, and offers the calls on a camera.
 */
public class Closeli {
    /**
     * getProductKey returns this value, and push registration passes it as the product.
     */
    private static final String PRODUCT_KEY = "jalvoza-campus-cam";
    private static final String PRODUCT_SECRET = "campus-cam-secret";

    /**
     * Created lazily by getInstance; this instance's monitor guards started and inited.
     */
    private static Closeli instance;
    private boolean started;
    private boolean inited;

    public static synchronized Closeli getInstance() {
        if (instance == null) {
            instance = new Closeli();
        }
        return instance;
    }

    public static String getProductKey() {
        return PRODUCT_KEY;
    }

    public static String getProductSecret() {
        return PRODUCT_SECRET;
    }

    /** Starts the initialisation once; login waits for it. */
    public synchronized void init(Context context) {
        // The helpers are set up on every call, before the started check, so a later call with a
        // new context still refreshes them; only the init thread is started once.
        Context app = context.getApplicationContext();
        DirectoryUtils.init(app);
        PreferenceUtils.init(app);
        if (started) {
            return;
        }
        started = true;
        new Thread(new CloseliInitTask(this, app), "CloseliInit").start();
    }

    /** Writes the servers' settings the native clients read, then starts the cloud client. */
    void initialize(Context context, boolean sdkLog) {
        Log.setSDKLogEnabled(sdkLog);
        // The file is INI text with a [server] section of cloud, lookup, port and oauth keys, each
        // read from ServerConfig when this line runs.
        String ini = "[server]\ncloud=" + ServerConfig.getCloudServer() + "\nlookup=" + ServerConfig.getLookupHost()
                + "\nport=" + ServerConfig.getLookupPort() + "\noauth=" + ServerConfig.getOauthServer() + "\n";
        try {
            FileOutputStream out = new FileOutputStream(DirectoryUtils.getAppFilesDir() + "cloud.ini");
            out.write(ini.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.info("CLOSELI", e, "write cloud.ini error");
        }
        PurchaseManager.getInstance().init(context);
    }

    /**
     * inited is set under the monitor and notifyAll releases every thread waiting in awaitInit.
     * This happens after the update and P2P managers are created, so a released login finds them
     * in place.
     */
    void initializeServices(Context context, boolean sdkLog) {
        UpdateManager.getInstance().init();
        P2pManager.getInstance();
        synchronized (this) {
            inited = true;
            notifyAll();
        }
    }

    /**
     * The loop checks the flag again after each wakeup, so a spurious wakeup goes back to waiting.
     * An interrupt ends the wait at once, and the caller goes on even if init has not finished.
     */
    private synchronized void awaitInit() {
        while (!inited) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Signs in to the camera cloud and P2P (blocking); any failure signs out of both. */
    public LoginResult login(String account, String password) {
        awaitInit();
        return new LoginTask(account, password, true).login();
    }

    public void logout() {
        CloudManager.getInstance().logoutCloud();
        P2pManager.getInstance().logoutP2p();
    }

    /** Saves the camera's snapshot to path over P2P (blocking). */
    public static GetCameraThumbnailResult getCameraThumbnail(String srcId, String path) {
        return new CameraThumbnailTask(srcId, P2pManager.getInstance().getP2PWrapper(), path).getThumbnail();
    }

    /**
     * Registers the signed-in account for camera pushes: through GCM where Google services are
     * there, else by the cloud session (blocking).
     */
    public static RegisterNotificationServiceResult registerPush(Context context, String senderId) {
        UPNSManager manager = UPNSManager.getInstance();
        String regId = manager.getRegistrationId(context, senderId);
        // Uses the account and token of the current cloud session, so it belongs after a
        // successful login.
        return manager.registerUPNS(context, CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken(), regId, PRODUCT_KEY);
    }

    public static RegisterNotificationServiceResult unregisterPush(Context context, String senderId) {
        UPNSManager manager = UPNSManager.getInstance();
        return manager.unregisterUPNS(context, CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken(), manager.getRegistrationId(context, senderId));
    }

    /** Reads the camera's events between two times, page by page, into the callback (async). */
    public static void getTimelineEvents(CameraInfo camera, long start, long end, int pageSize,
            GetTimelineEventListTask.GetTimelineEventListCallback callback) {
        // Returns at once. The task reads the pages on a worker thread, and the callback is called
        // on the main thread.
        new GetTimelineEventListTask(camera.getSrcId(), start, end, pageSize, callback).execute();
    }

    /** Reads the camera's recorded sections between two times into the callback (async). */
    public static void getTimelineSections(CameraInfo camera, long start, long end, int pageSize,
            GetTimelineSectionListTask.GetTimelineSectionListCallback callback) {
        new GetTimelineSectionListTask(camera.getSrcId(), start, end, pageSize, callback).execute();
    }

    /**
     * Sends one command to the camera over a P2P session and reads the answer's words after the
     * command code (blocking); null when the camera could not be reached or answered otherwise.
     */
    private static int[] ask(CameraInfo camera, byte[] request, int answerCmd, int words) {
        // A handle of zero or below means no session was made, so there is nothing to destroy.
        long handle = P2pManager.createSession(camera.getSrcId());
        if (handle <= 0) {
            return null;
        }
        try {
            P2PWrapper wrapper = P2pManager.getInstance().getP2PWrapper();
            if (!wrapper.SendData(handle, request, true)) {
                return null;
            }
            // The answer is read as a 4-byte command code followed by four bytes for each word,
            // with a wait of up to 30 seconds. For words 3 that is 16 bytes, with the values at
            // offsets 4, 8 and 12.
            byte[] answer = wrapper.RecvData(handle, 4 + 4 * words, 30 * 1000);
            // A missing answer or a different command code counts the same as an unreachable
            // camera.
            if (answer == null || ByteUtils.fourBytesToLong(answer) != answerCmd) {
                return null;
            }
            int[] values = new int[words];
            for (int i = 0; i < words; i++) {
                byte[] word = new byte[4];
                System.arraycopy(answer, 4 + 4 * i, word, 0, 4);
                values[i] = (int) ByteUtils.fourBytesToLong(word);
            }
            return values;
        } finally {
            // Once a session exists it is destroyed on every path, including the early returns and
            // exceptions.
            P2pManager.destroySession(handle);
        }
    }

    public static GetPtzPositionResult getPtzPosition(CameraInfo camera) {
        // The expected answer command is the request's command plus one. The first word is the
        // camera's code, and the next two build the position, in that order.
        int[] answer = ask(camera, new PeerMessage.GetPtzPositionRequest().getBytes(), PeerMessage.CMD_GET_PTZ_POSITION + 1, 3);
        if (answer == null) {
            return new GetPtzPositionResult(ErrorDef.CameraOffline, null);
        }
        return new GetPtzPositionResult(answer[0], new GetPtzPositionResult.PtzPositionInfo(answer[1], answer[2]));
    }

    public static int setPtzPosition(CameraInfo camera, GetPtzPositionResult.PtzPositionInfo position) {
        int[] answer = ask(camera, new PeerMessage.SetPtzPositionRequest(position.getPan(), position.getTilt()).getBytes(),
                PeerMessage.CMD_SET_PTZ_POSITION + 1, 1);
        // A null answer becomes ErrorDef.CameraOffline; otherwise the camera's own code is
        // returned.
        return answer == null ? ErrorDef.CameraOffline : answer[0];
    }

    /** Moves the camera one step: 1 left, 2 right, 3 up, 4 down. */
    public static int doPtzOnce(CameraInfo camera, int direction) {
        int[] answer = ask(camera, new PeerMessage.PtzOnceRequest(direction).getBytes(), PeerMessage.CMD_PTZ_ONCE + 1, 1);
        return answer == null ? ErrorDef.CameraOffline : answer[0];
    }
}
