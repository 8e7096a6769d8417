/*
 * Starts the local Bmob server and builds SplashActivity, then advances the main looper so the
 * splash can move on. It then builds CommuMainActivity from the intent the splash started and
 * prints whether the splash finished, followed by each module title in the main grid.
 */
package com.jalsaren.community;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.bmob.standin.BmobServer;

import com.jalsaren.community.activity.CommuMainActivity;
import com.jalsaren.community.activity.SplashActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the launcher screen under Robolectric against the stand-in Bmob server. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		BmobServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs main-looper tasks due within 4000 ms of virtual time, so only a splash delay
		// shorter than that has fired by the next line; otherwise getNextStartedActivity yields
		// null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		CommuMainActivity main = Robolectric.buildActivity(CommuMainActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.main_grid);
		System.out.println("Splash finished: " + splash.isFinishing() + "; main screen modules:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a Map that holds the module's display name under the key title.
			System.out.println("  " + ((Map<?, ?>) grid.getAdapter().getItem(i)).get("title"));
		}
	}
}
