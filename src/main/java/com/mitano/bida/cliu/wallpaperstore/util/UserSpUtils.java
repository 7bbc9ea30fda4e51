/*
 * Stores the logged-in UserInfo as a Gson JSON string under a single key in the private
 * "bi_da_user_preference" file, and reads it back. The SharedPreferences handle is cached in a
 * static field by whichever method runs first, so later calls ignore the Context they are given.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserSpUtils {
    private static SharedPreferences sp;
    private static final String key = "userKey";

    public static void putUserBean(Context context, UserInfo user) {
        if (sp == null) {
            // This is the same file BaseActivity uses for its encrypted entries, so
            // BaseActivity.clearUserInfo also erases the user stored here.
            sp = context.getSharedPreferences("bi_da_user_preference", Context.MODE_PRIVATE);
        }
        Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(key, json);
        editor.commit();

    }

    public static UserInfo getUserBean(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("bi_da_user_preference", Context.MODE_PRIVATE);
        }
        Gson gson = new Gson();
        // If nothing was ever stored, the JSON is null and Gson's fromJson returns null, so
        // callers get null before the first putUserBean.
        String json = sp.getString(key, null);
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        UserInfo user = gson.fromJson(json, type);
        return user;
    }
}
