/*
 * Covers the house-lease, flea-market, life and group-shop list screens together with their
 * publish forms, all against seeded server rows. Lists start their positions at 1, so rows()
 * subtracts one position from the adapter count and title() reads the map item at a list position.
 * Pictures are chosen with pick, and their uploads are checked by fetching the stored URL and
 * comparing its bytes with the local file. Some tests point `bmob.host` at a broken path to drive
 * the error paths of the lists.
 */
package com.jalsaren.community.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import cn.bmob.standin.BmobServer;
import cn.bmob.v3.datatype.BmobFile;

import com.google.gson.*;
import com.ixrotra.adbanner.utils.ConstantUtil;
import com.jalsaren.community.AppTestSupport;
import com.jalsaren.community.R;
import com.jalsaren.community.base.MyApplication;
import com.jalsaren.community.bean.*;
import com.jalsaren.community.utils.ApplicationUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.*;

public class ListsPublishTest extends AppTestSupport {
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.pull_lsv);
	}

	private static int rows(Activity a) {
		// A list without an adapter has not loaded yet and counts as 0 rows. Otherwise one
		// position beyond the data rows is subtracted.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount() - 1;
	}

	private static String title(Activity a, int pos) {
		// Each list item is a map, and its title value is returned as text.
		return ((Map<?, ?>) list(a).getItemAtPosition(pos)).get("title").toString();
	}

	private static byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void houseLeaseListsOldestFirstThirtyOpensDetailAndAsksLoginToPublish() throws Exception {
		BmobFile pic = upload(picture("a.jpg"));
		// Only the first of the 31 rows gets a picture, under pic1.
		for (int i = 0; i < 31; i++)
			save(HouseLease.class, "{'title':'h" + i + "'" + (i == 0 ? ",'pic1':" + new Gson().toJson(pic) : "") + "}");
		HouseLeaseActivity a = start(HouseLeaseActivity.class);
		waitFor(() -> rows(a) > 0);
		// 31 rows were saved but 30 are shown, oldest first: h0 is at position 1 and h29 at 30, so
		// h30 is left out.
		assertEquals(30, rows(a));
		assertEquals("h0", title(a, 1));
		assertEquals("h29", title(a, 30));
		assertEquals(View.GONE, a.findViewById(R.id.house_lease_foot).getVisibility());
		list(a).performItemClick(null, 1, 0);
		Intent detail = started(a);
		assertEquals(DetailActivity2.class.getName(), detail.getComponent().getClassName());
		Map<?, ?> row = (Map<?, ?>) detail.getSerializableExtra("row");
		// The detail intent carries the row map, with the row's pic1 file under the key "pic".
		assertEquals(pic.getFileUrl(app), ((BmobFile) row.get("pic")).getFileUrl(app));

		a.findViewById(R.id.head_back_edit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户登录", shadowOf(dialog).getTitle().toString());
		// Confirming the login dialog opens the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		// Setting an object id is enough to count as logged in, so the same button now opens the
		// publish form.
		MyApplication.getInstance().setObjId("u1");
		a.findViewById(R.id.head_back_edit).performClick();
		assertEquals(HouseLeasePublish.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void houseLeaseEmptyListShowsFooterAndServerErrorToasts() {
		HouseLeaseActivity a = start(HouseLeaseActivity.class);
		// With no rows, the footer is shown.
		waitFor(() -> a.findViewById(R.id.house_lease_foot).getVisibility() == View.VISIBLE);
		String host = System.getProperty("bmob.host");
		System.setProperty("bmob.host", host + "/broken");
		a.loadDatas();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With the server unreachable, the load shows a toast that starts with "数据加载失败！".
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("数据加载失败！"));
		// A failed first load is made good by a pull once the server answers again.
		HouseLeaseActivity b = start(HouseLeaseActivity.class);
		waitFor(() -> b.findViewById(R.id.house_lease_foot).getVisibility() == View.VISIBLE);
		System.setProperty("bmob.host", host);
		save(HouseLease.class, "{'title':'h'}");
		refresh(list(b));
		assertEquals(1, rows(b));
		assertEquals(View.GONE, b.findViewById(R.id.house_lease_foot).getVisibility());
	}

	@Test
	public void houseLeasePublishCancelsChecksAndSavesWithoutPicture() {
		HouseLeasePublish p = start(HouseLeasePublish.class);
		p.findViewById(R.id.house_publish_ok).performClick();
		assertEquals("数据请填写完整！", ShadowToast.getTextOfLatestToast());
		// Toasts are cleared so the check after cancel proves that cancel shows none.
		ShadowToast.reset();
		p.findViewById(R.id.house_publish_cancle).performClick();
		assertTrue(p.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());

		HouseLeasePublish q = start(HouseLeasePublish.class);
		set(q, R.id.house_publish_title, "Flat");
		set(q, R.id.house_publish_detail, "2 rooms");
		set(q, R.id.house_publish_tel, "123");
		set(q, R.id.house_publish_price, "1200");
		((RadioButton) q.findViewById(R.id.house_lease_type1)).setChecked(true);
		q.findViewById(R.id.house_publish_ok).performClick();
		waitFor(q::isFinishing);
		assertEquals("数据添加成功！", ShadowToast.getTextOfLatestToast());
		JsonObject row = BmobServer.rows("HouseLease").get(0);
		assertEquals(1200, row.get("price").getAsInt());
		assertEquals(2, row.get("type").getAsInt());
		assertNull(row.get("pic1"));
	}

	@Test
	public void houseLeasePublishUploadsThePickedPicture() throws Exception {
		HouseLeasePublish p = start(HouseLeasePublish.class);
		p.findViewById(R.id.house_upload1).performClick();
		// A picked path with no data gives a null path.
		assertNull(ApplicationUtils.getPath(app, pick(p, "/nodata/room.jpg")));
		p.findViewById(R.id.house_upload1).performClick();
		Uri uri = pick(p, picture("room.jpg").getPath());
		// A readable picture is copied into the cache directory under its own name and shown in
		// the upload button.
		assertEquals(app.getCacheDir() + "/room.jpg", ApplicationUtils.getPath(app, uri));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) p.findViewById(R.id.house_upload1)).getDrawable();
		assertEquals(40, shown.getBitmap().getWidth());
		set(p, R.id.house_publish_title, "Flat");
		set(p, R.id.house_publish_detail, "2 rooms");
		set(p, R.id.house_publish_tel, "123");
		set(p, R.id.house_publish_price, "900");
		p.findViewById(R.id.house_publish_ok).performClick();
		waitFor(p::isFinishing);
		assertEquals("带图片数据添加成功！", ShadowToast.getTextOfLatestToast());
		JsonObject row = BmobServer.rows("HouseLease").get(0);
		// With no type chosen, the saved row has type 1.
		assertEquals(1, row.get("type").getAsInt());
		// The copy kept under the app picture folder must match the bytes served from the uploaded
		// file's URL.
		byte[] saved = Files.readAllBytes(new File(ConstantUtil.APP_PIC_STORAGE_PATH, "room.jpg").toPath());
		assertArrayEquals(saved, fetch(row.getAsJsonObject("pic1").get("url").getAsString()));
	}

	@Test
	public void fleaMarketPublishesTwoPicturesAndListsNewestFirst() throws Exception {
		// An older row already exists, so the published row is the second one on the server but
		// appears first in the list, which is newest first.
		save(FleaMarkert.class, "{'title':'old'}");
		FleaMarkertActivity m = start(FleaMarkertActivity.class);
		// This button opens the publish form without any login check.
		m.findViewById(R.id.head_back_no_login_edit).performClick();
		assertEquals(FleaMarkertPublish.class.getName(), started(m).getComponent().getClassName());
		FleaMarkertPublish p = start(FleaMarkertPublish.class);
		// Submitting with empty fields only shows the "must fill in" toast.
		p.market_publish(null);
		assertEquals("数据不能为空，必须都要填写", ShadowToast.getTextOfLatestToast());
		File one = picture("one.jpg"), two = picture("two.jpg");
		p.att_pics(null);
		pick(p, one.getPath());
		p.att_pics(null);
		pick(p, two.getPath());
		set(p, R.id.flea_market_publish_title, "Bike");
		set(p, R.id.flea_market_publish_content, "old bike");
		set(p, R.id.flea_market_publish_tel, "555");
		p.market_publish(null);
		waitFor(p::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		JsonObject row = BmobServer.rows("FleaMarkert").get(1);
		assertArrayEquals(Files.readAllBytes(one.toPath()), fetch(row.getAsJsonObject("pic1").get("url").getAsString()));
		assertArrayEquals(Files.readAllBytes(two.toPath()), fetch(row.getAsJsonObject("pic2").get("url").getAsString()));
		FleaMarkertActivity n = start(FleaMarkertActivity.class);
		waitFor(() -> rows(n) == 2);
		assertEquals("Bike", title(n, 1));
		assertEquals(View.GONE, n.findViewById(R.id.flea_markert_foot).getVisibility());
	}

	@Test
	public void fleaMarketListsAtMostThreePicturesAndFooterWhenEmpty() throws Exception {
		FleaMarkertActivity m = start(FleaMarkertActivity.class);
		waitFor(() -> m.findViewById(R.id.flea_markert_foot).getVisibility() == View.VISIBLE);
		FleaMarkertPublish p = start(FleaMarkertPublish.class);
		p.att_pics(null);
		// A pick with no data adds no picture.
		pick(p, "/nodata/x.jpg");
		assertEquals(0, ((GridView) p.findViewById(R.id.flea_market_publish_pics)).getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			p.att_pics(null);
			pick(p, picture(i + ".jpg").getPath());
		}
		// Four pictures were picked, but the grid keeps only 3.
		assertEquals(3, ((GridView) p.findViewById(R.id.flea_market_publish_pics)).getAdapter().getCount());
	}

	@Test
	public void lifePloyPullReplacesRows() {
		save(LifePloy.class, "{'title':'a'}");
		save(LifePloy.class, "{'title':'b'}");
		LifePloyActivity a = start(LifePloyActivity.class);
		waitFor(() -> rows(a) == 2);
		// Newest first, so b is at position 1.
		assertEquals("b", title(a, 1));
		save(LifePloy.class, "{'title':'c'}");
		pull(list(a));
		// Waits for the count to change, because the pull is asynchronous.
		waitFor(() -> rows(a) != 2);
		assertEquals(3, rows(a));
		// The pull reloads all rows, so c comes first and the total is 3.
		assertEquals("c", title(a, 1));
	}

	@Test
	public void groupShopRowsShowTitleTimeAndPicture() throws Exception {
		BmobFile pic = upload(picture("g.jpg"));
		save(GroupShop.class, "{'title':'Pizza','time':'May 1','pic':" + new Gson().toJson(pic) + "}");
		save(GroupShop.class, "{'title':'Tea','time':'May 2'}");
		GroupShopActivity a = start(GroupShopActivity.class);
		waitFor(() -> rows(a) == 2);
		ListAdapter ad = list(a).getAdapter();
		View first = ad.getView(1, null, list(a));
		assertEquals("Pizza", ((TextView) first.findViewById(R.id.group_shop_title)).getText().toString());
		// The time is shown with the "活动时间：" prefix.
		assertEquals("活动时间：May 1", ((TextView) first.findViewById(R.id.group_shop_date)).getText().toString());
		ImageView iv = (ImageView) first.findViewById(R.id.group_shop_pic);
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 40);
		// The first row is reused for Tea, which has no picture, so `iv` must go back to the
		// loading placeholder and not keep the picture it showed before.
		View second = ad.getView(2, first, list(a));
		assertEquals("Tea", ((TextView) second.findViewById(R.id.group_shop_title)).getText().toString());
		assertEquals(R.drawable.pic_loading, shadowOf(iv.getDrawable()).getCreatedFromResId());
		// A refresh that fails keeps the rows the list shows.
		System.setProperty("bmob.host", System.getProperty("bmob.host") + "/broken");
		refresh(list(a));
		assertEquals(2, rows(a));
	}
}
