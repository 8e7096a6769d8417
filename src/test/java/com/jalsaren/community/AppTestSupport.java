package com.jalsaren.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.bmob.standin.BmobServer;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh stand-in Bmob server, with the SDK initialised as the splash does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected Application app;

	/**
	 * Gives a picked picture's path as the MediaStore DATA column of content://pics/<path>; a path
	 * under /nodata gets no such column, as a documents provider answers.
	 */
	public static class Pics extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { u.getPath().startsWith("/nodata") ? "_display_name" : "_data" });
			c.addRow(new Object[] { u.getPath() });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Answers the screen's last picture request with the picture at the path, as the gallery does. */
	protected static Uri pick(Activity a, String path) {
		Robolectric.buildContentProvider(Pics.class).create("pics");
		Uri uri = Uri.parse("content://pics" + path);
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(uri));
		return uri;
	}

	@Before
	public void startBackend() {
		BmobServer.start();
		BmobServer.reset();
		app = RuntimeEnvironment.getApplication();
		Bmob.initialize(app, "YOUR_BMOB_APP_ID");
	}

	/** Runs the main looper until the condition holds (replies arrive on it), for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the object through the SDK and waits for the server's answer. */
	protected <T extends BmobObject> T save(T object) {
		final AtomicReference<String> outcome = new AtomicReference<String>();
		object.save(app, new SaveListener() {
			@Override
			public void onSuccess() {
				outcome.set("ok");
			}

			@Override
			public void onFailure(int code, String msg) {
				outcome.set(msg);
			}
		});
		expectOk(outcome);
		return object;
	}

	/** Waits for an SDK listener to set the outcome, and checks it is "ok" rather than an error. */
	private static void expectOk(AtomicReference<String> outcome) {
		waitFor(() -> outcome.get() != null);
		assertTrue(outcome.get(), "ok".equals(outcome.get()));
	}

	/** Saves a bean given as its JSON row (the beans have only the setters the app calls). */
	protected <T extends BmobObject> T save(Class<T> type, String json) {
		return save(new Gson().fromJson(json, type));
	}

	/** A small JPEG on disk, as the gallery hands a picked picture over. */
	protected File picture(String name) throws IOException {
		File file = new File(app.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Uploads the file through the SDK; its JSON (new Gson().toJson) can go into a row. */
	protected BmobFile upload(File file) {
		final BmobFile bmobFile = new BmobFile(file);
		final AtomicReference<String> outcome = new AtomicReference<String>();
		bmobFile.uploadblock(app, new UploadFileListener() {
			@Override
			public void onSuccess() {
				outcome.set("ok");
			}

			@Override
			public void onFailure(int code, String msg) {
				outcome.set(msg);
			}
		});
		expectOk(outcome);
		return bmobFile;
	}

	/** Pulls the list down well past its header and lets go, as a user asks for a refresh. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
	}

	/** Pulls to refresh; the header's spinner shows until the reload has ended, which this waits for. */
	protected static void refresh(ListView list) {
		pull(list);
		View spinner = list.findViewById(R.id.pb_refresh);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** The activity class that the screen started last. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
