/*
 * Describes the contract for a camera player: creation is delivered through IVideoPlayerCallback,
 * setup through init, a surface and a source URL or timeline, then start and close. Player events
 * go to IPlaybackCallback.
 */
package com.arcsoft.closeli.player;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * A player of a camera's live stream or recordings.
 */
public interface IVideoPlayer {

    /** Events of a player, on the main thread. Status 0 means the player stopped on an error. */
    interface IPlaybackCallback {
        void onPlayerPrepared(IVideoPlayer player);

        void onPlayerStatusChanged(IVideoPlayer player, int status);

        void onPlayerStatusChanged(IVideoPlayer player, int status, int error);

        void onPlayerBuffering(IVideoPlayer player, boolean buffering);

        void onPlayerRendering(IVideoPlayer player, boolean rendering);

        void onPlayerMagicZoomStatusChanged(boolean needRedraw);

        void onPlayerTrackEnd(IVideoPlayer player);

        void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height);
    }

    /**
     * The delivered player is not yet initialised. LivePreviewVideoPlayer's task calls this on its
     * background thread.
     */
    interface IVideoPlayerCallback {
        void onGetPlayerInstance(IVideoPlayer player);
    }

    /**
     * Must run before the other methods; LivePreviewVideoPlayer creates its stream here, and
     * calling anything else earlier throws NullPointerException.
     */
    void init() throws Exception;

    void setVolume(float left, float right);

    void setSurface(SurfaceHolder holder);

    void setUrl(Context context, String url);

    /** Plays recordings from timeline[1]. */
    void setTimeline(Context context, String url, long[] timeline);

    void start();

    void close();

    int getResolutionWidth();

    int getResolutionHeight();

    boolean isRendering();
}
