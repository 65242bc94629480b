package com.zenvobex.phoever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvobex.phoever.activity.CurlActivity;
import com.zenvobex.phoever.activity.HomeActivity;
import com.zenvobex.phoever.activity.ImgChildActivity;
import com.zenvobex.phoever.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/**
 * Runs the app under Robolectric with the API server replacement answering, and drives it the
 * way a user does, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The screens reached so far, each with its controller. */
	public static final Map<Activity, ActivityController<? extends Activity>> screens = new LinkedHashMap<Activity, ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		// The port is read from the https.proxyPort system property.
		ApiServer.start(Integer.getInteger("https.proxyPort"));
		// These lists and the screen map are static, so they outlive a test; clearing them keeps
		// one test's picks and screens out of the next.
		MyApplication.imgList.clear();
		MyApplication.imgList_new.clear();
		screens.clear();
		// the user lets the app read the phone's photos
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
	}

	/** Creates and shows the screen the intent names, and prints its name and visible texts. */
	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Runs what the screen posted while being set up, so the texts printed below are the ones
		// it settles on.
		shadowOf(Looper.getMainLooper()).idle();
		T activity = controller.get();
		// Insertion order is start order; HomeTest takes the first entry as the launcher screen.
		screens.put(activity, controller);
		System.out.println(type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
		return activity;
	}

	/**
	 * Collects the non-empty texts of visible views, depth first, each as "[text] ". A hidden or
	 * gone view adds nothing, and neither do its children. A TextView's children are never
	 * visited.
	 */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 ? "[" + text + "] " : "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Lets the main looper and the app's background threads run until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 30 s of wall time. Each round steps the main looper 10 ms and sleeps 20
		// ms so background threads can post their results.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The screen the activity started, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// A started screen is only recorded, not created. It is taken off the queue here and built
		// by show, after the class check below.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return show(type, intent);
	}

	/** Starts the app from the launcher's intent and lets the splash run; returns the screen after it. */
	public static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The first screen is whatever the package's launch intent names, so it is not fixed here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity start = show(type, intent);
		// Launch screen, then MainActivity, then HomeActivity; afterwards screens holds three
		// entries.
		return next(next(start, MainActivity.class), HomeActivity.class);
	}

	/** The colour of the n-th test photo (0-based). */
	public static int color(int n) {
		// Hue advances 1/26 per photo, so photos 0 to 25 all differ. For example, n = 13 is the
		// hue opposite n = 0.
		return java.awt.Color.HSBtoRGB(n / 26f, 0.8f, 0.9f) | 0xff000000;
	}

	/** A photo of one colour in the phone's DCIM folder, padded to the given size in KB. */
	public static File photo(String name, int kb, int color) throws Exception {
		return photo(name, kb, color, 64);
	}

	/** The same, width pixels wide and 3/4 as high. */
	public static File photo(String name, int kb, int color, int width) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		// For example, width 64 gives 64x48, and width 1600 gives 1600x1200.
		BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color);
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		ImageIO.write(image, "jpg", out);
		out.close();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// Sets the file to exactly kb * 1024 bytes; a JPEG larger than that would be cut short.
		raf.setLength(kb * 1024L);
		raf.close();
		return file;
	}

	/** Photos p01.jpg, p02.jpg ... of 40 KB, the n-th in color(n). */
	public static void photos(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Names are 1-based and two-digit: index 0 is p01.jpg and index 23 is p24.jpg.
			photo(String.format("p%02d.jpg", i + 1), 40, color(i));
		}
	}

	/** A press and a release at (x, y) of the view, as a finger gives them. */
	public static void swipe(View view, float fromX, float toX, float y) {
		// Only a down and an up are sent, with no moves. Different x values make a horizontal
		// drag; equal x values make a tap.
		touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		touch(view, MotionEvent.ACTION_UP, toX, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the photo at the position of the picker's grid. */
	public static void pick(ImgChildActivity picker, int position) throws Exception {
		GridView grid = picker.findViewById(R.id.img_child_gv);
		// setSelection scrolls only on layout, so wait until the position is on screen before
		// looking up its child.
		grid.setSelection(position);
		waitFor(() -> grid.getFirstVisiblePosition() <= position && position <= grid.getLastVisiblePosition());
		// Grid children are indexed from the first visible position, not from the adapter
		// position.
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.img_child_item_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the launcher: Home, then "make"; the photo picker. */
	public static ImgChildActivity picker() throws Exception {
		Activity home = launch();
		home.findViewById(R.id.home_make_ll).performClick();
		return next(home, ImgChildActivity.class);
	}

	/** The picker's first 24 photos picked and prepared; the preview. */
	public static CurlActivity book() throws Exception {
		ImgChildActivity picker = picker();
		// Picks positions 0 to 23 in order, so the grid must hold at least 24 photos.
		for (int i = 0; i < 24; i++) {
			pick(picker, i);
		}
		picker.findViewById(R.id.img_child_xia_btn).performClick();
		return next(picker, CurlActivity.class);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void back(Activity activity) {
		// Only a key-down is sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
