package com.android.carwashing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.valterex.renwoxing.R;

import com.android.carwashing.db.DatabaseHelper;
import com.android.carwashing.netdata.result.UserInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Runs the app in its host: the back-end stand-in on a free port of this machine, the app's requests
 * pointed at it, and helpers that let the main looper and the app's worker threads run until a
 * screen shows its result.
 */
public abstract class AppTestSupport {

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start(0);
		System.setProperty("carwashing.server", "http://127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("carwashing.server");
	}

	/** The screens this test created. */
	private static final java.util.List<Activity> created = new java.util.ArrayList<Activity>();

	/** The threads that were there before this test: what it starts beyond them is its own work. */
	private static java.util.Set<Thread> threadsBefore = java.util.Collections.emptySet();

	/** Robolectric keeps the app's statics between tests; each test starts as a new process does, without them. */
	@Before
	public void startAsANewProcess() {
		threadsBefore = new java.util.HashSet<Thread>(Thread.getAllStackTraces().keySet());
		freshProcess();
	}

	protected static void freshProcess() {
		MyApplication.mActivityList.clear();
		MyApplication.mUserInfo = new UserInfo(RuntimeEnvironment.getApplication());
		// ORMLite keeps its helper (and the last run's open database) in a static: the app opens its own.
		OpenHelperManager.setHelper(null);
		created.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((android.app.Application.ActivityLifecycleCallbacks)
				java.lang.reflect.Proxy.newProxyInstance(AppTestSupport.class.getClassLoader(),
						new Class<?>[] {android.app.Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
							if (method.getName().equals("onActivityCreated")) {
								created.add((Activity) args[0]);
							}
							return null;
						}));
		try {
			java.lang.reflect.Field helper = MyApplication.class.getDeclaredField("mHelper");
			helper.setAccessible(true);
			helper.set(MyApplication.getInstance(), OpenHelperManager.getHelper(MyApplication.getInstance(), DatabaseHelper.class));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the last run started is gone with it
		}
	}

	/**
	 * Lets what this test's screens started (requests, image loads, the frames they ask for) end within the
	 * test, as it would before its process ends, so that none of it lands in the next test: waits until the
	 * app's worker threads and the main looper have been quiet for a moment.
	 */
	@After
	public void letWorkEnd() throws IllegalAccessException {
		stopTimers();
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle() || threadsAtWork();
			shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		closeWindows();
	}

	/** The test's windows go with it, as a process's do, so that no frame they asked for is drawn in the next test. */
	private static void closeWindows() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object windows = global.getMethod("getInstance").invoke(null);
			java.lang.reflect.Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			java.lang.reflect.Method remove = global.getMethod("removeView", View.class, boolean.class);
			for (Object view : new ArrayList<Object>((List<?>) views.get(windows))) {
				remove.invoke(windows, view, true);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A thread this test started that still runs (a request, an image load, a download of the app's own); the
	 * listener of a stand-in server restarted by the test waits for connections as a running thread.
	 */
	private static boolean threadsAtWork() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(t) && t != Thread.currentThread() && t.getState() == Thread.State.RUNNABLE
					&& !t.getName().equals("HTTP-Dispatcher")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The process ends with the test, and with it the timers the screens keep in their fields (countdowns that
	 * tick every second until cancelled), which would otherwise post into the next test before its start.
	 */
	private static void stopTimers() throws IllegalAccessException {
		for (Activity activity : created) {
			for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (f.getType() == java.util.Timer.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						java.util.Timer timer = (java.util.Timer) f.get(activity);
						if (timer != null) {
							timer.cancel();
						}
					}
				}
			}
		}
	}

	/** Runs the main looper (and the app's timers and tasks) until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity the app starts next, and starts it as the host would. */
	protected static <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The intent of the activity of this class the app starts next (others on the way are passed). */
	protected static Intent started(Class<?> type) {
		final Intent[] found = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The text of the toast shown last (the app's toasts draw their text in their own view). */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View tv = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv);
		return tv != null ? ((TextView) tv).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The app's own adapter of a list (a pull-to-refresh list puts its loading row in front of it). */
	protected static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Reads a field of the app's object (declared in its class or a superclass). */
	protected static Object field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** The rows of a table of the back end, as it holds them now. */
	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> held(String table) {
		Object store = field(server, "mStore");
		synchronized (store) {
			List<Map<String, Object>> rows = ((Map<String, List<Map<String, Object>>>) field(store, "t")).get(table);
			return rows == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(rows);
		}
	}

	/** The last row of the table whose field shows the value, or null. */
	protected static Map<String, Object> held(String table, String key, Object value) {
		Map<String, Object> found = null;
		for (Map<String, Object> row : held(table)) {
			found = String.valueOf(value).equals(String.valueOf(row.get(key))) ? row : found;
		}
		return found;
	}

	protected static double num(Object value) {
		return Double.parseDouble(String.valueOf(value));
	}

	/** Draws the activity's window to target/screens/NAME.png. */
	protected static File picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 1080, h = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
