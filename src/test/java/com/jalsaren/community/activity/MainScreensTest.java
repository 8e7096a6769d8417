/*
 * Drives the app's main screens under Robolectric and checks what they show and which activity
 * each tap starts: the nine-cell module grid, the ad banner shared by the main, news and service
 * screens, the ad load error toast, the About Us buttons, the notification made from a push
 * broadcast, and the detail screen opened by BaseOnItemLisenter2. Rows and pictures are put in
 * place with save and upload from AppTestSupport before a screen starts. Asynchronous loads are
 * awaited with waitFor before any assertion.
 */
package com.jalsaren.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.Bmob;

import com.google.gson.Gson;
import com.jalsaren.community.AppTestSupport;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseAddActivity;
import com.jalsaren.community.bean.Advertisement;
import com.jalsaren.community.lisenter.BaseOnItemLisenter2;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreensTest extends AppTestSupport {
	/**
	 * Throws NullPointerException when the id is not in the activity's layout, since findViewById
	 * then gives null, and ClassCastException when the view is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainGridShowsNineModulesAndOpensEach() {
		// titles[i] and modules[i] describe the same cell, in grid order.
		String[] titles = {"新闻中心", "物业服务", "房屋租售", "社区联系", "社区商店", "二手市场", "休闲娱乐", "优惠折扣", "关于我们"};
		Class<?>[] modules = {NewsActivity.class, CommunityService.class, HouseLeaseActivity.class,
				CommunityContacts2.class, CommunityShops2.class, FleaMarkertActivity.class,
				LifePloyActivity.class, GroupShopActivity.class, AboutUs.class};
		CommuMainActivity main = start(CommuMainActivity.class);
		GridView grid = main.findViewById(R.id.main_grid);
		assertEquals(9, grid.getCount());
		for (int i = 0; i < 9; i++) {
			// A null convertView makes the adapter build a fresh cell for position i, so the title
			// can be read without the grid being laid out.
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.activity_main_gridview_title)).getText().toString());
			grid.performItemClick(cell, i, i);
			// The check runs inside the loop, so each click's own intent is compared with its
			// module before the next click.
			assertEquals(modules[i].getName(), started(main).getComponent().getClassName());
		}
	}

	@Test
	public void adBannerShowsFiveOldestAdsOnEachScreenAndATapOpensTheAdPage() throws Exception {
		// The uploaded picture is turned into JSON text so it can be spliced into each ad row as
		// the photo field.
		String photo = new Gson().toJson(upload(picture("ad.jpg")));
		// Six ads are saved but each banner is expected to hold five, and its first page is ad0,
		// the first one saved.
		for (int i = 0; i < 6; i++) {
			save(Advertisement.class, "{\"content\":\"ad" + i + "\",\"url\":\"http://ad.example/" + i + "\",\"photo\":" + photo + "}");
		}
		for (Class<? extends BaseAddActivity> screen : Arrays.asList(CommuMainActivity.class, NewsActivity.class, CommunityService.class)) {
			BaseAddActivity activity = start(screen);
			waitFor(() -> activity.findViewById(R.id.head_add_id).getVisibility() == View.VISIBLE);
			ViewPager pager = activity.findViewById(R.id.viewPager);
			assertEquals(5, pager.getAdapter().getCount());
			// Waits until the first page's image has a drawable, that is until the ad picture has
			// loaded.
			waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
			View page = pager.getChildAt(0);
			assertEquals("ad0", page.getContentDescription());
			page.performClick();
			// Runs the work the click posted to the main looper, so the ad page intent exists
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = started(activity);
			assertEquals(CommunityShowAd.class.getName(), intent.getComponent().getClassName());
			assertEquals("http://ad.example/0", intent.getStringExtra("url"));
			// The intent the banner fired is fed to CommunityShowAd itself to check that its
			// WebView loads the ad's url.
			WebView web = start(CommunityShowAd.class, intent).findViewById(R.id.web);
			assertEquals("http://ad.example/0", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void adLoadErrorIsToasted() {
		Bmob.initialize(app, "");
		start(NewsActivity.class);
		// The error arrives asynchronously, so the test waits for any toast and then checks only
		// the fixed prefix, since the text after it comes from the error.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("广告加载错误 : "));
	}

	@Test
	public void aboutUsAboutRegisterUpdateAndExit() {
		// The main screen is started first so the exit button's effect can be seen on it: not
		// finishing before the tap, finishing after it.
		CommuMainActivity main = start(CommuMainActivity.class);
		AboutUs about = start(AboutUs.class);
		about.findViewById(R.id.about_us_about).performClick();
		assertEquals("关于我们……", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.about_us_register).performClick();
		assertEquals(RegisterActivity.class.getName(), started(about).getComponent().getClassName());
		about.findViewById(R.id.about_us_update).performClick();
		assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		about.findViewById(R.id.about_us_exit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushBroadcastPostsNotification() {
		// The msg field carries three comma-separated parts, which the assertions below map to the
		// ticker, the title and the content.
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
				.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"msg\":\"ticker,title,content\"}"));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// notification is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is expected under id 9.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
		assertEquals("title", shadowOf(n).getContentTitle().toString());
		assertEquals("content", shadowOf(n).getContentText().toString());
		// The ticker is the app name, a line break and the first part of the message.
		assertEquals(app.getString(R.string.app_name) + "\nticker", n.tickerText.toString());
	}

	@Test
	public void itemListenerOpensDetailWithTextAndPicture() throws Exception {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("title", "Water off");
		row.put("date", "2015-03-01");
		row.put("content", "No water today");
		row.put("pic", upload(picture("detail.jpg")));
		AboutUs about = start(AboutUs.class);
		// Parent and view are null and the position is arbitrary: the listener is expected to open
		// the row it was built with.
		new BaseOnItemLisenter2(about, row).onItemClick(null, null, 1, 1);
		Intent intent = started(about);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		DetailActivity detail = start(DetailActivity.class, intent);
		assertEquals("Water off", text(detail, R.id.details_title));
		assertEquals("2015-03-01", text(detail, R.id.details_date));
		// The content is shown with one leading space.
		assertEquals(" No water today", text(detail, R.id.details_content));
		LinearLayout layout = detail.findViewById(R.id.detail_content_layout);
		// Five children, the last being the picture, whose bitmap must have been decoded.
		assertEquals(5, layout.getChildCount());
		assertNotNull(((BitmapDrawable) ((ImageView) layout.getChildAt(4)).getDrawable()).getBitmap());
	}
}
