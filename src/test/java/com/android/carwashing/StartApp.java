/*
 * Runs the app from its manifest's launcher activity through the first-run path to the home map,
 * and prints where each screen's picture is written. The launcher is looked up through the package
 * manager rather than named. IntroActivity and then HomeActivity are taken in turn, because each
 * screen starts the next. The home screen is pictured only after its parking-lot list has filled.
 */
package com.android.carwashing;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.carwashing.activity.IntroActivity;
import com.android.carwashing.activity.map.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the host launches the manifest's launcher activity against the
 * back-end stand-in, goes on as a first-run user does to the home screen, and writes a picture of
 * each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// resolveActivity gives null when no activity matches the main and launcher intent, and
		// the next assertion reports that case.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertNotNull("no launcher activity in the manifest", info);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup takes the launcher through create, start and resume, so it can go on to start the
		// intro screen.
		Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("screen: " + picture(loading, "1-" + launcher.getSimpleName()));

		IntroActivity intro = next(IntroActivity.class);
		System.out.println("screen: " + picture(intro, "2-IntroActivity"));
		intro.findViewById(com.valterex.renwoxing.R.id.btn_go).performClick();

		HomeActivity home = next(HomeActivity.class);
		// The map is pictured only once mPList is non-empty, so the picture shows lots and not an
		// empty map.
		waitFor("parking lots from the server on the home map", () -> !((java.util.List<?>) field(home, "mPList")).isEmpty());
		System.out.println("home map: " + ((java.util.List<?>) field(home, "mPList")).size() + " parking lots");
		System.out.println("screen: " + picture(home, "3-HomeActivity"));
	}
}
