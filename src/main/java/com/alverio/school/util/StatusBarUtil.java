/*
 * Colors the status bar according to the Android version and keeps a tint manager per activity
 * class, so that activity's tint can later be toggled or dropped. On API 23 and above, content is
 * laid out under a light status bar. On API 19 to 22, the bar is made translucent and a
 * StatusBarTintManager draws the given color. setStatusbarVisibility and removeTintManager only
 * affect activities registered by the API 19–22 branch.
 */
package com.alverio.school.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class StatusBarUtil {

	static Logger logger = Logger.getLogger(StatusBarUtil.class);	
	
	//利用 system bar tint
	private static HashMap<String, StatusBarTintManager> tintManagers = new HashMap<String, StatusBarTintManager>();

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setDefaultStatusBarColor(Activity activity){
		int primaryDark = activity.getResources().getColor(android.R.color.darker_gray);
		StatusBarUtil.setStatusBarColor(activity, primaryDark);
	}

    // 6.0 以上使用浅色状态栏并设置内容区底部边距，4.4 以上使用透明状态栏并着色
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColor(Activity activity, int color) {

		// Light mode is requested through StatusBarModeUtil on every version before the version
		// branch, with the primary mode checked first.
		if (StatusBarModeUtil.supportsPrimaryLightMode()) {
			StatusBarModeUtil.setPrimaryLightMode(true, activity);
		} else if (StatusBarModeUtil.supportsSecondaryLightMode()) {
			StatusBarModeUtil.setSecondaryLightMode(true, activity);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			// The bottom padding comes from StatusBarModeUtil.contentBottomPadding; this branch
			// does not use color.
			activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, StatusBarModeUtil.contentBottomPadding);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // 透明状态栏
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            window.setAttributes(winParams);


            StatusBarTintManager tintManager = new StatusBarTintManager(activity);
            tintManager.setTintEnabled(true);
            tintManager.setTintColor(color);

            // Keyed by class name, so two open instances of the same activity share one entry, and
            // the later one replaces the earlier.
            tintManagers.put(activity.getClass().getName(),tintManager);

        }


    }

    // 切换当前 Activity 状态栏着色的显示
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusbarVisibility(Activity activity, boolean visible){
		logger.info("setStatusbarVisibility map == "+tintManagers +")(activityname== "+activity.getClass().getName());
		if (tintManagers == null)return;
        StatusBarTintManager tintManager = tintManagers.get(activity.getClass().getName());
        if (tintManager != null) {
            // Does nothing when the activity has no registered manager.
            tintManager.setTintEnabled(visible);
        }
    }


	// 移除当前 Activity 的着色管理
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeTintManager(Activity activity){

		logger.info("removeTintManager map == "+tintManagers +")(activityname== "+activity.getClass().getName());
		if (tintManagers == null)return;
        // Drops the map's reference to the tint manager that was created with this activity.
        tintManagers.remove(activity.getClass().getName());
    }
}
