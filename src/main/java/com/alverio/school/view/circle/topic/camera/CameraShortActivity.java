/*
 * Opens a full-screen portrait camera screen built on JCameraView that takes a photo or records a
 * short video and returns it to the calling activity. A photo is saved and its path returned with
 * result code 101. A video returns the video url and the saved first-frame path with
 * TopicPushlishActivity.REQUEST_CODE_CAMERA_VIDEO. A camera error returns result code 103 with no
 * extras. The activity passes its resume and pause calls on to the camera view and hides the
 * system bars each time it starts.
 */
package com.alverio.school.view.circle.topic.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.alverio.school.R;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.circle.topic.publish.TopicPushlishActivity;

public class CameraShortActivity extends AppCompatActivity {

    private JCameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_circle_topic_camera);

        cameraView = findViewById(R.id.jcameraview);
        //设置视频保存路径
        String path = Environment.getExternalStorageDirectory().getPath() + "/schoolapp/images";
        cameraView.setSaveVideoPath(path);
        // The feature, tip and quality values are passed straight to JCameraView.
        cameraView.setFeatures(258);
        cameraView.setTip("schoolapp");
        cameraView.setMediaQuality(1600000);
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                // The empty intent still carries the result code, so the caller can tell an error
                // from a normal finish.
                Intent intent = new Intent();
                CameraShortActivity.this.setResult(103, intent);
                CameraShortActivity.this.finish();
            }

            @Override
            public void AudioPermissionError() {
                // Only shows a toast about the missing audio permission; the screen stays open.
                ToastUtils.getInstance(CameraShortActivity.this).showToast("给点录音权限可以?");
            }
        });
        //JCameraView监听
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String picturePath = FileUtil.saveBitmap("schoolapp/images", bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", picturePath);
                CameraShortActivity.this.setResult(101, intent);
                CameraShortActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {

                // The first video frame is saved as an image, so the caller gets an image path in
                // "path" alongside the video url in "video".
                String picturePath = FileUtil.saveBitmap("schoolapp/images", firstFrame);
                Log.i("CJT", "url = " + url + ", Bitmap = " + picturePath);
                Intent intent = new Intent();
                intent.putExtra("path", picturePath);
                intent.putExtra("video", url);
                CameraShortActivity.this.setResult(TopicPushlishActivity.REQUEST_CODE_CAMERA_VIDEO, intent);
                CameraShortActivity.this.finish();
            }
        });
        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets no
        // photo or video.
        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                //LeftClickListener
                CameraShortActivity.this.finish();

            }
        });

        cameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {

            }
        });

        Log.i("CJT", com.cjt2325.cameralibrary.util.DeviceUtil.getDeviceModel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive sticky mode needs KitKat, so newer devices hide both the status and navigation
        // bars while older ones hide only the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        } else {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are passed to the camera view so its camera work follows whether the
        // activity is in the foreground.
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }


}
