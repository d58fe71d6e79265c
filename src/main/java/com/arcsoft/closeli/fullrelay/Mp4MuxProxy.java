/*
 * Starts and stops recording on a StreamPlayer and names each file after the time recording
 * started. startRecord keeps the listener only when the native start succeeds. stopRecord gives it
 * the stop outcome and the path.
 */
package com.arcsoft.closeli.fullrelay;

import android.os.Environment;

import com.arcsoft.closeli.Log;
import com.arcsoft.fullrelayjni.StreamPlayer;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the playing stream into an MP4 file under <external storage>/Closeli/record; the
 * listener hears once when the recording stops, with the file's path.
 */
public class Mp4MuxProxy {

    public interface IRecordLister {
        void onRecordStop(boolean ok, String path);
    }

    private final StreamPlayer player;
    private IRecordLister lister;
    private String path;

    public Mp4MuxProxy(StreamPlayer player) {
        this.player = player;
    }

    public void startRecord(TCPBufferCallback callback, IRecordLister lister) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Closeli/record");
        dir.mkdirs();
        // Names use the yyyyMMdd_HHmmss pattern with US digits, so two starts in the same second
        // choose the same path.
        path = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4").getPath();
        int ret = player.StartRecord(path, callback);
        Log.d("MP4MUXPROXY", String.format("startRecord path=[%s], ret=[%s]", path, ret));
        if (ret != 0) {
            // When the start fails, the listener is called at once with no path and is not kept,
            // so a later stopRecord does nothing.
            lister.onRecordStop(false, null);
        } else {
            this.lister = lister;
        }
    }

    public void stopRecord() {
        IRecordLister l = lister;
        // The listener is cleared before it is called, so a second stop does nothing.
        lister = null;
        if (l != null) {
            l.onRecordStop(player.StopRecord(), path);
        }
    }
}
