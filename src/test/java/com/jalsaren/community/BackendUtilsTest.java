/*
 * Checks the backend helpers the app relies on, working against local HTTP servers. It covers
 * query building and listener delivery, the decoding of raw replies, cache-header and charset
 * parsing, date and blank-field helpers, and the version check against an update server. Every
 * query in this class goes through titles(), which turns either outcome into one list so that a
 * single string comparison covers both success and error. The query test changes the `bmob.host`
 * system property and re-initializes Bmob, so its later steps depend on the earlier ones having
 * run in order.
 */
package com.jalsaren.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import a.design;
import android.widget.EditText;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.jalsaren.community.bean.HouseLease;
import com.jalsaren.community.update.AutoUpdateUtils;
import com.jalsaren.community.utils.DateUtils;
import com.jalsaren.community.utils.StringUtils;
import com.sun.net.httpserver.HttpServer;
import d.WeiboLogin;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class BackendUtilsTest extends AppTestSupport {
	/**
	 * Runs the query and returns the titles of the found rows in reply order. On error it returns
	 * a one-element list holding "code message" instead, so a failing query compares as, for
	 * example, "[101 gone]".
	 */
	private List<String> titles(BmobQuery<HouseLease> query) {
		final AtomicReference<List<String>> out = new AtomicReference<List<String>>();
		// The listener may run after findObjects returns, so the result is handed back through an
		// AtomicReference rather than a local variable.
		query.findObjects(app, new FindListener<HouseLease>() {
			public void onSuccess(List<HouseLease> list) {
				List<String> titles = new ArrayList<String>();
				for (HouseLease h : list) {
					titles.add(h.getTitle());
				}
				out.set(titles);
			}

			public void onError(int code, String msg) {
				out.set(Collections.singletonList(code + " " + msg));
			}
		});
		// Blocks until one of the two callbacks has set a value. Both paths set a non-null list,
		// so the wait ends on success and on error alike.
		waitFor(() -> out.get() != null);
		return out.get();
	}

	@Test
	public void queriesFilterOrderAndLimitAndErrorsReachTheListeners() throws Exception {
		// Each row is "title,price,type". For example, "c,5,1" is saved as title c, price 5, type
		// 1.
		for (String row : new String[] { "a,1,1", "b,3,1", "c,5,1", "d,7,2" }) {
			String[] f = row.split(",");
			save(HouseLease.class, "{\"title\":\"" + f[0] + "\",\"price\":" + f[1] + ",\"type\":" + f[2] + "}");
		}
		BmobQuery<HouseLease> query = new BmobQuery<HouseLease>();
		// Only rows with type 1 and a price above 1 are kept, which leaves b (3) and c (5).
		// Sorting by descending price then gives [c, b].
		query.addWhereEqualTo("type", 1);
		query.addWhereGreaterThan("price", 1);
		query.order("-price");
		assertEquals("[c, b]", titles(query).toString());
		query = new BmobQuery<HouseLease>();
		// With no filter, ascending price puts a (1) and b (3) first, and a limit of 2 stops the
		// list there.
		query.order("price");
		query.setLimit(2);
		assertEquals("[a, b]", titles(query).toString());

		query = new BmobQuery<HouseLease>();
		// A map is passed as the value of an equality condition, so `$lt` reaches the server
		// inside it. The server rejects it, and titles() reports the error as code 102.
		query.addWhereEqualTo("price", Collections.singletonMap("$lt", 3));
		assertEquals("[102 unsupported operator $lt.]", titles(query).toString());
		final AtomicReference<String> update = new AtomicReference<String>();
		// Updating a row with the id "nope" fails, and the error reaches onFailure with code 101.
		new HouseLease().update(app, "nope", new UpdateListener() {
			public void onSuccess() {
				update.set("ok");
			}

			public void onFailure(int code, String msg) {
				update.set(code + " " + msg);
			}
		});
		waitFor(() -> update.get() != null);
		assertEquals("101 object not found for nope.", update.get());
		// An error reply without data, and a reply without a result, still reach the listener.
		String[] reply = { "{\"result\":{\"code\":101,\"message\":\"gone\"}}" };
		// Port 0 lets the OS pick a free port, which is read back later through getAddress().
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", ex -> {
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bare.start();
		try {
			// Points the SDK at this server, so the next queries receive the hand-written replies.
			System.setProperty("bmob.host", "http://127.0.0.1:" + bare.getAddress().getPort());
			assertEquals("[101 gone]", titles(new BmobQuery<HouseLease>()).toString());
			// A reply that has data but no result field makes the query fail with a code starting
			// 9002.
			reply[0] = "{\"data\":{}}";
			assertTrue(titles(new BmobQuery<HouseLease>()).get(0).startsWith("9002 "));
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave it bound.
			bare.stop(0);
		}
		// After initializing with a null key, the query fails with a code starting 9001.
		Bmob.initialize(app, null);
		assertTrue(titles(new BmobQuery<HouseLease>()).get(0).startsWith("9001 "));
	}

	@Test
	public void readTextAndHttpHeaderHelpers() throws Exception {
		String json = "{\"a\":\"b\"}";
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
			gz.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Plain UTF-8 bytes come back unchanged. The gzip stream of the same JSON is unpacked to
		// the same text, and a single byte is returned as text too.
		assertEquals(json, design.readText(json.getBytes(StandardCharsets.UTF_8)));
		assertEquals(json, design.readText(zipped.toByteArray()));
		assertEquals("x", design.readText(new byte[] { 'x' }));
		// Asking with the application and with its base context must return the same object.
		assertSame(design.getInstance(app), design.getInstance(app.getBaseContext()));

		Map<String, String> h = new HashMap<String, String>();
		h.put("Cache-Control", "no-cache");
		// `no-cache` means the response is not cached, so no entry is produced.
		assertNull(WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], h)));
		h.put("Cache-Control", "public, max-age=60");
		h.put("ETag", "e1");
		long now = System.currentTimeMillis();
		// With max-age=60, both the ttl and the soft ttl come out as about now + 60000 ms. The
		// 2000 ms slack covers the time spent between reading the clock and parsing.
		Cache.Entry entry = WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], h));
		assertTrue(Math.abs(entry.ttl - now - 60000) < 2000 && entry.softTtl == entry.ttl);
		assertEquals("e1", entry.etag);
		h.remove("Cache-Control");
		// Without Cache-Control, the lifetime is Expires minus Date, which is five minutes or
		// 300000 ms here, counted from the current time.
		h.put("Date", "Sun, 06 Nov 1994 08:49:37 GMT");
		h.put("Expires", "Sun, 06 Nov 1994 08:54:37 GMT");
		entry = WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], h));
		assertTrue(Math.abs(entry.ttl - System.currentTimeMillis() - 300000) < 2000);
		// The Date header is parsed into epoch milliseconds and kept as the server date.
		assertEquals(784111777000L, entry.serverDate);
		// A date that cannot be parsed gives 0 rather than an exception.
		assertEquals(0, WeiboLogin.parseDateMillis("yesterday"));

		h.put("Content-Type", "text/html; charset=UTF-8");
		// The charset is read from the Content-Type parameter. When the header has none,
		// ISO-8859-1 is returned.
		assertEquals("UTF-8", WeiboLogin.getCharset(h));
		h.put("Content-Type", "text/html");
		assertEquals("ISO-8859-1", WeiboLogin.getCharset(h));
	}

	@Test
	public void dateStringVersionAndUpdateHelpers() throws Exception {
		// GregorianCalendar months are zero-based, so month 0 is January.
		long t = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis();
		assertEquals("2020-01-02 03:04:05", DateUtils.format(t));
		assertEquals("2020-01-02", DateUtils.dateFormat1(t));
		long now = System.currentTimeMillis();
		// A time one second in the future still shows as "刚刚" (just now), not as a negative age.
		assertEquals("刚刚", DateUtils.friendDate(now + 1000));
		assertEquals("5秒前", DateUtils.friendDate(now - 5000));
		// 150000 ms is two and a half minutes, which shows as "2分钟前", so partial minutes are
		// dropped.
		assertEquals("2分钟前", DateUtils.friendDate(now - 150000));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A day string from yesterday counts as expired, while today's does not.
		assertTrue(DateUtils.expire(DateUtils.dateFormat1(yesterday.getTimeInMillis())));
		assertFalse(DateUtils.expire(DateUtils.dateFormat1(now)));
		// The value for the last day of a month is the midnight that starts the next month, that
		// is, the first millisecond after the given day.
		assertEquals(new GregorianCalendar(2020, 1, 1).getTimeInMillis(), DateUtils.genDayMaxMillis("2020-01-31"));

		EditText filled = new EditText(app);
		filled.setText("a");
		EditText blank = new EditText(app);
		blank.setText("  ");
		// isContinue is true for a filled field and for no fields at all.
		assertTrue(StringUtils.isContinue(filled) && StringUtils.isContinue());
		// One whitespace-only field is enough to make it false, and a null field also gives false.
		assertFalse(StringUtils.isContinue(filled, blank) || StringUtils.isContinue(filled, null));

		// The update server is started to offer version code 2 named "2.0", while the app itself
		// reports code 1 and "1.0".
		standin.UpdateServer.start(2, "2.0");
		assertEquals(1, AutoUpdateUtils.getVersion(app));
		assertEquals("1.0", AutoUpdateUtils.getVerName(app));
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("verCode", "1"));
		// Posting verCode 1 returns the server's JSON, which carries the newer code 2.
		assertTrue(AutoUpdateUtils.post_to_server(form).toString().contains("\"verCode\":2"));
	}
}
