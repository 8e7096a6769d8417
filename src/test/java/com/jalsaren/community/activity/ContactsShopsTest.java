/*
 * Drives the community contact and shop screens against seeded server rows. The tests check how
 * entries are grouped into categories, what each row shows, which intents taps start, when the
 * empty footer appears, and what happens when the server is unreachable. listOf waits for the
 * asynchronous loads to fill an adapter. checkDialRows holds the row, dial and refresh checks
 * shared by the three detail screens that use the same row layout.
 */
package com.jalsaren.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.standin.BmobServer;

import com.google.gson.Gson;
import com.jalsaren.community.AppTestSupport;
import com.jalsaren.community.R;
import com.jalsaren.community.bean.CommunityShop;
import com.jalsaren.community.bean.CommunityShopType;
import com.jalsaren.community.bean.ContactTag;
import com.jalsaren.community.bean.ContactType;
import com.jalsaren.community.bean.Contacts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactsShopsTest extends AppTestSupport {
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the list has an adapter with exactly `count` positions, since the data arrives
	 * after the activity starts.
	 */
	private static Adapter listOf(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	private static void assertCall(Activity a, String tel) {
		// Reads the intent the activity started last and requires a call to that number.
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	/**
	 * Expects three positions for two type-2 rows, so data rows start at position 1. For example,
	 * position 1 is the first entry, which has number 110, and position 2 is the second entry.
	 */
	private static void checkDialRows(Activity a, String title) {
		Adapter ad = listOf(a, R.id.pull_lsv, 3);
		ListView list = (ListView) a.findViewById(R.id.pull_lsv);
		View row = ad.getView(1, null, list);
		assertEquals(title, text(row, R.id.contact_row_detail_name));
		assertEquals("一楼", text(row, R.id.contact_row_detail_address));
		assertEquals("110", text(row, R.id.contact_row_detail_tel));
		// Tapping the picture of a row with a real number starts a call.
		row.findViewById(R.id.contact_row_detail_pic).performClick();
		assertCall(a, "110");
		assertEquals(View.GONE, a.findViewById(R.id.community_service_detail_foot).getVisibility());
		// The first row is passed in as the recycled view, so the missing or blank number must
		// replace its old 110 with "暂无", and tapping it starts nothing.
		View recycled = ad.getView(2, row, list);
		assertEquals("暂无", text(recycled, R.id.contact_row_detail_tel));
		recycled.findViewById(R.id.contact_row_detail_pic).performClick();
		assertNull(started(a));
		// A refresh reloads the same two rows, so the count stays at 3.
		refresh(list);
		assertEquals(3, list.getAdapter().getCount());
	}

	/**
	 * Seeds two type-2 contacts, one of them without a number, and one type-1 contact.
	 */
	private void seedContacts() {
		save(Contacts.class, "{title:'张医生',content:'一楼',tel:'110',type:2}");
		save(Contacts.class, "{title:'王医生',content:'二楼',type:2}");
		save(Contacts.class, "{title:'李阿姨',content:'三楼',tel:'120',type:1}");
	}

	private static Intent typed(int type) {
		return new Intent().putExtra("type", type);
	}

	// Both directories group entries by category and open the details of the tapped entry's type.
	@Test
	public void directoriesGroupByCategoryAndOpenTheTappedType() {
		// Tags are saved out of order. 家政 (10) is listed before 医疗 (20), so the groups are ordered
		// by ascending type. The ptype-99 type has no tag and shows in no group.
		save(ContactTag.class, "{title:'医疗',type:20}");
		save(ContactTag.class, "{title:'家政',type:10}");
		save(ContactType.class, "{name:'医院',type:2,ptype:20}");
		save(ContactType.class, "{name:'保洁',type:1,ptype:10}");
		save(ContactType.class, "{name:'孤儿',type:3,ptype:99}");
		seedContacts();

		CommunityContacts2 byTag = start(CommunityContacts2.class);
		Adapter tags = listOf(byTag, R.id.contact_listview, 2);
		ListView list = (ListView) byTag.findViewById(R.id.contact_listview);
		assertEquals("家政", text(tags.getView(0, null, list), R.id.contact_row_type));
		View row = tags.getView(1, null, list);
		assertEquals("医疗", text(row, R.id.contact_row_type));
		GridView grid = (GridView) row.findViewById(R.id.contact_row_detail);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("医院", grid.getAdapter().getItem(0));
		// Tapping 医院 passes the contact type 2, not the tag's type 20.
		grid.performItemClick(null, 0, 0);
		Intent it = started(byTag);
		assertEquals(CommunityContactDetails.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("type", -1));

		CommunityContacts byType = start(CommunityContacts.class);
		// The by-type screen has one row per contact type, including the one whose tag is missing,
		// which gives 3. Row 0 is type 1 with 李阿姨, and row 1 is type 2 with both doctors.
		Adapter types = listOf(byType, R.id.contact_listview, 3);
		list = (ListView) byType.findViewById(R.id.contact_listview);
		grid = (GridView) types.getView(0, null, list).findViewById(R.id.contact_row_detail);
		assertEquals("李阿姨", grid.getAdapter().getItem(0));
		row = types.getView(1, null, list);
		assertEquals("医院", text(row, R.id.contact_row_type));
		grid = (GridView) row.findViewById(R.id.contact_row_detail);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("王医生", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 0);
		it = started(byType);
		assertEquals(CommunityContactDetails.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("type", -1));
	}

	// Contact and shop details list one type, dial only real numbers, and show the empty footer.
	@Test
	public void detailScreensListOneTypeAndDialOnlyRealNumbers() {
		seedContacts();
		save(CommunityShop.class, "{title:'粉店',content:'一楼',tel:'110',type:2}");
		save(CommunityShop.class, "{title:'面馆',content:'二楼',tel:'  ',type:2}");
		save(CommunityShop.class, "{title:'超市',content:'三楼',tel:'120',type:1}");

		checkDialRows(start(CommunityContactDetails.class, typed(2)), "张医生");
		// The shop details screen with type 2 also shows the contact 张医生 first.
		checkDialRows(start(CommunityShopDetails.class, typed(2)), "张医生");
		// The title extra is shown in the header.
		CommunityShopTypeDetails shops = start(CommunityShopTypeDetails.class,
				typed(2).putExtra("title", "吃的"));
		assertEquals("吃的", text(shops.getWindow().getDecorView(), R.id.head_back_msg));
		checkDialRows(shops, "粉店");

		// Type 7 has no rows, so the empty footer becomes visible once the load finishes.
		Activity empty = start(CommunityContactDetails.class, typed(7));
		View foot = empty.findViewById(R.id.community_service_detail_foot);
		waitFor(() -> foot.getVisibility() == View.VISIBLE);
	}

	// Shops2: type grid (type > 0), hot list with call counter on the server, detail with picture.
	@Test
	public void shops2GridHotListCallCounterAndDetail() throws Exception {
		save(CommunityShopType.class, "{title:'吃的',type:2}");
		save(CommunityShopType.class, "{title:'全部',type:0}");
		save(CommunityShopType.class, "{title:'喝的',type:1}");
		// The uploaded file is serialized to JSON so it can be put into the shop row as its pic
		// field.
		String pic = new Gson().toJson(upload(picture("shop.jpg")));
		save(CommunityShop.class, "{title:'粉店',content:'米粉',address:'一栋',tel:'123',callNumber:3,"
				+ "hotType:0,type:2,pic:" + pic + "}");
		save(CommunityShop.class, "{title:'冷门',tel:'9',callNumber:0,hotType:1,type:1}");

		CommunityShops2 shops = start(CommunityShops2.class);
		GridView grid = (GridView) shops.findViewById(R.id.community_shop_hot);
		// Of the three types, only types 1 and 2 appear, in ascending order, so position 0 is 喝的
		// and position 1 is 吃的.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("喝的", ((java.util.Map<?, ?>) grid.getAdapter().getItem(0)).get("title"));
		// Tapping 吃的 opens its shop list and passes both its type and its title.
		grid.performItemClick(null, 1, 0);
		Intent it = started(shops);
		assertEquals(CommunityShopTypeDetails.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("type", -1));
		assertEquals("吃的", it.getStringExtra("title"));

		Adapter hot = listOf(shops, R.id.pull_lsv, 2);
		ListView list = (ListView) shops.findViewById(R.id.pull_lsv);
		View row = hot.getView(1, null, list);
		assertEquals("拨打:3次", text(row, R.id.shop_child2_call_number));
		assertEquals("粉店", text(row, R.id.shop_child2_name));
		assertEquals("暂无", text(row, R.id.shop_child2_tip));
		// Calling dials the number and also raises the shop's call counter on the server from 3 to
		// 4.
		row.findViewById(R.id.shop_child2_call).performClick();
		assertCall(shops, "123");
		waitFor(() -> BmobServer.rows("CommunityShop").get(0).get("callNumber").getAsInt() == 4);
		String host = System.getProperty("bmob.host");
		// The broken host makes the refresh fail, and the two positions already shown remain. The
		// host is restored afterwards for the detail step.
		System.setProperty("bmob.host", host + "/broken");
		refresh(list);
		assertEquals(2, list.getAdapter().getCount());
		System.setProperty("bmob.host", host);

		list.performItemClick(null, 1, 0);
		// The intent started by tapping the row is used to start the detail screen, so the detail
		// reads the extras that the list put there.
		CommunityShopsDetail2 detail = start(CommunityShopsDetail2.class, started(shops));
		assertShopDetail(detail, "粉店", "米粉", "一栋", "123");
		ImageView image = (ImageView) detail.findViewById(R.id.shop_detail_pic);
		// The picture loads after the screen starts. Its bitmap must have the 40-pixel width of
		// the uploaded picture.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
	}

	// Expandable shop list: groups by type order, children by type, detail and call.
	@Test
	public void expandableShopsGroupByTypeOpenDetailAndDial() {
		// Types are saved with 喝的 (2) first, yet the groups come out as 吃的 and then 喝的, ordered by
		// type.
		save(CommunityShopType.class, "{title:'喝的',type:2}");
		save(CommunityShopType.class, "{title:'吃的',type:1}");
		save(CommunityShop.class, "{title:'奶茶',content:'珍珠',address:'二栋',tel:'456',type:2}");
		save(CommunityShop.class, "{title:'粉店',content:'米粉',address:'一栋',tel:'123',type:1}");

		CommunityShops shops = start(CommunityShops.class);
		ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.community_shops_type);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		waitFor(() -> ad.getGroupCount() == 2 && ad.getChildrenCount(1) == 1);
		assertEquals("吃的", ad.getGroup(0));
		assertEquals("喝的", ad.getGroup(1));
		assertEquals("粉店", ((CommunityShop) ad.getChild(0, 0)).getTitle());
		// The child view of group 1 holds 奶茶 and its own call button, which dials 456.
		View child = ad.getChildView(1, 0, true, null, list);
		assertEquals("奶茶", text(child, R.id.community_shop_child_id));
		child.findViewById(R.id.community_shop_child_call).performClick();
		assertCall(shops, "456");

		list.expandGroup(1);
		// With group 1 expanded, the flat positions are group 0, group 1 and then 奶茶, so position
		// 2 opens 奶茶's detail.
		list.performItemClick(null, 2, 0);
		CommunityShopsDetail detail = start(CommunityShopsDetail.class, started(shops));
		assertShopDetail(detail, "奶茶", "珍珠", "二栋", "456");
		// Shops that come in while a group is open show in it.
		save(CommunityShop.class, "{title:'果汁',type:2}");
		// After the reload, the open group holds 奶茶 and 果汁, which makes 4 positions: two headers
		// and two children.
		shops.asynLoad();
		waitFor(() -> list.getCount() == 4);

		// Without the server's types the four built-in groups stay, and one opens empty.
		System.setProperty("bmob.host", System.getProperty("bmob.host") + "/broken");
		CommunityShops offline = start(CommunityShops.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ExpandableListView groups = (ExpandableListView) offline.findViewById(R.id.community_shops_type);
		assertTrue(groups.expandGroup(0));
		// After expanding group 0 the count is still 4, which is just the four group headers.
		assertEquals(4, groups.getCount());
	}

	/**
	 * Compares the four text fields of a detail screen, read from the window's root view.
	 */
	private static void assertShopDetail(Activity detail, String title, String content, String address, String tel) {
		View root = detail.getWindow().getDecorView();
		assertEquals(title, text(root, R.id.shop_detail_title));
		assertEquals(content, text(root, R.id.shop_detail_content));
		assertEquals(address, text(root, R.id.shop_detail_adress));
		assertEquals(tel, text(root, R.id.shop_detail_tel));
	}
}
