/*
 * Persists the login token and the logged-in user in a private SharedPreferences file, with the
 * user stored as a fastjson string, through one lazily created instance bound to the application
 * context. Each setter writes synchronously with commit, so a following getter or a restarted app
 * reads the new value.
 */
package com.norteria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norteria.model.UserModel;

/**
 * 登录凭证和用户信息，保存在SharedPreferences中，重启应用后仍保持登录。
 */
public class UserUtil {

    private static final String PREFERENCES_NAME = "user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";

    private static UserUtil instance;

    private Context context;
    private SharedPreferences preferences;

    private UserUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UserUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 登录凭证
     *
     * @return 未登录时为空字符串
     */
    public String getUserToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    public void setUserToken(String token) {
        // A null token is stored as the empty string, the same value getUserToken returns when
        // nothing was saved, so an emptiness check tells whether anyone is logged in.
        preferences.edit().putString(KEY_TOKEN, token == null ? "" : token).commit();
    }

    /**
     * 登录用户的信息
     *
     * @return 从未保存过时为null
     */
    public UserModel getUserInfo() {
        String json = preferences.getString(KEY_USER, null);
        // Both a missing key and an empty stored string read as no user.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, UserModel.class);
    }

    public void setUserInfo(UserModel userModel) {
        // Passing null writes a null value, which SharedPreferences treats as removing the key, so
        // getUserInfo then returns null.
        preferences.edit().putString(KEY_USER, userModel == null ? null : JSON.toJSONString(userModel)).commit();
    }
}
