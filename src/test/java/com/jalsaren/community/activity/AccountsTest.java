/*
 * Exercises the account flows end to end through the screens and the SDK: sign-up with SMS codes,
 * login and its effect on publishing, Weibo sign-in, mail verification, password reset, the server
 * timestamp and push. Results are read from the server's tables with BmobServer.rows and from the
 * toasts and dialogs the screens show. The helpers find buttons by their visible text and wait
 * until a new toast or dialog appears, so each check reads only what its own action produced.
 */
package com.jalsaren.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import c.This;
import cn.bmob.standin.BmobServer;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.PushListener;
import cn.bmob.v3.listener.ResetPasswordListener;
import cn.bmob.v3.listener.XListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalsaren.community.AppTestSupport;
import com.jalsaren.community.R;
import com.jalsaren.community.base.MyApplication;
import com.jalsaren.community.bean.Users_;
import d.WeiboLogin;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestSupport {
	/** A user row with an e-mail, as the SDK signs one up. */
	public static class Mailed extends BmobUser {
		/**
		 * Gives the saved user row an email column, so that the verify and reset requests for that
		 * address find a match.
		 */
		String email;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Finds views by their visible text and clicks the first one that is a Button, so a label with
	 * the same text is skipped. The test fails if no such button exists.
	 */
	private static void click(Activity a, String text) {
		ArrayList<View> views = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			if (v instanceof Button) {
				v.performClick();
				return;
			}
		}
		fail("no button " + text);
	}

	private static String toastAfter(Runnable action) {
		// The toast count is taken before the action, so an earlier toast with the same text
		// cannot satisfy the wait.
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogAfter(Runnable action) {
		// The previous latest dialog is compared by identity, so only a dialog opened by this
		// action ends the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registerNeedsACodeTakesANameOnceAndRequestsSmsCodes() {
		RegisterActivity r = start(RegisterActivity.class);
		type(r, R.id.regist_user_name, "tom");
		type(r, R.id.regist_user_pwd, "pw");
		type(r, R.id.regist_user_phone, "13800000000");
		// A three-digit code is refused locally with a toast. The four-digit code on the next
		// attempt is accepted.
		type(r, R.id.regist_user_phone_code, "123");
		assertEquals("请输入正确的验证码", toastAfter(() -> click(r, "注册")));
		type(r, R.id.regist_user_phone_code, "1234");
		assertEquals("注册成功！", dialogAfter(() -> click(r, "注册")));
		// The sign-up stored the username, password and phone exactly as they were typed.
		JsonObject user = BmobServer.rows("_User").get(0);
		assertEquals("tom/pw/13800000000", user.get("username").getAsString() + "/"
				+ user.get("password").getAsString() + "/" + user.get("tel").getAsString());
		// Registering the same name again returns the server's duplicate error, and no second user
		// row is added.
		assertEquals("username 'tom' already taken.", toastAfter(() -> click(r, "注册")));
		assertEquals(1, BmobServer.rows("_User").size());

		assertEquals("验证码已发送", toastAfter(() -> click(r, "获取验证码")));
		JsonObject sms = BmobServer.rows("_SmsCode").get(0);
		assertEquals("13800000000", sms.get("phone").getAsString());
		// The server stores the requested phone with a six-digit code.
		assertTrue(sms.get("code").getAsString().matches("\\d{6}"));
		type(r, R.id.regist_user_phone, "");
		// With an empty phone, the server's error message is appended to the failure toast.
		assertEquals("验证码获取失败：mobilePhoneNumber is required.", toastAfter(() -> click(r, "获取验证码")));
	}

	@Test
	public void loginSetsTheUserSoPublishingOpensTheForm() {
		Users_ ann = save(Users_.class, "{\"username\":\"ann\",\"password\":\"pw\"}");
		HouseLeaseActivity house = start(HouseLeaseActivity.class);
		View publish = house.findViewById(R.id.head_back_edit);
		// Before login, the publish button only opens a dialog that asks for a login and starts no
		// activity.
		assertTrue(dialogAfter(publish::performClick).contains("需要登录"));
		assertNull(started(house));

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username_edit, "ann");
		type(login, R.id.login_password_edit, "bad");
		// A wrong password shows a failure dialog and leaves the stored object id unset.
		assertTrue(dialogAfter(() -> click(login, "登录")).startsWith("登录失败！"));
		assertNull(MyApplication.getInstance().getObjId());
		type(login, R.id.login_password_edit, "pw");
		assertEquals("登录成功！", dialogAfter(() -> click(login, "登录")));
		// A successful login stores the user's objectId in MyApplication, which is what
		// isLogined() and the publish button check.
		assertEquals(ann.getObjectId(), MyApplication.getInstance().getObjId());
		assertTrue(house.isLogined());
		publish.performClick();
		assertEquals(HouseLeasePublish.class.getName(), started(house).getComponent().getClassName());
	}

	@Test
	public void weiboLoginSignsUpOnceThenReusesTheStoredAuthData() throws Exception {
		final AtomicReference<JSONObject> got = new AtomicReference<JSONObject>();
		// Failure and cancel throw instead of setting `got`, so the wait below would never see a
		// result on those paths.
		OtherLoginListener listener = new OtherLoginListener() {
			public void onSuccess(JSONObject authData) {
				got.set(authData);
			}

			public void onFailure(int code, String msg) {
				throw new AssertionError(code + msg);
			}

			public void onCancel() {
				throw new AssertionError("cancel");
			}
		};
		// The first Weibo login signs up a new user and saves the auth data, the session token and
		// the user JSON in the `bmob_sp` preferences.
		new WeiboLogin(app, "key", "url", listener).login();
		waitFor(() -> got.get() != null);
		String token = got.get().getJSONObject("weibo").getString("access_token");
		SharedPreferences sp = app.getSharedPreferences("bmob_sp", 0);
		assertEquals(token, new JSONObject(sp.getString("AuthData", "{}")).getJSONObject("weibo").getString("access_token"));
		JsonObject user = BmobServer.rows("_User").get(0);
		assertEquals(user.get("sessionToken").getAsString(), sp.getString("sessionToken", null));
		assertEquals(user.get("objectId").getAsString(), new JSONObject(sp.getString("user", "{}")).getString("objectId"));

		// `got` is cleared so the wait sees only the second login's result. The second login
		// returns the same token and creates no new user row.
		got.set(null);
		new WeiboLogin(app, "key", "url", listener).login();
		waitFor(() -> got.get() != null);
		assertEquals(token, got.get().getJSONObject("weibo").getString("access_token"));
		assertEquals(1, BmobServer.rows("_User").size());
	}

	@Test
	public void mailVerifyResetTimestampAndPushReachTheServer() throws Exception {
		save(Mailed.class, "{\"username\":\"eve\",\"password\":\"pw\",\"email\":\"eve@x.cn\"}");
		final List<String> out = new ArrayList<String>();
		EmailVerifyListener verify = new EmailVerifyListener() {
			public void onSuccess() {
				out.add("ok");
			}

			public void onFailure(int code, String msg) {
				out.add("" + code);
			}
		};
		ResetPasswordListener reset = new ResetPasswordListener() {
			public void onSuccess() {
				out.add("ok");
			}

			public void onFailure(int code, String msg) {
				out.add("" + code);
			}
		};
		PushListener push = new PushListener() {
			public void onSuccess() {
				out.add("ok");
			}

			public void onFailure(int code, String msg) {
				out.add("" + code);
			}
		};
		// Each call below is awaited before the next one starts, so the entries in `out` follow
		// the order of the calls.
		This sdk = new This();
		sdk.requestEmailVerify(app, "eve@x.cn", verify);
		waitFor(() -> out.size() == 1);
		sdk.requestEmailVerify(app, "no@x.cn", verify);
		waitFor(() -> out.size() == 2);
		sdk.resetPassword(app, "eve@x.cn", reset);
		waitFor(() -> out.size() == 3);
		sdk.resetPassword(app, "no@x.cn", reset);
		waitFor(() -> out.size() == 4);
		// Verification and reset succeed for the saved address and fail with 205 for an unknown
		// one.
		assertEquals("[ok, 205, ok, 205]", out.toString());
		// The second mail row stored is the reset request.
		assertEquals("reset", BmobServer.rows("_Mail").get(1).get("type").getAsString());

		sdk.getTimestamp(app, new XListener() {
			public void onSuccess(JsonElement data) {
				out.add(data.getAsString());
			}

			public void onFailure(int code, String msg) {
				out.add("failed " + code);
			}
		});
		waitFor(() -> out.size() == 5);
		// The timestamp is in seconds and must be within 10 s of the local clock.
		assertTrue(out.get(4), Math.abs(Long.parseLong(out.get(4)) - System.currentTimeMillis() / 1000) < 10);

		// pushAlert stores the message under data.alert and the installation target under where.
		sdk.pushAlert(app, "hello", new JSONObject().put("installationId", "i1"), push);
		waitFor(() -> out.size() == 6);
		sdk.pushData(app, new JSONObject().put("k", "v"), null, push);
		waitFor(() -> out.size() == 7);
		List<JsonObject> pushes = BmobServer.rows("_Push");
		assertEquals("hello", pushes.get(0).getAsJsonObject("data").get("alert").getAsString());
		assertEquals("i1", pushes.get(0).getAsJsonObject("where").get("installationId").getAsString());
		assertEquals("v", pushes.get(1).getAsJsonObject("data").get("k").getAsString());
		// pushData with a null target stores no where field, so the push goes to everyone.
		assertTrue(!pushes.get(1).has("where") && out.get(6).equals("ok"));
	}
}
