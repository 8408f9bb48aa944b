package com.android.carwashing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carwashing.activity.LoginActivity;
import com.android.carwashing.netdata.result.UserInfo;
import com.valterex.renwoxing.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * What the profile, settings and car tests share: a fresh app process and back end per test, log-in
 * on the login screen, the pickers, the gallery and cropper (devices), and what the back end holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProfileCarTestSupport extends AppTestSupport {

	/** A back end fresh from its seed (AppTestSupport starts each test as a new process). */
	@Before
	public void newProcess() {
		server.stop();
		startServer();
	}

	protected static void login(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_normal_login);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login_login);
		waitFor("log-in of " + phone, () -> phone.equals(MyApplication.mUserInfo.getPhone()));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CAR_WASHING_CACHE", 0);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the app's latest toast (its own layout, views/MyToast). */
	protected static String toast() {
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
	}

	protected static ListView listOf(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
	}

	private static String rowText(View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			String t = rowText(((ViewGroup) row).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps the row of a list or grid whose first text is the given one, once the list holds it. */
	protected static void tapRow(AdapterView<?> list, String text) {
		int[] at = {-1};
		waitFor("a row " + text, () -> {
			for (int i = 0; i < list.getAdapter().getCount() && at[0] < 0; i++) {
				at[0] = text.equals(rowText(list.getAdapter().getView(i, null, list))) ? i : -1;
			}
			return at[0] >= 0;
		});
		list.performItemClick(null, at[0], list.getAdapter().getItemId(at[0]));
	}

	/** The screen's latest request for a result, once it has made one. */
	protected static IntentForResult asked(Activity from) {
		IntentForResult[] asked = new IntentForResult[1];
		waitFor("a request of " + from.getClass().getSimpleName(),
				() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		return asked[0];
	}

	/** Hands the result the other screen set back to the screen that asked for it. */
	protected static void answer(Activity from, IntentForResult asked, Activity other) {
		shadowOf(from).receiveResult(asked.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
	}

	/** Taps what opens a picker (province, brand, series, spec), taps the row in it, and hands its answer back. */
	protected static void pick(Activity from, int opener, String row) throws Exception {
		click(from, opener);
		IntentForResult asked = asked(from);
		Activity picker = open(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
		View list = picker.findViewById(R.id.brand_list);
		tapRow((AdapterView<?>) (list != null ? list : picker.findViewById(R.id.gv_city)), row);
		answer(from, asked, picker);
	}

	/**
	 * The gallery answers the photo picker's request with a picture file, as the system picker would;
	 * with cropping on, the cropper then writes its cut where asked. Returns the file the app gets.
	 */
	protected static File photoFromGallery(Activity from, boolean cropped) throws Exception {
		IntentForResult gallery = asked(from);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 300);
		shadowOf(from).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		if (!cropped) {
			return photo;
		}
		IntentForResult crop = asked(from);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File cut = image(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 70);
		shadowOf(from).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return cut;
	}

	private static File image(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
