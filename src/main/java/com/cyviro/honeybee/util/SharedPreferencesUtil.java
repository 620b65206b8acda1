/*
 * Wraps the application-wide SharedPreferences from MyApplication with string and string-set
 * reads, synchronous writes and key removal. Instances come only from init, which loads the
 * preferences on its first call. For a null store or an empty key, writes are skipped and reads
 * return an empty string or an empty set. Exceptions from the store are swallowed.
 */
package com.cyviro.honeybee.util;

import android.content.SharedPreferences;

import com.cyviro.honeybee.MyApplication;

import java.util.HashSet;
import java.util.Set;

/*
	类描述：SharedPreferences单位
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil spu;
	private static SharedPreferences sp;

	private SharedPreferencesUtil(){

	}

	public static SharedPreferencesUtil init(){
		if(spu==null){
			spu = new SharedPreferencesUtil();
			initSp();
		}
		return  spu;
	}

	/**
	 * 初始化SharedPreferences，获取项目全局SharedPreferences中对象
	 */
	private static void initSp() {
		sp = MyApplication.getInstance().getSp();
	}

	/**
	 * 插入String值
	 * 
	 * @param key
	 * @param value
	 */
	public void commitString(String key, String value) {
		if (sp != null && !Tools.isEmptyString(key)) {
			try {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString(key, value);
				// commit writes synchronously on the calling thread rather than in the background.
				edit.commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取String值
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key, String defValue) {
		// Returns an empty string rather than defValue when the store is missing or the key is
		// empty; defValue applies only when the key is absent from the store.
		String value = "";
		if (sp != null && !Tools.isEmptyString(key)) {
			try {
				value = sp.getString(key, defValue);
			} catch (Exception e) {
			}
		}
		return value;
	}
	/**
	 * 用来获取类型为Set<String>的值
	 * @param key
	 * @return
	 */
	public Set getHashSet(String key, HashSet defValue){
		// Same fallback pattern as getString: an empty set unless the store is read, in which case
		// defValue is returned for an absent key.
		Set values=new HashSet();
		if (sp != null && !Tools.isEmptyString(key)) {
			try {
				values = sp.getStringSet(key, (Set<String>) defValue);
			} catch (Exception e) {}
		}
		return values;
	}
	/**
	 * 存储Set对象
	 * @param key
	 * @param values
	 */
	public void commitHashSet(String key,HashSet values) {
		if (sp != null && !Tools.isEmptyString(key)) {
			try {
				SharedPreferences.Editor edit = sp.edit();
				edit.putStringSet(key, values);
				edit.commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除String值
	 *
	 * @param key
	 */
	public void removeString(String key) {
		if (sp != null && !Tools.isEmptyString(key)) {
			try {
				SharedPreferences.Editor edit = sp.edit();
				edit.remove(key);
				edit.commit();
			} catch (Exception e) {
			}
		}
	}
}
