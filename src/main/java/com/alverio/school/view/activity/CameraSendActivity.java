/*
 * Shows a captured photo and lets the user cancel it or send it back as this screen's result, with
 * the flow chosen by the IMAGE_TYPE extra. In WORKLINE mode the image is compressed and uploaded
 * with a progress dialog. The upload callback passes the bean through mBaseHandler as an
 * IMG_GET_URL message. handleBaseMessage then wraps the local path and remote URL in an
 * ImageViewBean inside a "bundle" extra. In any other mode the ImageBean goes straight back under
 * "single_image_select": untouched when the original-image box is checked, and otherwise after a
 * compression attempt.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;

import java.io.File;
import java.io.IOException;

public class CameraSendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the incoming ImageBean; the same bean object is changed in place by
     * compression and upload.
     */
    public static final String IMAGE_DATA = "image_data";

    /**
     * Intent key for the mode string; only WORKLINE changes behaviour, and any other value,
     * including null, takes the chat path.
     */
    public static final String IMAGE_TYPE = "image_type";
    public static final String WORKLINE = "workline";
    public static final String CHAT = "chat";

    /**
     * Handler message code sent after a successful upload; its obj carries the ImageBean whose URI
     * is now the remote URL.
     */
    public static final int IMG_GET_URL = 6;

    private ImageBean bean;

    private CheckBox isOri;
    private TextView sendBtn;
    private TextView cancelBtn;
    private String imageType;
    private ImageView displayImage;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_send);
        init();
        Intent intent = getIntent();
        if (intent != null) {
            bean = (ImageBean) intent.getParcelableExtra(IMAGE_DATA);
            imageType = intent.getStringExtra(IMAGE_TYPE);

            // WORKLINE mode relabels the send button and hides the checkbox, because that path
            // always compresses and never returns the original.
            if (imageType != null && TextUtils.equals(imageType, WORKLINE)) {
                // 动态圈的时候显示为完成
                sendBtn.setText(getString(R.string.img_camera_finish));
                // 动态圈的时候隐藏查看原图的多选框
                isOri.setVisibility(View.GONE);
            }
        }

        // A bean without a URI still reaches the loader, as an empty string, so the failure image
        // from loadFailedOptions is shown.
        if (bean != null)
            imageLoader.displayImage(bean.getImageUri() == null ? "" : bean.getImageUri().toString(), displayImage, MainApplication.loadFailedOptions);
        // Registers with the application's activity list; onDestroy removes it again, so the two
        // calls must stay paired.
        MainApplication.addActivity(this);
    }

    /**
     * 处理Handler消息
     *
     * @param msg
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // The dialog is dismissed before the null check, so a null bean still closes it but leaves
        // the screen open with no result set.
        if (msg.what == IMG_GET_URL) {
            dismissProgressDialog();
            ImageBean bean = (ImageBean) msg.obj;
            if (bean != null) {
                WorklineEditOrSendActivity.ImageViewBean viewBean = new WorklineEditOrSendActivity.ImageViewBean();
                // LocUri gets the compressed local path and Url gets the uploaded address, because
                // the success callback replaced only the URI.
                viewBean.setLocUri(bean.getTopImageName());
                viewBean.setUrl(bean.getImageUri().toString());
                viewBean.setName(bean.getFolderName());
                Bundle bundle = new Bundle();
                Intent intent = new Intent(CameraSendActivity.this,
                        WorklineEditOrSendActivity.class);
                bundle.putSerializable("single_image_select", viewBean);
                intent.putExtra("bundle", bundle);
                setResult(Activity.RESULT_OK, intent);
                CameraSendActivity.this.finish();
                AppUtil.transitionSlideLeft(mContext);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除Activity
        MainApplication.removeActivity(this);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Must run before the intent is read in onCreate, because the WORKLINE branch changes
        // sendBtn and isOri.
        isOri = (CheckBox) findViewById(R.id.activity_camera_send_check);
        sendBtn = (TextView) findViewById(R.id.activity_camera_send_send);
        cancelBtn = (TextView) findViewById(R.id.activity_camera_send_cancel);
        sendBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        displayImage = (ImageView) findViewById(R.id.activity_camera_send_image);
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppUtil reports a click too soon after the last one, so a double tap
        // cannot start two compressions or uploads.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_camera_send_cancel:
                // 如果点击取消 就之返回拍照界面重新拍照 可理解为onBackPressed();
                CameraSendActivity.this.finish();
                AppUtil.transitionSlideLeft(mContext);
                break;
            case R.id.activity_camera_send_send:
                if (TextUtils.equals(imageType, WORKLINE)) {
                    // 如果是动态圈发布的
                    loadProgressDialog(getString(R.string.workline_imgs_uploading));
                    try {
                        // If compression returns null or throws, the bean keeps its original path
                        // and URI, and the finally block still uploads that uncompressed file.
                        File oldFile = ImageCompressor.compressImage(CameraSendActivity.this, bean.getTopImageName());
                        if (oldFile != null) {
                            // 压缩成功
                            bean.setTopImageName(oldFile.getAbsolutePath());
                            bean.setImageUri(Uri.fromFile(oldFile));
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bean != null) {
                            // Upload is skipped only when bean is null. On failure the dialog
                            // is closed with a toast, and this screen stays open for another try.
                            FileUploader.uploadFile(GeneralManager.getFileServer2(), bean.getImageUri().toString(), FileManager.DirType.workline, "" + MainApplication.currentPerson.getProfileId(),
                                    -1, new FileUploader.UploadCallback() {
                                        @Override
                                        public void onResult(boolean isSuccess, String url, int endBytes) {
                                            if (isSuccess) {
                                                // Swaps the local file URI for the returned URL
                                                // before handing the bean to handleBaseMessage.
                                                bean.setImageUri(Uri.parse(url));
                                                Message msg = new Message();
                                                msg.what = IMG_GET_URL;
                                                msg.obj = bean;
                                                mBaseHandler.sendMessage(msg);
                                            } else {
                                                dismissProgressDialog();
                                                mToast.show(getString(R.string.upload_fail));
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // 如果是原图，就直接返回原图
                    if (isOri.isChecked()) {
                        // With no bean there is nothing to return, so the tap is ignored and the
                        // screen stays open.
                        if (bean == null) {
                            return;
                        }
                        Intent intent = new Intent(CameraSendActivity.this,
                                ChatActivity.class);
                        intent.putExtra("single_image_select", bean);
                        // 设置当前Activity的返回
                        setResult(Activity.RESULT_OK, intent);
                        CameraSendActivity.this.finish();
                        AppUtil.transitionSlideLeft(mContext);
                    } else {
                        // 如果是非原图，就将原图写入临时路径并返回临时路径
                        try {
                            // Errors are only logged here; the finally block returns the bean
                            // either way, compressed if compression succeeded or unchanged if it
                            // failed.
                            File oldFile = ImageCompressor.compressImage(CameraSendActivity.this, bean.getTopImageName());
                            if (oldFile != null) {
                                // 压缩成功
                                bean.setTopImageName(oldFile.getAbsolutePath());
                                bean.setImageUri(Uri.fromFile(oldFile));
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            Intent intent = new Intent(CameraSendActivity.this,
                                    ChatActivity.class);
                            intent.putExtra("single_image_select", bean);
                            // 设置当前Activity的返回
                            setResult(Activity.RESULT_OK, intent);
                            CameraSendActivity.this.finish();
                            AppUtil.transitionSlideLeft(mContext);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 设置返回图标的点击
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Runs the base back handling first and then plays the slide-left exit transition.
        AppUtil.transitionSlideLeft(mContext);
    }

    // 设置返回键的点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, ignoring auto-repeats. The method returns
        // false for every key without calling the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

}
