package com.jalvoza.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.campus.plus.core.utils.PreferenceUtils;
import com.jalvoza.campus.activity.HomePageActivity;
import com.jalvoza.campus.utils.LoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Portal;

/**
 * The start command: the stand-in server, then the app as Android starts it (the Application from
 * the manifest, the launcher activity by its intent). The splash runs out after 3 s and opens the
 * home page, whose texts are printed once the server's answers are shown; a screenshot of it is
 * written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void theSplashRunsOutIntoTheHomePageFilledFromTheServer() throws Exception {
		// StandIn.server() sets campus.server here, before any app code runs.
		new Portal(StandIn.server());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// This is the first activity the package manager resolves for the launcher intent; get(0)
		// throws if the manifest declares none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// Class.forName yields a Class<?>, hence the unchecked cast to an Activity class.
		@SuppressWarnings("unchecked")
		Activity splash = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launcher)
				.setup().get();
		// The splash keeps the remote splash image's URL for the next start.
		StandIn.await(() -> PreferenceUtils.getInstance().getSettingStr("is_loading_url", "").endsWith("/img/splash.png"));

		// Advances the paused looper's clock by 3000 ms, so the splash's timed step runs at once
		// instead of after a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Robolectric only records the intent the splash started, so the home page is built from
		// that intent by hand.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		LinearLayout apps = (LinearLayout) home.findViewById(R.id.apps);
		StandIn.await(() -> home.findViewById(R.id.advview).getVisibility() == View.VISIBLE && apps.getChildCount() > 0
				&& ((ViewGroup) home.findViewById(R.id.gridappview)).findViewById(R.id.item_name) != null
				&& home.findViewById(R.id.rl_parent).getBackground() instanceof ColorDrawable);
		// Give the pictures a moment to arrive from the server.
		long end = System.currentTimeMillis() + 1500;
		// Waiting on time alone still idles the main looper every 20 ms for 1.5 s, so image
		// callbacks posted meanwhile get run; a plain sleep would leave them queued.
		StandIn.await(() -> System.currentTimeMillis() > end);

		List<String> texts = new ArrayList<String>();
		collectTexts(home.getWindow().getDecorView(), texts);
		System.out.println("Home page texts: " + texts);
		assertTrue(texts.contains("新闻公告"));
		assertTrue(texts.contains("校园营业厅"));
		assertTrue(texts.contains("校园服务"));

		View decor = home.getWindow().getDecorView();
		// Under the xhdpi qualifier one dp is two pixels, so a 360 by 640 dp decor gives a 720 by
		// 1280 bitmap. Native graphics mode makes draw fill in real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or FileOutputStream throws.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	@After
	public void forgetLoginUtils() throws Exception {
		// The home page bound LoginUtils to this test's context; later tests get their own.
		StandIn.forgetLoginUtils();
	}

	/**
	 * Walks the view tree depth-first in child order and collects non-empty TextView texts. A view
	 * that is not VISIBLE is skipped together with its whole subtree.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
