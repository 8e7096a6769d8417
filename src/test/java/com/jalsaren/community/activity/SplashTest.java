/*
 * Checks that the splash screen starts CommuMainActivity once about four seconds have passed on
 * the main looper.
 */
package com.jalsaren.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalsaren.community.AppTestSupport;

import java.time.Duration;

import org.junit.Test;

public class SplashTest extends AppTestSupport {
	@Test
	public void splashOpensTheMainGridAfterFourSeconds() {
		SplashActivity splash = start(SplashActivity.class);
		// Nothing is started at 3900 ms and the main screen is started by 4100 ms, so the delay
		// lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(null, started(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(CommuMainActivity.class.getName(), started(splash).getComponent().getClassName());
	}
}
