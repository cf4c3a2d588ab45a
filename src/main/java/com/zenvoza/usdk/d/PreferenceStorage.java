package com.zenvoza.usdk.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvoza.usdk.a.SdkContext;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 联网接口地址列表(base, sdk, push)的本地存储, 保持顺序.
 */
public class PreferenceStorage {

    private static final String PREFS = "usdk_urls";
    private static final String KEY_BASE = "base_urls";
    private static final String KEY_SDK = "sdk_urls";
    private static final String KEY_PUSH = "push_urls";

    private static final PreferenceStorage INSTANCE = new PreferenceStorage();

    public static PreferenceStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return SdkContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 保存的地址, 没有时为空列表 */
    private synchronized List<String> getUrls(String key) {
        List<String> urls = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    private synchronized void setUrls(String key, List<String> urls) {
        prefs().edit().putString(key, new JSONArray(urls).toString()).commit();
    }

    private synchronized void clearUrls(String key) {
        prefs().edit().remove(key).commit();
    }

    public List<String> getBaseUrls() {
        return getUrls(KEY_BASE);
    }

    public void setBaseUrls(List<String> urls) {
        setUrls(KEY_BASE, urls);
    }

    public void clearBaseUrls() {
        clearUrls(KEY_BASE);
    }

    public List<String> getSdkUrls() {
        return getUrls(KEY_SDK);
    }

    public void setSdkUrls(List<String> urls) {
        setUrls(KEY_SDK, urls);
    }

    public void clearSdkUrls() {
        clearUrls(KEY_SDK);
    }

    public List<String> getPushUrls() {
        return getUrls(KEY_PUSH);
    }

    public void setPushUrls(List<String> urls) {
        setUrls(KEY_PUSH, urls);
    }

    public void clearPushUrls() {
        clearUrls(KEY_PUSH);
    }
}
