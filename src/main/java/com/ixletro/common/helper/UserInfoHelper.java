/*
 * Holds the signed-in resident as one in-memory UserInfoTo, mirrored as fastjson text in private
 * preferences, plus a separate login flag. The constructor loads the saved user once. updateUser
 * replaces the user and writes it, and updateLogin sets only the flag.
 */
package com.ixletro.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.module.owner.UserInfoTo;

/**
 * The signed-in resident, kept in the preferences "user_info" so that it outlives the process.
 * Screens change the object that getUserInfoTo gives and save it with updateUser.
 */
public class UserInfoHelper {

	private static UserInfoHelper instance;
	private final Context context;
	private final SharedPreferences prefs;
	private UserInfoTo userInfoTo;

	private UserInfoHelper(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String json = prefs.getString("user", null);
		if (json != null) {
			userInfoTo = JSON.parseObject(json, UserInfoTo.class);
		}
	}

	public static synchronized UserInfoHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new UserInfoHelper(context);
		}
		return instance;
	}

	public UserInfoTo getUserInfoTo() {
		return userInfoTo;
	}

	public String getSid() {
		return userInfoTo == null ? "" : userInfoTo.getSid();
	}

	public String getPhone() {
		return userInfoTo == null ? "" : userInfoTo.getPhone();
	}

	/**
	 * The flag is stored apart from the user and defaults to false, so a saved user can exist
	 * while isLogin is false.
	 */
	public boolean isLogin() {
		return prefs.getBoolean("login", false);
	}

	public void updateUser(UserInfoTo user) {
		userInfoTo = user;
		// Unlike ApartmentInfoHelper.save, this writes even when user is null, and commit blocks
		// until the file is written.
		prefs.edit().putString("user", JSON.toJSONString(user)).commit();
	}

	public void updateLogin(boolean login) {
		prefs.edit().putBoolean("login", login).commit();
	}
}
