/*
 * Lets an admin change a circle's cover image, name and summary, starting from the CircleDB passed
 * in the "circleDB" extra. Name and summary are edited in EditCircleInfoActivity and come back
 * through onActivityResult. A picked image is shown at once but uploaded only on save. Saving asks
 * for a code in a dialog, then uploads the original image and a compressed copy side by side. Each
 * upload success posts GET_IMG_URL, and handleBaseMessage calls editCircle once both URLs are
 * known, or at once with blank URLs when only text changed. setModifyCircleResult writes the saved
 * values into circleDB, which back navigation returns to the caller.
 */
package com.alverio.school.view.circle.manage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CloudFileUploader;
import com.alverio.school.util.ImageCompressor;
import com.alverio.school.util.ImageLoadEngine;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.VerifyCodeDialog;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.manage.task.CircleEditTask;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class CircleDetailActivity extends BaseCircleActivity<CircleEditTask> implements View.OnClickListener
{

    /**
     * Circle being edited, read from the intent; setModifyCircleResult updates it and
     * HandleLeftNavBtn hands it back to the caller.
     */
    private CircleDB circleDB;
    private RelativeLayout rl_update_circleimg;
    private ImageView iv_msg_update_circleimg;
    private ChatTextView tv_circle_abstract;
    private ChatTextView tv_circle_name;
    /**
     * Request code for the name editor; its "content" result replaces the name text.
     */
    public static final int CIRCLE_NAMDE_WITH_DATA = 3070;
    public static final int CIRCLE_SUMMARY_WITH_DATA = 3080;
    /**
     * Handler message code sent after each successful upload, and directly when no image changed;
     * msg.obj carries the entered code.
     */
    public static final int GET_IMG_URL = 3090;
    /**
     * Local file of the picked image; a non-blank value means a new cover is pending, and
     * setModifyCircleResult clears it after a save.
     */
    private String path;
    /**
     * path_temp is the compressed copy's local file and path_temp_url its uploaded URL; the URL is
     * reset to "" before each image save.
     */
    private String path_temp, path_temp_url;
    /**
     * Uploaded URL of the original image; blank until that upload succeeds in the current save.
     */
    private String path_url;
    private static final int REQUEST_CODE_CHOOSE_PIC = 23;
    /**
     * Set by setModifyCircleResult; decides whether going back returns RESULT_OK with the updated
     * circle.
     */
    boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.alverio.school.R.layout.activity_circle_detail);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        initIntent();
        titleText.setText(R.string.detail);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn("保存");
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();

    }

    private void initIntent()
    {
        circleDB = (CircleDB) getIntent().getSerializableExtra("circleDB");
    }

    private void initData()
    {
        // With no circle in the intent, the views keep their layout defaults.
        if (circleDB == null)
        {
            return;
        }
        Glide.with(mContext).load(circleDB.getCoverImage()).into(iv_msg_update_circleimg);
        tv_circle_abstract.setSpanRemindText(circleDB.getSummary());
        tv_circle_name.setSpanRemindText(circleDB.getTitle());
    }

    private void initView()
    {
        iv_msg_update_circleimg = (ImageView) findViewById(com.alverio.school.R.id.iv_msg_update_circleimg);
        // The image view gets no listener; taps on the surrounding row open the picker.
        findViewById(com.alverio.school.R.id.rl_update_circleimg).setOnClickListener(this);
        findViewById(com.alverio.school.R.id.ll_circle_name).setOnClickListener(this);
        findViewById(com.alverio.school.R.id.ll_circle_abstract).setOnClickListener(this);
        tv_circle_name = (ChatTextView) findViewById(com.alverio.school.R.id.tv_circle_name);
        tv_circle_abstract = (ChatTextView) findViewById(com.alverio.school.R.id.tv_circle_abstract);

    }

    @Override
    public void onClick(View v)
    {
        // Both text rows open the same editor with flag 1 or 2 and the current text, under
        // different request codes so onActivityResult knows which field to fill.
        switch (v.getId())
        {
            case com.alverio.school.R.id.rl_update_circleimg:
                handlePicClick();
                break;
            case com.alverio.school.R.id.ll_circle_name:
                Intent intent = new Intent();
                intent.setClass(mContext, EditCircleInfoActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("content", tv_circle_name.getText().toString());
                intent.putExtra("title", "Circle name");
                startActivityForResult(intent, CIRCLE_NAMDE_WITH_DATA);
                AppUtil.transitionSlide(mContext);
                break;
            case com.alverio.school.R.id.ll_circle_abstract:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, EditCircleInfoActivity.class);
                intent1.putExtra("flag", 2);
                intent1.putExtra("content", tv_circle_abstract.getText().toString());
                intent1.putExtra("title", "Introduction");
                startActivityForResult(intent1, CIRCLE_SUMMARY_WITH_DATA);
                AppUtil.transitionSlide(mContext);
                break;
        }

    }

    @Override
    protected void HandleLeftNavBtn()
    {
        // Only after a successful save is a result set; otherwise the caller gets no RESULT_OK and
        // keeps its old data.
        if (modified)
        {
            Intent intent = new Intent();
            intent.putExtra("circleDB", circleDB);
            setResult(RESULT_OK, intent);
        }
        super.HandleLeftNavBtn();

    }

    @Override
    protected void handleBaseMessage(final Message msg)
    {
        super.handleBaseMessage(msg);
        // Runs on each GET_IMG_URL. With a new image, two messages arrive, one per upload. The
        // first finds one URL still blank and path set, so it returns. The second finds both URLs
        // set and sends the edit. Example: original done first gives path_url set and
        // path_temp_url "", so it waits; compressed done next sends editCircle(..., path_url,
        // path_temp_url). With no image, path is blank, so the text-only edit goes out with empty
        // URLs.
        if (msg.what == GET_IMG_URL)
        {
            logger.info("circletest  path_temp_url == " + path_temp_url + ")(path_url == " + path_url);
            //原图与压缩图尚未都上传完成
            if (AppUtil.isBlank(path_temp_url) || AppUtil.isBlank(path_url))
            {
                //如果图片是却有修改的
                if (!AppUtil.isBlank(path))
                {
                    return;
                }
                //修改的是圈子名称或简介
                getTask().editCircle(circleDB.getCircleId(), msg.obj.toString(), tv_circle_name.getText().toString(), tv_circle_abstract.getText().toString(), "", "");
                return;
            }
            // Both uploads finished: original URL first, then compressed URL.
            getTask().editCircle(circleDB.getCircleId(), msg.obj.toString(), tv_circle_name.getText().toString(), tv_circle_abstract.getText().toString(), path_url, path_temp_url);
        }
    }

    @Override
    public CircleEditTask createTask()
    {
        return new CircleEditTask();
    }

    private void handlePicClick()
    {
        // Single-image picker with capture off; the choice comes back to onActivityResult under
        // REQUEST_CODE_CHOOSE_PIC.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectablePerMediaType(1, 1)
                .gridExpectedSize(getResources().getDimensionPixelSize(com.alverio.school.R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new ImageLoadEngine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.alverio.school.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or editor leaves all fields as they were.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode)
        {
            case 1:
                break;
            case REQUEST_CODE_CHOOSE_PIC:
                List<Uri> picUris = Matisse.obtainResult(data);
                List<String> picPaths = Matisse.obtainPathResult(data);
                logger.info("图片： uri :" + picUris + " path : " + picPaths);
                // maxSelectablePerMediaType(1, 1) limits the pick to one path; a later pick
                // replaces the pending one.
                path = Matisse.obtainPathResult(data).get(0);
                insertThumbPicture(picPaths);
                break;
            case CIRCLE_NAMDE_WITH_DATA:
                // Only the view changes here; HandleRightNavBtn compares it with circleDB and
                // onConfirm sends it.
                tv_circle_name.setSpanRemindText(data.getStringExtra("content"));
                break;
            case CIRCLE_SUMMARY_WITH_DATA:
                tv_circle_abstract.setSpanRemindText(data.getStringExtra("content"));
                break;
        }
    }

    private void insertThumbPicture(List<String> paths)
    {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The preview loads only when exactly one path came back.
        if (paths != null && paths.size() == 1)
        {
            String path = paths.get(0);
            Glide.with(mContext).load(path).into(iv_msg_update_circleimg);
        }
    }

    @Override
    protected void HandleRightNavBtn()
    {
        super.HandleRightNavBtn();

        // Nothing picked and both texts equal to the stored title and summary means nothing to
        // save, so no dialog is shown. TextUtils.equals counts two nulls as equal.
        if (AppUtil.isBlank(path) && TextUtils.equals(tv_circle_name.getText().toString(), circleDB.getTitle()) && TextUtils.equals(tv_circle_abstract.getText().toString(), circleDB.getSummary()))
        {
            mToast.show("没有修改...");
        }
        else
        {
            VerifyCodeDialog.showEditCircleDialog("管理员验证", "确认", mContext, new VerifyCodeDialog.CodeCallback()
            {
                @Override
                public void onCancel()
                {
                }

                @Override
                public void onConfirm(final String code)
                {
                    // The progress dialog stays up until showError or setModifyCircleResult
                    // dismisses it.
                    loadProgressDialog();
                    if (!AppUtil.isBlank(path))
                    {
                        // URLs from an earlier try are cleared so handleBaseMessage waits for both
                        // fresh uploads of this save.
                        path_temp_url = "";
                        path_url = "";
                        // Compression runs on the io scheduler and its result comes back on the
                        // main thread, where onNext starts the compressed upload.
                        Observable.create(new Observable.OnSubscribe<String>()
                        {
                            @Override
                            public void call(Subscriber<? super String> subscriber)
                            {
                                try
                                {
                                    // On IOException onError is sent instead, so no
                                    // compressed upload starts.
                                    subscriber.onNext(ImageCompressor.compress(mContext, path).getAbsolutePath());
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    // If compression fails, the original upload still runs, but
                                    // its message then finds path_temp_url blank and path set, so
                                    // no edit is sent.
                                    subscriber.onError(e);
                                    return;
                                }
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>()
                                {
                                    @Override
                                    public void onCompleted()
                                    {
                                        logger.info("circletest onCompleted == " + path);
                                    }

                                    @Override
                                    public void onError(Throwable e)
                                    {
                                        showError("压缩图片失败");
                                        logger.info("circletest onError == " + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(String compressedPath)
                                    {
                                        // Stored so the success log can show which compressed file
                                        // went up.
                                        path_temp = compressedPath;
                                        CloudFileUploader.getInstance().uploadFileAsync(path_temp, new Action1()
                                        {
                                            @Override
                                            public void call(Object cloudFileResponse)
                                            {
                                                logger.info("circletest 上传压缩图成功 path_temp == " + path_temp);
                                                CloudFileIdResp cloudFileResp = (CloudFileIdResp) cloudFileResponse;
                                                // This URL must be set before the message is sent,
                                                // since handleBaseMessage reads it on arrival.
                                                path_temp_url = cloudFileResp.getFileUrl();
                                                Message message = new Message();
                                                message.what = GET_IMG_URL;
                                                message.obj = code;
                                                mBaseHandler.sendMessage(message);

                                            }
                                        }, new Action1()
                                        {
                                            @Override
                                            public void call(Object throwable)
                                            {
                                                logger.info("circletest 上传压缩图失败 throwable == " + ((Throwable) throwable).getMessage());
                                                showError("上传压缩图失败");
                                                dismissProgressDialog();
                                            }
                                        });
                                    }
                                });
                        // The original upload starts right away, in parallel with compression, so
                        // either upload may finish first.
                        CloudFileUploader.getInstance().uploadFileAsync(path, new Action1()
                        {
                            @Override
                            public void call(Object cloudFileResponse)
                            {
                                logger.info("circletest 上传图成功 path == " + path);
                                CloudFileIdResp cloudFileResp = (CloudFileIdResp) cloudFileResponse;
                                path_url = cloudFileResp.getFileUrl();
                                Message message = new Message();
                                message.what = GET_IMG_URL;
                                message.obj = code;
                                mBaseHandler.sendMessage(message);

                            }
                        }, new Action1()
                        {
                            @Override
                            public void call(Object throwable)
                            {
                                logger.info("circletest 上传原图失败 throwable == " + ((Throwable) throwable).getMessage());
                                showError("上传原图失败");
                                dismissProgressDialog();
                            }
                        });
                    }
                    else
                    {
                        // No new image: the message goes straight to the text-only branch of
                        // handleBaseMessage.
                        Message message = new Message();
                        message.what = GET_IMG_URL;
                        message.obj = code;
                        mBaseHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Shared failure path: closes the progress dialog, shows the message and sets
     * VerifyCodeDialog's countdown to 0.
     */
    public void showError(String errormag)
    {
        dismissProgressDialog();
        mToast.show(errormag);
        VerifyCodeDialog.setCountdownSeconds(0);
    }

    /**
     * Updates circleDB with the saved name and summary and marks the screen modified, so back
     * navigation returns the circle.
     */
    public void setModifyCircleResult()
    {
        dismissProgressDialog();
        modified = true;
        //未修改图片时保留原封面
        if (!AppUtil.isBlank(path_url))
        {
            // path_url is blank in a text-only save, because the fields were cleared after the
            // last save.
            circleDB.setCoverImage(path_url);
        }
        circleDB.setSummary(tv_circle_abstract.getText().toString());
        circleDB.setTitle(tv_circle_name.getText().toString());
        // All image state is cleared so the next save without a new pick goes the text-only way.
        path = "";
        path_temp = "";
        path_temp_url = "";
        path_url = "";
        mToast.show("修改成功");
        VerifyCodeDialog.setCountdownSeconds(0);
        // IndexActivity's static handler gets the updated circle only when it is non-null.
        if (IndexActivity.messageHandler != null)
        {
            Message message = new Message();
            //通知圈子列表修改了圈子的内容或图片
            message.what = 1503;
            message.obj = circleDB;
            IndexActivity.messageHandler.sendMessage(message);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press, not repeats, goes through HandleLeftNavBtn so the result is set;
        // super.onKeyDown is never called and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            HandleLeftNavBtn();
        }
        return false;
    }

}
