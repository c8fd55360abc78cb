/*
 * Static helpers that read display metrics from the given Context, show toasts, shorten text,
 * compute distances and query or message the launcher. None of them keep state beyond the
 * EARTH_RADIUS constant.
 */
package com.baidu.adp.lib.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 界面和设备相关的工具
 */
public class BdUtilHelper {
	/**
	 * In meters: the WGS84 equatorial radius, treated here as the radius of a sphere.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 11 dip at
		// density 1.5 is 16.5, which gives 17.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getEquipmentWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getEquipmentHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文字超出maxWidth像素时截断并以省略号结尾
	 */
	public static String getTextOmit(TextPaint paint, String text, int maxWidth) {
		// ellipsize returns the text unchanged when it already fits.
		return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
	}

	/**
	 * 两个经纬度之间的球面距离，单位米
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: it takes the central angle from the latitude and longitude
		// differences. For example, one degree of longitude on the equator gives about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 桌面上是否已有该名字的快捷方式（读桌面的收藏表，读不到时按没有处理）
	 */
	public static boolean checkShortCut(Context context, String appName) {
		boolean has = false;
		Cursor c = null;
		try {
			Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
			c = context.getContentResolver().query(uri, new String[] { "title" }, "title=?", new String[] { appName }, null);
			// moveToFirst is true only if at least one favorite has this title. A missing provider
			// or a denied query throws, is logged, and leaves has false.
			has = c != null && c.moveToFirst();
		} catch (Exception e) {
			BdLog.e(BdUtilHelper.class.getName(), "checkShortCut", e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return has;
	}

	/**
	 * 请求桌面添加启动activityClass的快捷方式
	 */
	public static void addShortcut(Context context, String name, String packageName, String activityClass, int iconRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(packageName, activityClass);
		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second copy of an existing shortcut.
		add.putExtra("duplicate", false);
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The icon is passed as a resource of this context's package for the launcher to load.
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		context.sendBroadcast(add);
	}

	/**
	 * 按比例缩小到maxWidth x maxHeight之内（不放大），返回{宽, 高}；尺寸无效时返回null
	 */
	public static int[] getImageResize(int width, int height, int maxWidth, int maxHeight) {
		if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}
		// The scale is capped at 1 so small sizes are never enlarged: 800x600 into 400x400 gives
		// min(0.5, 0.667) = 0.5, so the result is 400x300.
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		return new int[] { (int) (width * scale), (int) (height * scale) };
	}
}
