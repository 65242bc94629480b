/*
 * Checks launch, exiting with the back key and the update offer, with ApiServer.versionCode
 * deciding whether Home sees a newer version. The static versionCode outlives a test, so the
 * @After method restores it. The exit test depends on the screens map keeping launch order, which
 * puts the launcher screen first.
 */
package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenvobex.phoever.activity.HomeActivity;
import com.zenvobex.phoever.activity.StartActivity;
import com.zenvobex.phoever.view.EditionDialog;

import frame.util.LocalStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Launch, exit, update check. */
public class HomeTest extends AppTestBase {

	@After
	public void latestVersionBack() {
		ApiServer.versionCode = 1;
	}

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		Activity home = launch();
		assertTrue(home instanceof HomeActivity);
		// Three screens: the launcher screen, MainActivity and HomeActivity, each shown by launch.
		assertEquals(3, screens.size());
		// Gives the update check a second to answer before asserting that no dialog appeared.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no update dialog when the version is current", ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceWithinThreeSecondsClosesEveryScreen() throws Exception {
		Activity home = launch();
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 3.1 s passes, just over the window, so the next back counts as a first press again.
		Thread.sleep(3100);
		back(home);
		assertFalse("a back after 3 s only asks again", home.isFinishing());
		// This back comes within the window: Home starts the launcher screen with close set and
		// stores doClose.
		back(home);
		Intent close = shadowOf(home).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), close.getComponent().getClassName());
		assertTrue(close.getBooleanExtra("close", false));
		assertTrue(LocalStore.getBoolean("doClose"));
		// the launcher screen at the bottom of the stack gets the intent
		screens.values().iterator().next().newIntent(close);
		// Every screen must be finishing, and doClose is cleared once handled.
		for (Activity screen : screens.keySet()) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
		assertFalse(LocalStore.getBoolean("doClose"));
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		// A version higher than the app's makes Home show EditionDialog once the check answers.
		ApiServer.versionCode = 2;
		Activity home = launch();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming opens the download address with ACTION_VIEW and dismisses the dialog.
		dialog.findViewById(R.id.edition_true_btn).performClick();
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.vendor.example/download/phoever.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelOnlyClosesTheUpdateDialog() throws Exception {
		ApiServer.versionCode = 2;
		// Home is shown directly here; cancel must dismiss the dialog and start nothing.
		Activity home = show(HomeActivity.class, new Intent());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.edition_cancle_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
