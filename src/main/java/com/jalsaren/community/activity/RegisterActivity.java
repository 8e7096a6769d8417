/*
 * Signs up a new Bmob user from name, password and phone fields, and can request an SMS code for
 * the phone number. regist_ok rejects a code shorter than four characters after trimming, then
 * calls check before signUp. A successful signup shows a dialog whose OK button closes the screen.
 * getCode sends the phone number as a JSON params object in a POST request and toasts whether the
 * send succeeded.
 */
package com.jalsaren.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import a.design;
import a.the;

import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.XListener;
import cn.bmob.v3.listener.SaveListener;

import com.android.volley.Request;
import com.jalsaren.community.R;
import com.jalsaren.community.base.BaseActivity;
import com.jalsaren.community.bean.Users_;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	EditText uname;
	EditText upwd;
	EditText uphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}
	
	public void initViews(){
		uname = (EditText)findViewById(R.id.regist_user_name);
		upwd = (EditText)findViewById(R.id.regist_user_pwd);
		uphone = (EditText)findViewById(R.id.regist_user_phone);
	}
	public void regist_ok(View v){
		EditText et = (EditText)findViewById(R.id.regist_user_phone_code);
		String code = et.getText().toString();
		final Users_ u = new Users_();
		// Directs the signup to the built-in user table name.
		u.setTableName("_User");
		// Length is counted after trim, so " 123 " becomes "123" and is rejected, while "1234"
		// passes. The characters themselves are not checked here.
		if(code == null || code.trim().length()<4){
			toast("请输入正确的验证码");
			return ;
		}
		if(!check(uname,upwd,uphone)){
			toast("请填写正确的信息！");
			return ;
		}
		u.setUsername(uname.getText().toString());
		u.setPassword(upwd.getText().toString());
		// The phone number is stored on the user as tel.
		u.setTel(uphone.getText().toString());
		u.signUp(this, new SaveListener(){
			
			@Override
			public void onSuccess() {
				new AlertDialog.Builder(RegisterActivity.this).setTitle("注册信息").setMessage("注册成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				// Failure shows the server's message and leaves the form filled for another try.
				toast(arg1);
			}
		}); 
	}
	
	/**
	 * 数据正确性效验
	 */
	private boolean check(EditText nameEdit,EditText pwdEdit,EditText phoneEdit){
		return true;
	}
	
	public void regist_cancel(View v ){
		finish();
	}
	public void getCode(View v){
		EditText et = (EditText)findViewById(R.id.regist_user_phone);
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// If building the JSONObject fails, the stack trace is printed and the request still
			// goes out with an empty map.
			params.put("params", new JSONObject().put("mobilePhoneNumber", et.getText().toString()));
		} catch (JSONException e) {e.printStackTrace();}
		design.getInstance(this).send(new the(this, Request.Method.POST, "api", "/8/requestSmsCode", params), new XListener() {
			@Override
			public void done(String result, BmobException e) {
				// e is null only on success. Otherwise its message is appended to the failure
				// text.
				toast(e == null ? "验证码已发送" : "验证码获取失败：" + e.getMessage());
			}
		});
	}
}
