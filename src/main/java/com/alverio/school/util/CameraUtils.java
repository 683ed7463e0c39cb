/*
 * Helpers for camera capture and images. startCamera launches the capture intent and then calls
 * showFirstCameraTip. showFirstCameraTip in turn probes the hardware with isCameraAvailable and
 * consults a stored preference. saveImage downloads an image on the shared executor.
 * decodeUriAsBitmap reads a content URI into a Bitmap.
 */
package com.alverio.school.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.protocol.BaseRunable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class CameraUtils {
	static Logger logger = Logger.getLogger(CameraUtils.class);

	/**
	 * 打开摄像机
	 */
	public static void startCamera(Activity act, Fragment fragment, Uri uri) {
		// Either an Activity or a Fragment may be given. If both are non-null, the capture intent
		// is launched twice, each time with request code 1.
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// A video quality value of 1 asks the camera app for high quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		if (act != null) {
			act.startActivityForResult(intent, 1);
			showFirstCameraTip(act);
			// The slide transition is applied only on the Activity path.
			AppUtil.transitionSlide(act);
		}
		if (fragment != null) {
			fragment.startActivityForResult(intent, 1);
			showFirstCameraTip(fragment.getActivity());
		}
	}

	/**
	 * 检测摄像头是否被占用
	 */
	public static boolean isCameraAvailable(Activity activity) {
		Camera camera = null;
		boolean iscanuse = false;

		// Camera.open throws a RuntimeException when the camera cannot be opened, for example when
		// another app holds it.
		try {
			camera = Camera.open();
			iscanuse = true;
		} catch (RuntimeException e) {
			iscanuse = false;
		}
		// The camera is released at once, so the check itself never keeps it open.
		if (camera != null)
			camera.release();
		return iscanuse;
	}

	/**
	 * Static, so it must not hold a tip dialog or the Activity it was shown in.
	 */
	private static Dialog dialog;

	/**
	 * This only does something when the camera cannot be opened. The first time that happens, the
	 * preference defaults to true and is stored as false, and no dialog appears. On every later
	 * busy-camera call the tip dialog is shown.
	 */
	public static void showFirstCameraTip(Activity activity) {
		// is camera is uses
		if (!isCameraAvailable(activity)) {
			boolean has_frist_camera = PrefsUtil.getBoolean2(activity,
					"jkey_frist_camera_app", true,
					"star_prefsname");
			Log.i("testt", "has_frist_camera=" + has_frist_camera);
			if (!has_frist_camera) {
				Dialog dialog = DialogUtils.showHtmlSureDialog(
						activity,
						activity.getString(R.string.chat_camera_title),
						activity.getString(R.string.chat_camera_content),
						activity.getString(R.string.chat_camera_know),
						activity, new DialogUtils.SureDialogListener() {
							@Override
							public void onSure() {
							}
						});
			} else {
				// set has_frist_camera to false:
				PrefsUtil.putBoolean(activity,
						"jkey_frist_camera_app", false,
						"star_prefsname");
			}
		}
	}
	
	/**
	 * The download runs on ThreadUtil.executor. The file name is the current time in milliseconds
	 * plus ".jpg". Errors are only printed.
	 */
	public static void saveImage(final String localPath, final String imageUrl) {
		ThreadUtil.executor.execute(new BaseRunable() {

			@Override
			public void run() {
				try {
					AdvertDownloader.downloadAdvertImage(
							imageUrl,
							localPath,
							Calendar.getInstance()
									.getTimeInMillis() + ".jpg",
							AppUtil.getNankaiDir("/images/"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Decodes the picture at the URI (a cropped head picture). Returns null when the URI cannot be opened;
	 * BitmapFactory also returns null for data it cannot decode. The stream is closed either way.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
