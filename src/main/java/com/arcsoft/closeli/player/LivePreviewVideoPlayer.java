/*
 * Adapts the SDK's StreamPlayer to IVideoPlayer. GetVideoPlayerTask writes the plugin
 * configuration and then builds a player on a background thread. init must then create the stream
 * and its Mp4MuxProxy before setSurface, setUrl or setTimeline, start, and close are called in
 * that order. The stream's listener methods record the rendering flag and then post every callback
 * to the main looper. close also closes the full relay proxy attached through setFullRelayProxy.
 */
package com.arcsoft.closeli.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ModuleManager;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.fullrelay.FullRelayProxy;
import com.arcsoft.closeli.fullrelay.Mp4MuxProxy;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.fullrelayjni.StreamPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays a camera's live relay stream or its cloud recordings through the SDK's stream player,
 * and records the live stream through its Mp4MuxProxy. Events go to the playback callback on the
 * main thread.
 */
public class LivePreviewVideoPlayer implements IVideoPlayer, StreamPlayer.Listener {

    /**
     * Makes a player off the main thread (the player's modules are set up first) and hands it to
     * the callback unless cancelled; the activity given is the player's playback callback.
     */
    public static class GetVideoPlayerTask {
        private final Context context;
        private final IPlaybackCallback playback;
        private final IVideoPlayerCallback callback;
        /**
         * Volatile because cancel is called on another thread than the one that reads the flag. A
         * cancel that arrives after the check still lets the callback run.
         */
        private volatile boolean cancelled;

        /**
         * The type bound requires a single object that is both a Context and the playback
         * callback. Only its application context is kept for module setup.
         */
        public <T extends Context & IPlaybackCallback> GetVideoPlayerTask(T activity, IVideoPlayerCallback callback) {
            this.context = activity.getApplicationContext();
            this.playback = activity;
            this.callback = callback;
        }

        public void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writes the plugin configuration file before any StreamPlayer exists, so the
                    // player finds it when it is opened.
                    setUpModules(context);
                    // The callback is invoked on this background thread, not the main thread.
                    if (!cancelled) {
                        callback.onGetPlayerInstance(new LivePreviewVideoPlayer(playback));
                    }
                }
            }, "GetVideoPlayerTask").start();
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /** Writes the player's plugin list for the H.264/AAC streams of the cameras. */
    static void setUpModules(Context context) {
        // Registers the H.264 and AAC codecs plus the AAC file parser; the first argument to
        // ModuleManager is null.
        ArrayList<Integer> codecs = new ArrayList<Integer>();
        codecs.add(ModuleManager.CODEC_SUBTYPE_H264);
        codecs.add(ModuleManager.CODEC_SUBTYPE_AAC);
        ArrayList<Integer> parsers = new ArrayList<Integer>();
        parsers.add(ModuleManager.FILE_PARSER_SUBTYPE_AAC);
        ModuleManager modules = new ModuleManager(null, codecs, parsers);
        // A null library directory becomes an empty prefix; otherwise a separator is appended so
        // plugin names can be joined directly onto it.
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        // The target path comes from DirectoryUtils, so DirectoryUtils.init must run first.
        modules.GenerateConfigFile(libDir == null ? "" : libDir + File.separator,
                DirectoryUtils.getAppFilesDir() + "MV3Plugin.ini");
        Log.d("LIVEPREVIEWVIDEOPLAYER", "modules: " + modules.QueryRequiredModules());
    }

    private final IPlaybackCallback callback;
    /**
     * Bound to the main looper, so every playback callback runs on the UI thread whichever thread
     * the stream reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamPlayer stream;
    private Mp4MuxProxy muxProxy;
    private FullRelayProxy fullRelayProxy;
    /**
     * Set from the stream's listener methods and reset by close. It is read through isRendering,
     * and volatile makes the change visible across threads.
     */
    private volatile boolean rendering;

    LivePreviewVideoPlayer(IPlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init() {
        stream = new StreamPlayer(this);
        // The recorder wraps this stream, so each init replaces both objects together.
        muxProxy = new Mp4MuxProxy(stream);
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        // A null holder passes a null surface, which detaches the output.
        stream.SetSurface(holder == null ? null : holder.getSurface());
    }

    public void setFullRelayProxy(FullRelayProxy proxy) {
        fullRelayProxy = proxy;
    }

    public Mp4MuxProxy getMuxProxy() {
        return muxProxy;
    }

    @Override
    public void setUrl(Context context, String url) {
        open(url, 0);
    }

    @Override
    public void setTimeline(Context context, String url, long[] timeline) {
        // Starts playback at timeline[1], so the array needs at least two elements.
        open(url, timeline[1]);
    }

    private void open(String url, long from) {
        final int ret = stream.Open(url, from);
        Log.d("LIVEPREVIEWVIDEOPLAYER", String.format("open url=[%s], ret=[%s]", url, ret));
        // A non-zero open result is reported through OnError, which posts status 0 with that code;
        // success posts buffering on instead.
        if (ret != 0) {
            OnError(ret);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayerBuffering(LivePreviewVideoPlayer.this, true);
                }
            });
        }
    }

    @Override
    public void start() {
        stream.Start();
    }

    @Override
    public void close() {
        // Recording stops before the stream it was built on closes. Rendering is cleared before
        // Close, so isRendering is already false while the stream shuts down.
        muxProxy.stopRecord();
        rendering = false;
        stream.Close();
        if (fullRelayProxy != null) {
            fullRelayProxy.close();
        }
    }

    @Override
    public int getResolutionWidth() {
        return stream.GetVideoWidth();
    }

    @Override
    public int getResolutionHeight() {
        return stream.GetVideoHeight();
    }

    @Override
    public boolean isRendering() {
        return rendering;
    }

    /** Milliseconds played since the start. */
    public long getCurrentPosition() {
        return stream.GetPosition();
    }

    /** The camera's clock in the frame now shown. */
    public long getCameraRealTime() {
        return stream.GetCameraTime();
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void OnPrepared() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayerPrepared(LivePreviewVideoPlayer.this);
            }
        });
    }

    @Override
    public void OnRendering() {
        // The flag changes at once, while the UI callbacks run later on the main thread.
        rendering = true;
        post(new Runnable() {
            @Override
            public void run() {
                // The size is read when the posted task runs. Listeners then get the size,
                // buffering off and rendering on, in that order.
                callback.onPlayerVideoSizeChanged(LivePreviewVideoPlayer.this, getResolutionWidth(), getResolutionHeight());
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, false);
                callback.onPlayerRendering(LivePreviewVideoPlayer.this, true);
            }
        });
    }

    @Override
    public void OnError(final int code) {
        // Status 0 marks a stop on error, and the SDK's code is passed as the error.
        rendering = false;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, 0, code);
            }
        });
    }

    @Override
    public void OnTrackEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayerTrackEnd(LivePreviewVideoPlayer.this);
            }
        });
    }
}
