/*
 * Stores per-user values as strings in one private SharedPreferences file named by APP_ID, and
 * reads them back. Each item has a key constant and a get, cache and clear method. Every method
 * opens the same file on each call and shares no other state. Call order matters only in that a
 * get sees whatever the last cache or clear for that key committed. A get before any cache, or
 * after a clear, returns null. The constants are public and not final, so reassigning one changes
 * where every later call reads and writes.
 */
package com.calnodor;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Config {
	/**应用标识
	 */
	public static String APP_ID = "com.example.fragmentdemo";
	/**用户登陆后唯一标识key
	 */
	public static String KEY_UID = "uid";
	/**用户登陆验证key
	 */
	public static String KEY_TOKEY = "tokey";
	/**用户登陆后昵称
	 */
	public static String KEY_NICKNAME = "nickname";
	/** 用户当前努力币数量.
	 */
	public static String KEY_MYCOL = "mycol";
	/** 我学习课程的数量.
	 */
	public static String KEY_COURNUM = "cournum";
	/** 用户登陆后的真实姓名.
	 */
	public static String KEY_NAME = "name";
	/** 用户登陆后的城市.
	 */
	public static String KEY_CITY = "city";
	/** 用户登陆后的头像.
	 */
	public static String KEY_IMG = "img";
	/** net缓存值.
	 */
	public static String KEY_NET = "net";
	/** 经度.
	 */
	public static String KEY_J = "j";
	/** 纬度.
	 */
	public static String KEY_W = "w";
	/**
	 * Returns the stored uid, or null when nothing was cached or the key was cleared.
	 */
	public static String getUid(Context context){
		return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_UID, null);
	}
	/**
	 * Stores uid under KEY_UID, replacing any earlier value. Passing null removes the key, so a
	 * later getUid returns null.
	 */
	public static void cacheUID(Context context, String uid){
		Editor editor = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, uid);
		// commit writes synchronously on the calling thread. Its boolean result is not checked, so
		// a failed write goes unreported.
		editor.commit();
	}
	public static void clearUID(Context context) {
		Editor editor = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).edit();
		// Removing the key, rather than storing an empty string, is what makes getUid return null
		// afterwards.
		editor.remove(KEY_UID);
		editor.commit();
	}
    
    /**
     * 获取登录验证id
     */
    public static String getTOKEY(Context context){
    	// The null default is what callers get when no token was cached, so they must check for
    	// null before use.
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_TOKEY, null);
    }
    /**
     * 缓存登陆验证id
     */
    public static void cacheTOKEY(Context context, String tokey){
    	// Same pattern as cacheUID, with the preferences held in a local first. Nothing is written
    	// until commit runs.
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_TOKEY, tokey);
		// Each cache method commits on its own, so caching several fields in a row writes the file
		// once per field.
		editor.commit();
    }
	/**
	 * 清除登陆验证id
	 */
	public static void clearTOKEY(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_TOKEY);
		editor.commit();
	}
	/**
	 * 获取登录昵称
	 */
    public static String getNICKNAME(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_NICKNAME, null);
    }
    /**
     * 缓存登陆昵称
     */
    public static void cacheNICKNAME(Context context, String nickname){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_NICKNAME, nickname);
		editor.commit();
    }
	/**
	 * 清除登陆昵称
	 */
	public static void clearNICKNAME(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_NICKNAME);
		editor.commit();
	}
	/**
	 * 获取努力币
	 */
    public static String getMYCOL(Context context){
    	// The value is kept as a String, so a caller that needs a number has to parse it, and must
    	// handle null when nothing was cached.
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_MYCOL, null);
    }
    /**
     * 缓存努力币
     */
    public static void cacheMYCOL(Context context, String mycol){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_MYCOL, mycol);
		editor.commit();
    }
	/**
	 * 清除努力币
	 */
	public static void clearMYCOL(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_MYCOL);
		editor.commit();
	}
	/**
	 * 获取学习课程的数目
	 */
    public static String getCOURNUM(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_COURNUM, null);
    }
    /**
     * 缓存学习课程的数目
     */
    public static void cacheCOURNUM(Context context, String cournum){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_COURNUM, cournum);
		editor.commit();
    }
	/**
	 * 清除学习课程的数目
	 */
	public static void clearCOURNUM(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_COURNUM);
		editor.commit();
	}
	/**
	 * 获取用户登陆后真实姓名
	 */
    public static String getNAME(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_NAME, null);
    }
    /**
     * 缓存用户登陆后真实姓名
     */
    public static void cacheNAME(Context context, String name){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_NAME, name);
		editor.commit();
    }
	/**
	 * 清除用户登陆后真实姓名
	 */
	public static void clearNAME(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_NAME);
		editor.commit();
	}
	/**
	 * 获取用户登陆后城市
	 */
    public static String getCITY(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_CITY, null);
    }
    /**
     * 缓存用户登陆后城市
     */
    public static void cacheCITY(Context context, String city){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_CITY, city);
		editor.commit();
    }
	/**
	 * 清除用户登陆后城市
	 */
	public static void clearCITY(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_CITY);
		editor.commit();
	}
	/**
	 * 获取用户登陆后头像
	 */
    public static String getIMG(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_IMG, null);
    }
    /**
     * 缓存用户登陆后头像
     */
    public static void cacheIMG(Context context, String img){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_IMG, img);
		editor.commit();
    }
	/**
	 * 清除用户登陆后头像
	 */
	public static void clearIMG(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_IMG);
		editor.commit();
	}
	/**
	 * 获取net缓存值
	 */
    public static String getNET(Context context){
    	// Stored exactly as given; nothing here checks or converts its format.
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_NET, null);
    }
    /**
     * 缓存net值
     */
    public static void cacheNET(Context context, String net){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_NET, net);
		editor.commit();
    }
	/**
	 * 清除net缓存值
	 */
	public static void clearNET(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_NET);
		editor.commit();
	}
	/**
	 * 获取经度
	 */
    public static String getJ(Context context){
    	// getJ and getW are cached and cleared independently, so one can be present while the
    	// other is null. A caller using both should check each one.
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_J, null);
    }
    /**
     * 缓存经度
     */
    public static void cacheJ(Context context, String j){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_J, j);
		editor.commit();
    }
	/**
	 * 清除经度
	 */
	public static void clearJ(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_J);
		editor.commit();
	}
	/**
	 * 获取纬度
	 */
    public static String getW(Context context){
    	return context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE).getString(KEY_W, null);
    }
    /**
     * 缓存纬度
     */
    public static void cacheW(Context context, String w){
    	SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(KEY_W, w);
		editor.commit();
    }
	/**
	 * 清除纬度
	 */
	public static void clearW(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_ID, Service.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.remove(KEY_W);
		// Like every clear method, clearW removes only its own key. Clearing all of these values
		// means calling each clear method in turn.
		editor.commit();
	}
}
