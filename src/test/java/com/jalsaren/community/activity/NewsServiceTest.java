/*
 * Checks the news list, service overview, compass, service details and publish screens, and
 * NewsUpdateLoader, against rows held by BmobServer. Each test saves rows through the news and
 * service helpers, starts a screen, waits with waitFor for the asynchronous load, and compares
 * what the list and detail views show with the stored rows. BmobServer.rows gives those rows back
 * in insertion order. Server errors are made by appending /broken to the bmob.host setting, which
 * sends every request to a path the server answers with code 404.
 */
package com.jalsaren.community.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.standin.BmobServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalsaren.community.AppTestSupport;
import com.jalsaren.community.R;
import com.jalsaren.community.bean.News;
import com.jalsaren.community.bean.ServiceBean;
import com.jalsaren.community.utils.NewsUpdateLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsServiceTest extends AppTestSupport {
	/**
	 * Builds the row's JSON by concatenation: content is "c" plus the title, and more is spliced
	 * raw before the closing brace, so it must be empty or start with a comma; news(0, "a", "")
	 * gives {"type":0,"title":"a","content":"ca"}. Titles are not escaped, so they must hold no
	 * quote or backslash.
	 */
	private void news(int type, String title, String more) {
		save(News.class, "{\"type\":" + type + ",\"title\":\"" + title + "\",\"content\":\"c" + title + "\"" + more + "}");
	}

	/**
	 * tel is "1" plus the title, so service(1, "s20") stores tel "1s20", which the compass test
	 * reads back.
	 */
	private void service(int type, String title) {
		save(ServiceBean.class, "{\"type\":" + type + ",\"title\":\"" + title + "\",\"content\":\"x\",\"tel\":\"1" + title + "\"}");
	}

	private static List<Object> titles(ListView lv) {
		List<Object> t = new ArrayList<Object>();
		// Position 0 is skipped: every list here counts one more entry than the rows it shows, so
		// the first position is not a data row.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			t.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("title"));
		}
		return t;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static DetailActivity2 tapFirstRow(Activity a, ListView lv) {
		// Position 1 is the first data row; the view is null and the id 0.
		lv.performItemClick(null, 1, 0);
		Intent it = started(a);
		assertEquals(DetailActivity2.class.getName(), it.getComponent().getClassName());
		return start(DetailActivity2.class, it);
	}

	// News by type 0/1/2 newest first, the pull reloads the current type, a tap opens the detail.
	@Test
	public void newsListsEachTypeRefreshesAndOpensDetail() throws Exception {
		news(0, "a", "");
		news(0, "b", "");
		news(1, "c", "");
		news(2, "d", "");
		NewsActivity act = start(NewsActivity.class);
		// A count of 3 is the non-data entry plus the two type-0 rows.
		waitFor(() -> act.findViewById(R.id.pull_lsv) != null && ((ListView) act.findViewById(R.id.pull_lsv)).getCount() == 3);
		ListView lv = act.findViewById(R.id.pull_lsv);
		// b was saved after a, so newest first puts it on top.
		assertEquals(asList("b", "a"), titles(lv));
		// r2 and r3 switch the list to types 1 and 2.
		act.findViewById(R.id.news_group_r2).performClick();
		waitFor(() -> titles(lv).equals(asList("c")));
		act.findViewById(R.id.news_group_r3).performClick();
		waitFor(() -> titles(lv).equals(asList("d")));
		// This row is saved after the list has loaded, so only the pull can bring it in.
		news(2, "e", ",\"pic\":" + new Gson().toJson(upload(picture("p.jpg"))));
		pull(lv);
		waitFor(() -> titles(lv).equals(asList("e", "d")));
		DetailActivity2 d = tapFirstRow(act, lv);
		assertEquals("e", text(d, R.id.details_title));
		// Index 4 is e, the fifth news row saved; the detail shows its createdAt in full.
		assertEquals(BmobServer.rows("News").get(4).get("createdAt").getAsString(), text(d, R.id.details_date));
		assertEquals(" ce", text(d, R.id.details_content));
		LinearLayout layout = d.findViewById(R.id.detail_content_layout);
		// The picture is the layout's last child and loads asynchronously, hence the wait on its
		// drawable.
		View last = layout.getChildAt(layout.getChildCount() - 1);
		waitFor(() -> ((ImageView) last).getDrawable() instanceof BitmapDrawable);
	}

	// Service overview: type-0 news with the day only; b1/b2/b3 open compass / details type 2 / 3.
	@Test
	public void serviceListsNewsByDayAndButtonsOpenTypedScreens() {
		// The type-1 row must not appear: the count of 2 is the non-data entry plus n.
		news(1, "x", "");
		news(0, "n", "");
		CommunityService s = start(CommunityService.class);
		waitFor(() -> s.findViewById(R.id.pull_lsv) != null && ((ListView) s.findViewById(R.id.pull_lsv)).getCount() == 2);
		Map<?, ?> row = (Map<?, ?>) ((ListView) s.findViewById(R.id.pull_lsv)).getItemAtPosition(1);
		assertEquals("n", row.get("title"));
		// The list keeps only the first 10 characters of createdAt, the date part of the server's
		// yyyy-MM-dd HH:mm:ss time.
		assertEquals(BmobServer.rows("News").get(1).get("createdAt").getAsString().substring(0, 10), row.get("date"));
		int[] ids = { R.id.community_service_b1, R.id.community_service_b2, R.id.community_service_b3 };
		// Button i opens the compass for i = 0 and the details screen otherwise, with int extra
		// type i + 1, so b1, b2 and b3 give types 1, 2 and 3.
		for (int i = 0; i < 3; i++) {
			s.findViewById(ids[i]).performClick();
			Intent it = started(s);
			assertEquals((i == 0 ? CommunityCompass.class : CommunityServiceDetails.class).getName(), it.getComponent().getClassName());
			assertEquals(i + 1, it.getIntExtra("type", 0));
		}
	}

	// Compass: type 1 only, newest first, 20 at most; a tap shows the detail with its phone line.
	@Test
	public void compassListsTwentyNewestOfTypeOneAndDetailShowsTel() {
		// One type-2 row to be filtered out, then s0 to s20 of type 1: the list keeps twenty,
		// newest first, so s20 leads, s1 ends and s0 is dropped.
		service(2, "lost");
		for (int i = 0; i < 21; i++) {
			service(1, "s" + i);
		}
		CommunityCompass c = start(CommunityCompass.class);
		ListView lv = c.findViewById(R.id.pull_lsv);
		waitFor(() -> lv.getCount() > 1);
		List<Object> t = titles(lv);
		assertEquals(20, t.size());
		assertEquals("s20", t.get(0));
		assertEquals("s1", t.get(19));
		assertEquals(View.GONE, c.findViewById(R.id.community_compass_foot).getVisibility());
		LinearLayout layout = tapFirstRow(c, lv).findViewById(R.id.detail_content_layout);
		// The detail's last line is the label plus the row's tel, 1s20.
		assertEquals("联系电话：1s20", ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
	}

	// Details: header and rows by type, footer on empty; both lists toast on a server error.
	@Test
	public void serviceDetailsFilterByTypeAndShowFooterOrErrors() throws Exception {
		service(2, "lost");
		service(1, "guide");
		CommunityServiceDetails d2 = start(CommunityServiceDetails.class, new Intent().putExtra("type", 2));
		ListView lv = d2.findViewById(R.id.pull_lsv);
		waitFor(() -> lv.getCount() > 1);
		assertEquals("丢三落四", text(d2, R.id.head_back_msg));
		assertEquals(asList("lost"), titles(lv));
		assertEquals(View.GONE, d2.findViewById(R.id.community_service_detail_foot).getVisibility());
		CommunityServiceDetails d3 = start(CommunityServiceDetails.class, new Intent().putExtra("type", 3));
		// No type-3 rows exist, so the footer shows and the list holds only its non-data entry.
		waitFor(() -> d3.findViewById(R.id.community_service_detail_foot).getVisibility() == View.VISIBLE);
		assertEquals("邻里互动", text(d3, R.id.head_back_msg));
		assertEquals(1, ((ListView) d3.findViewById(R.id.pull_lsv)).getCount());
		// Requests now go to /broken/8/..., which BmobServer answers with code 404; the setting
		// stays broken for the rest of this test.
		System.setProperty("bmob.host", System.getProperty("bmob.host") + "/broken");
		for (int i = 0; i < 2; i++) {
			// Cleared so that the toast read is the one from this screen's load.
			ShadowToast.reset();
			Activity a = i == 0 ? start(CommunityCompass.class) : start(CommunityServiceDetails.class, new Intent().putExtra("type", 2));
			int foot = i == 0 ? R.id.community_compass_foot : R.id.community_service_detail_foot;
			waitFor(() -> a.findViewById(foot).getVisibility() == View.VISIBLE);
			assertEquals("数据加载异常", ShadowToast.getTextOfLatestToast());
		}
	}

	// Publishing: empty fields refused, no picture saves with the radio type, pictures upload first.
	@Test
	public void publishRefusesEmptyFieldsAndSavesWithOrWithoutPictures() throws Exception {
		CommunityServicePublish p = start(CommunityServicePublish.class);
		p.title.setText("t");
		p.content.setText("c");
		// A tel of one space counts as empty, so the form refuses and stays open.
		p.tel.setText(" ");
		p.service_publish(p.tel);
		assertEquals("数据不能为空，必须都要填写", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		p.tel.setText("1");
		// radio1 gives type 3 in the saved row.
		p.findViewById(R.id.radio1).performClick();
		p.service_publish(p.tel);
		waitFor(p::isFinishing);
		assertEquals("无图片添加成功！", ShadowToast.getTextOfLatestToast());
		List<JsonObject> rows = BmobServer.rows("ServiceBean");
		assertEquals(1, rows.size());
		assertEquals(3, rows.get(0).get("type").getAsInt());

		CommunityServicePublish q = start(CommunityServicePublish.class);
		// The first pick is a path with no file behind it, then five real pictures are picked, yet
		// the grid holds four and the saved row four pics, the fourth ending in q3.jpg.
		q.att_pics(q.gv);
		pick(q, "/nodata/q.jpg");
		for (int i = 0; i < 5; i++) {
			q.att_pics(q.gv);
			pick(q, picture("q" + i + ".jpg").getPath());
		}
		assertEquals(4, q.gv.getAdapter().getCount());
		q.title.setText("t");
		q.content.setText("c");
		q.tel.setText("1");
		q.service_publish(q.tel);
		waitFor(q::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		JsonObject row = BmobServer.rows("ServiceBean").get(1);
		// No radio was clicked, so the row has type 2.
		assertEquals(2, row.get("type").getAsInt());
		assertEquals(4, row.getAsJsonArray("pics").size());
		assertTrue(row.getAsJsonArray("pics").get(3).getAsJsonObject().get("url").getAsString().endsWith("q3.jpg"));

		// A failed upload saves nothing, says why and keeps the form open.
		CommunityServicePublish r = start(CommunityServicePublish.class);
		r.att_pics(r.gv);
		pick(r, picture("r.jpg").getPath());
		r.title.setText("t");
		r.content.setText("c");
		r.tel.setText("1");
		// The picture upload now fails before any row is saved; the toast is the code, then <>,
		// then the server's message.
		System.setProperty("bmob.host", System.getProperty("bmob.host") + "/broken");
		r.service_publish(r.tel);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("404"));
		assertEquals("404<>unknown request /broken/8/upload.", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		// Still only the two rows saved above.
		assertEquals(2, BmobServer.rows("ServiceBean").size());
	}

	// NewsUpdateLoader keeps one dest list, adds a map per call and calls back with the type.
	@Test
	public void newsUpdateLoaderAppendsAndCallsBack() {
		// A one-element array lets the anonymous class write the type it is given.
		int[] got = { -1 };
		// A NewsActivity subclass is made directly, without starting it, only to record the type
		// passed to loadedUpdate.
		NewsActivity cb = new NewsActivity() {
			@Override
			public void loadedUpdate(int type) {
				got[0] = type;
			}
		};
		NewsUpdateLoader loader = new NewsUpdateLoader(cb, new LinkedList<HashMap<String, Object>>());
		LinkedList<HashMap<String, Object>> dest = loader.loadNew_News(1);
		waitFor(() -> got[0] == 1);
		// The second call returns the same list that the first call filled.
		assertSame(dest, loader.loadNew_News(2));
		waitFor(() -> got[0] == 2);
		assertEquals(2, dest.size());
		assertTrue(dest.get(1).get("title").toString().contains("2: "));
		assertEquals("2015-06-29", dest.get(1).get("date"));
	}
}
