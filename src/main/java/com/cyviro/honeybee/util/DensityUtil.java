/*
 * Converts between dp and pixels using the application's display density, rounding by adding 0.5
 * before truncation.
 */
package com.cyviro.honeybee.util;

import com.cyviro.honeybee.MyApplication;

/**
 * dip,px转换
 * */
public class DensityUtil {
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 * */
	public static int dip2px(float dpValue) {
		final float scale = MyApplication.getInstance().getApplicationContext()
				.getResources().getDisplayMetrics().density;
		// For example, 10dp at density 2.75 gives 27.5+0.5=28; a negative input truncates toward
		// zero, so -3dp at density 1 gives -2.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 * */
	
	public static int px2dip(float pxValue) {
		final float scale = MyApplication.getInstance().getApplicationContext()
				.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
