/*
 * Replaces SurfaceView's shadow so that getHolder always returns one holder whose getSurface gives
 * a real Surface over a SurfaceTexture.
 */
package com.jalvoza.campus.activity;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView with a surface behind its holder, as a shown SurfaceView has on a
 * device (Robolectric's own holder has none), so a player can be given it.
 */
@Implements(SurfaceView.class)
public class ShadowLiveSurfaceView extends ShadowSurfaceView {
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		// One surface per shadow, made once with texture name 0, so every getHolder call hands out
		// this same surface.
		private final Surface surface = new Surface(new SurfaceTexture(0));

		@Override
		public Surface getSurface() {
			return surface;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
