/*
 * Composes and publishes a topic for one circle: a title, a body that can hold emoticons, either a
 * grid of picked pictures or a single video, and an optional vote. The circle and school ids
 * arrive as intent extras, and onPostCreate asks the presenter for the user's membership. The
 * presenter answers through showUserState, and every toolbar action and the publish button are
 * blocked until that state is present and allows posting. Media comes back in onActivityResult,
 * which replaces the media container and sets either mThumbAdapter or mPathVideo, clearing the
 * other, so a topic carries pictures or a video but never both. Publishing builds a Topic whose
 * content items go in the order summary, images, video, vote, and the presenter reports back
 * through onSuccess or onError.
 */
package com.alverio.school.view.circle.topic.publish;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.ImageLoadEngine;
import com.alverio.school.util.KeyboardListener;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.topic.camera.CameraShortActivity;
import com.alverio.school.view.circle.topic.vote.VoteActivity;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ExpressionView;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.Topic.ItemImage;
import com.torvodex.common.httpmodule.entity.response.circle.Topic.ItemSummary;
import com.torvodex.common.httpmodule.entity.response.circle.Topic.ItemVideo;
import com.torvodex.common.httpmodule.entity.response.circle.Topic.ItemVotObjId;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class TopicPushlishActivity extends BaseCircleActivity<TopicPublishPresenter>{
    /**
     * Intent extra keys: startActivity writes all three and onCreate reads them back.
     */
    private static final String PARAMS_CIRCLE_ID = "key_circle_id";
    private static final String PARAMS_SCHOOL_ID = "key_school_id";
    private static final String PARAMS_REQUEST_CODE = "key_request_code";
    private static final int REQUEST_CODE_CHOOSE_PIC = 23;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 24;
    /**
     * The camera-video and vote codes are also compared against the result code in
     * onActivityResult, so those screens must finish with these same values as their result codes.
     */
    public static final int REQUEST_CODE_CAMERA_VIDEO = 25;
    public static final int REQUEST_CODE_VOTE = 1000;
    private View mContainerExpression;
    private FrameLayout mContainerMedia;
    private EditTextChatView mEtTitle;
    private EditText mEtContent;
    private String mCircleId;
    private String mSchoolId;
    /**
     * Holds the picked picture paths; it is set to null when a video replaces the pictures, so
     * publish adds image items only while pictures are shown.
     */
    private TopicThumbAdapter mThumbAdapter;
    /**
     * Local path of the chosen video. It is set by insertVideoView and cleared by
     * insertThumbPicture, and when non-empty at publish time it adds a video item and triggers the
     * duration check.
     */
    private String mPathVideo;
    /**
     * Request code passed by the caller, 0 when the extra is absent.
     */
    private int mRequestCOde;
    /**
     * Membership state delivered by showUserState after loadUserState. It stays null until the
     * presenter answers, and handleUserState treats null as "not a member", so all actions are
     * refused until then.
     */
    private CircleUser mCircleUserState;
    /**
     * Code 100 is for video recording (storage, audio, camera) and code 101 for pictures (storage,
     * camera); onRequestPermissionsResult branches on them.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    private final int GET_PERMISSION_REQUEST_PHOTO = 101; //权限申请自定义码
    private View mVoteNotice;
    /**
     * Starts as an empty Vote so the vote button can always fill in the school id and name; it is
     * replaced by the Vote returned from VoteActivity, which keeps earlier options across visits.
     */
    private Vote mVote = new Vote();

    public TopicPushlishActivity() {
    }

    /**
     * When context is an Activity, the screen is started for a result with the caller's
     * requestCode, so the caller later receives RESULT_OK from onSuccess; any other context gets a
     * plain start with no result.
     */
    public static void startActivity(Context context,int requestCode, String circleId, String schoolId){
        Intent intent = new Intent(context,TopicPushlishActivity.class);
        intent.putExtra(PARAMS_CIRCLE_ID,circleId);
        intent.putExtra(PARAMS_SCHOOL_ID,schoolId);
        intent.putExtra(PARAMS_REQUEST_CODE,requestCode);

        if(context instanceof Activity){
            ((Activity) context).startActivityForResult(intent,requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_topic_pushlish);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // The extras must be read here, before onPostCreate uses mCircleId to load the membership
        // state.
        mCircleId = getIntent().getStringExtra(PARAMS_CIRCLE_ID);
        mSchoolId = getIntent().getStringExtra(PARAMS_SCHOOL_ID);
        mRequestCOde = getIntent().getIntExtra(PARAMS_REQUEST_CODE,0);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // initExpressionView sets mContainerExpression, which every click handler and the keyboard
        // listener below use, so it has to run first.
        initBaseView();
        initExpressionView();
        titleText.setText(getString(R.string.topic));
        rightBtn.setTextColor(getResources().getColor(R.color.theme_violet));
        showRightNavaBtn(getResources().getString(R.string.publish));
        showLeftTxtBtn(R.drawable.bg_back_selector);

        mEtTitle = (EditTextChatView)findViewById(R.id.et_new_title);
        mEtContent = (EditText)findViewById(R.id.et_content);
        mContainerMedia = (FrameLayout)findViewById(R.id.container_media);
        findViewById(R.id.iv_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toolbar action is gated by handleUserState, which shows a toast giving the
                // reason when it refuses.
                if(!handleUserState(mCircleUserState))
                    return;

                // Visibility is captured before toggling so the delayed task knows whether the
                // panel was just opened or just closed.
                final boolean wasShown = mContainerExpression.getVisibility() == View.VISIBLE;
                toggleExpressionView(!wasShown);

                // After 200 ms the keyboard is hidden only when the panel has just opened, so the
                // keyboard and the emoticon panel do not share the screen; closing the panel
                // leaves the keyboard as it is.
                mEtContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            if (wasShown) return;

                        AppUtil.hideSoftKeyboard(TopicPushlishActivity.this,mEtTitle);
                    }
                }, 200);
            }
        });
        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!handleUserState(mCircleUserState))
                    return;

                toggleExpressionView(false);
                // When permissions are already granted, or on API levels below 23, the picker
                // opens at once; otherwise it opens from onRequestPermissionsResult.
                getCameraPermissions();
            }
        });
        findViewById(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!handleUserState(mCircleUserState))
                    return;
                toggleExpressionView(false);
                getPermissions();
            }
        });
        mVoteNotice = findViewById(R.id.iv_vote_notice);
        findViewById(R.id.iv_votes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!handleUserState(mCircleUserState))
                    return;
                toggleExpressionView(false);
                // The current title is copied into the vote name on every tap, so VoteActivity
                // opens with the latest title while mVote keeps its earlier options.
                String title = mEtTitle.getText().toString();
                mVote.setSchoolId(mSchoolId);
                mVote.setVoteName(title);
                VoteActivity.startActivity(TopicPushlishActivity.this, REQUEST_CODE_VOTE,title, mVote);
            }
        });
        // Tapping the media area focuses the body and moves the cursor to the end, so typing
        // continues after any existing text; the cursor is not moved when the body is empty.
        mContainerMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtContent.requestFocus();
                AppUtil.showSoftKeyboard(TopicPushlishActivity.this,mEtContent);
                Editable text = mEtContent.getText();
                if(text != null && !TextUtils.isEmpty(text.toString())){
                    String content =  text.toString();
                    mEtContent.setSelection(content.length());
                }
            }
        });
        // Showing the keyboard closes the emoticon panel; together with the delayed hide in the
        // emoticon button handler, this keeps the panel and the keyboard from appearing together.
        KeyboardListener.setListener(this, new KeyboardListener.SoftKeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                toggleExpressionView(false);
            }

            @Override
            public void onKeyboardHide(int i) {

            }
        });
        // Asynchronous membership lookup for this circle and the current profile; the result
        // arrives in showUserState.
        getTask().loadUserState(mCircleId, GeneralManager.getProfileId2());
    }

    /**
     * 获取动态权限 存储 相机
     */
    private void getCameraPermissions() {
        // Runtime permission requests apply only from API 23; below that, the code goes straight
        // to the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
               handlePicClick();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST_PHOTO);
            }
        } else {
            handlePicClick();
        }
    }

    /**
     * 获取动态权限 存储 录音 相机
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                handleVideoClick();// 录制
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission. RECORD_AUDIO,Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
            }
        } else {
            handleVideoClick();// 录制
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // Results are read by index in the order of the request array: 0 storage, 1 audio, 2
        // camera. Any denied entry shows the settings hint instead of starting the recorder.
        if (requestCode == GET_PERMISSION_REQUEST) {
            if (paramArrayOfInt.length >= 1) {
                int i = 0;
                if (!(paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED)) {
                    i++;
                }
                if (!(paramArrayOfInt[1] == PackageManager.PERMISSION_GRANTED)) {
                    i++;
                }
                if (!(paramArrayOfInt[2] == PackageManager.PERMISSION_GRANTED)) {
                    i++;
                }
                if (i == 0) {
                        handleVideoClick();// 录制
                } else {
                    //缺少权限，提示到设置中手动开启
                    showMissingPermissionDialog("请到设置-权限管理中开启",false);
                }
            }
        }else if(requestCode == GET_PERMISSION_REQUEST_PHOTO){
            // For pictures, index 0 is storage and index 1 is camera; both must be granted before
            // the picker opens.
            if (paramArrayOfInt.length >= 1) {
                int i = 0;
                if (!(paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED)) {
                    i++;
                }
                if (!(paramArrayOfInt[1] == PackageManager.PERMISSION_GRANTED)) {
                    i++;
                }
                if (i == 0) {
                    handlePicClick();
                } else {
                    //缺少权限，提示手动开启
                    showMissingPermissionDialog("缺少相机权限",false);
                }
            }
        }
    }

    /**
     * true shows the emoticon panel and false hides it with GONE, so it takes no layout space.
     */
    private void toggleExpressionView(boolean toggle){
        mContainerExpression.setVisibility(toggle?View.VISIBLE:View.GONE);
    }

    /**
     * Builds one ExpressionView page for each of the EmoticonRes.PAGE_COUNT pages, each wrapping a
     * grid of that page's icons and a delete button, and adds one indicator dot per page.
     */
    private void initExpressionView(){
        mContainerExpression = findViewById(R.id.activity_chat_layout_expression);
        ViewPager viewPager = (ViewPager)mContainerExpression.findViewById(R.id.chat_expression_viewPager);
        final LinearLayout indicator = (LinearLayout)mContainerExpression.findViewById(R.id.char_expression_indicator);
        final ArrayList<ExpressionView> expressionViews = new ArrayList<>();

        indicator.removeAllViews();
        // indicator图标的外边距
        int padding2dp =(int)(2.5* MainApplication.imageDensityScale);

        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER;
        indicatorParams.setMargins(padding2dp, padding2dp, padding2dp, padding2dp);
        for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {
            // Grid clicks are forwarded with the shared page list so handleExpressionClick can
            // tell which page the click came from.
            ExpressionGridView gridView = new ExpressionGridView(this, EmoticonRes.getEmoticonIconPage(i), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 表情点击处理
                    handleExpressionClick(expressionViews, parent, view, position, id);
                }
            });
            gridView.setGravity(Gravity.CENTER);
            expressionViews.add(new ExpressionView(this, gridView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button sends a DEL key press to the focused field, checking the
                    // body first; if neither field has focus, nothing happens.
                    if (mEtContent != null && mEtContent.hasFocus()) {
                        mEtContent.onKeyDown( KeyEvent.KEYCODE_DEL, new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL) );
                    }else if(mEtTitle != null && mEtTitle.hasFocus()){
                        mEtTitle.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL) );
                    }

                }
            }));

            ImageView img = new ImageView(mContext);
            img.setLayoutParams(indicatorParams);

            // The first dot starts with test_othr and the rest with test_cur; onPageSelected
            // applies the same pair of drawables to the selected dot and its neighbours.
            if (i == 0) {
                img.setBackgroundResource(R.drawable.test_othr);
            } else {
                img.setBackgroundResource(R.drawable.test_cur);
            }

            indicator.addView(img);
        }

        ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(this,expressionViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected dot and its direct neighbours are changed. For example, with 3
                // pages, selecting page 1 sets dot 1 to test_othr and dots 0 and 2 to test_cur;
                // the first and last pages touch only one neighbour.
                if (position == 0) {
                    indicator.getChildAt(position)
                            .setBackgroundResource(R.drawable.test_othr);
                    indicator.getChildAt(position + 1).setBackgroundResource(
                            R.drawable.test_cur);
                } else if (position == EmoticonRes.PAGE_COUNT - 1) {
                    indicator.getChildAt(position)
                            .setBackgroundResource(R.drawable.test_othr);
                    indicator.getChildAt(position - 1).setBackgroundResource(
                            R.drawable.test_cur);
                } else {
                    indicator.getChildAt(position)
                            .setBackgroundResource(R.drawable.test_othr);
                    indicator.getChildAt(position + 1).setBackgroundResource(
                            R.drawable.test_cur);
                    indicator.getChildAt(position - 1).setBackgroundResource(
                            R.drawable.test_cur);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Finds the page whose grid fired by comparing object identity. That page index selects the
     * icon array and the code array, and position picks the emoticon within them.
     */
    private void handleExpressionClick(ArrayList<ExpressionView> expressionViews, AdapterView<?> adapterView, View view, int position, long id) {
        for(View v : expressionViews){
            if(v instanceof ExpressionView){
                ExpressionGridView grid = ((ExpressionView) v).getExpressionGridView();
                if(adapterView == grid){
                    logger.info("点击第 "+ expressionViews.indexOf(v) +" 表情界面的  "+ position + " 表情");
                    int current = expressionViews.indexOf(v);
                    int[] res = EmoticonRes.getEmoticonIconPage(current);
                    String[] names = EmoticonRes.getEmoticonCodePage(current);
                    // A page without icon or code arrays inserts nothing.
                    if(res == null || names == null)
                        return;
                    // The icon is decoded and scaled to a 21.664501 dp square in pixels via
                    // DensityUtil.dp2px.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res[position]);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dp2px(21.664501f), DensityUtil.dp2px(21.664501f), true);
                    ExpressionImageSpan imageSpan = new ExpressionImageSpan(this, scaledBitmap);
                    // The span covers the emoticon's code text, so getText().toString() yields the
                    // codes; that is the text publish sends as the title or summary.
                    SpannableString spannableString = new SpannableString(names[position]);
                    spannableString.setSpan(imageSpan,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The code is inserted at the cursor of the focused field, with the body
                    // checked first; with neither field focused, nothing is inserted.
                    if(mEtContent.hasFocus())
                        mEtContent.getText().insert(mEtContent.getSelectionStart(),spannableString);
                    else if(mEtTitle.hasFocus())
                        mEtTitle.getText().insert(mEtTitle.getSelectionStart(),spannableString);
                }
            }
        }
    }

    /**
     * Opens the Matisse picker for all MIME types, allowing up to 9 images or 1 video, with
     * in-picker camera capture through the given file provider authority. The result returns under
     * REQUEST_CODE_CHOOSE_PIC.
     */
    private void handlePicClick(){
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectablePerMediaType(9, 1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new ImageLoadEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.alverio.school.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE_PIC);
    }

    /**
     * CameraShortActivity is expected to return the recorded file's path in the "video" extra.
     */
    private void handleVideoClick(){
        Intent intent = new Intent(this,CameraShortActivity.class);
        startActivityForResult(intent,REQUEST_CODE_CAMERA_VIDEO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recorded-video branch requires a result code of 25, not RESULT_OK.
        if(resultCode == REQUEST_CODE_CAMERA_VIDEO && requestCode == REQUEST_CODE_CAMERA_VIDEO && data != null) {//录制的视频
            String path = data.getStringExtra("video");
            logger.info("拍摄短视频 ：  path : "+path);
            insertVideoView(path);
        }else if(requestCode == REQUEST_CODE_VOTE && resultCode == REQUEST_CODE_VOTE && data != null) {//投票
            // The vote branch likewise requires result code 1000. The returned Vote replaces mVote
            // and decides whether the vote notice is shown.
            if(data.hasExtra("EXTRA_VOTE")) {
                Vote vote = (Vote) data.getSerializableExtra("EXTRA_VOTE");
                mVote = vote;
                logger.info("投票 "+vote);
                noticeVote(vote);
            }
        }else if(resultCode == RESULT_OK && data != null && requestCode != 1){
            // The picker branches require RESULT_OK; a request code of 1 is excluded here.
            if(requestCode == REQUEST_CODE_CHOOSE_PIC){
                List<Uri> uris = Matisse.obtainResult(data);
                List<String> paths = Matisse.obtainPathResult(data);
                logger.info("图片： uri :"+uris+" path : "+paths);

                // Only the first path is tested: if it is a video, that video alone is shown;
                // otherwise every returned path goes to the thumbnail grid.
                String path =  Matisse.obtainPathResult(data).get(0);
                if(getTask().isVideoPath(path)){
                    insertVideoView(path);
                }else{
                    insertThumbPicture(paths);
                }
            }else if(requestCode == REQUEST_CODE_CHOOSE_VIDEO){
                // Only the first returned path is used as the video.
                String path =  Matisse.obtainPathResult(data).get(0);
                logger.info("视频 ：  path : "+path);
                insertVideoView(path);
            }
        }
    }


    /**
     * Clearing mPathVideo keeps an earlier video out of the next publish. The grid has 4 columns,
     * and the adapter holds the path list, which shrinks as the user deletes thumbnails.
     */
    private void insertThumbPicture(List<String> paths) {
        mPathVideo = "";
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        mThumbAdapter = new TopicThumbAdapter(this,paths);
        recyclerView.setAdapter(mThumbAdapter);

        insertView(recyclerView);
    }

    private void insertVideoView(String path){
        // Dropping the adapter here is the counterpart of clearing mPathVideo in
        // insertThumbPicture: pictures are no longer published once a video is shown.
        mThumbAdapter = null;
        mPathVideo = path;
        // 本地播放视频
        StandardGSYVideoPlayer videoPlayer = new StandardGSYVideoPlayer(this);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        String url = "file://" + path;
        // 封面设置
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide's frame() takes microseconds, so 3000000 takes the cover image from the frame at 3
        // s.
        Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions().frame(3000000).centerCrop()).load(path).into(imageView);
        videoPlayer.setThumbImageView(imageView);

        videoPlayer.setUp(url, false, "");

        mContainerMedia.removeAllViews();
        int with = ViewGroup.LayoutParams.MATCH_PARENT;
        // The player fills the width and is 200 dp tall, converted to pixels.
        int height = DensityUtil.dip2px(this, 200);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(with,height);
        mContainerMedia.addView(videoPlayer,params);
    }

    private void noticeVote(Vote vote){
        // The notice shows only for a vote with at least one option; a null vote or null options
        // hides it.
        boolean hasVote = vote != null && vote.getOptions() !=null && vote.getOptions().size()>0;
        mVoteNotice.setVisibility(hasVote?View.VISIBLE:View.GONE);
    }

    private void insertView(View view){
        mContainerMedia.removeAllViews();
        mContainerMedia.addView(view);
    }

    /**
     * Called by the presenter with the lookup result; a null value keeps all actions blocked.
     */
    public void showUserState(CircleUser circleUser) {
        mCircleUserState = circleUser;
    }

    /**
     * Publish checks run in this order: user state, video length (at most 15000 ms), non-empty
     * title, then a body longer than 4 characters after trimming. Any failure shows a toast and
     * sends nothing.
     */
    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        if(!handleUserState(mCircleUserState))
            return;

        String title = mEtTitle.getText().toString();
        String contentText = mEtContent.getText().toString();
        Topic dto = new Topic();
        dto.setCircleId(mCircleId);
        dto.setProfileId(GeneralManager.getProfileId2());
        dto.setTopicTitle(title);
        ArrayList<ContentItem> contents = new ArrayList<>();
        // The summary is always the first content item, even when the body is empty.
        ItemSummary summary = dto.new ItemSummary(contentText);
        contents.add(summary);
        // Image items come from the adapter's current list, so thumbnails deleted in the grid are
        // not sent.
        if(mThumbAdapter != null && mThumbAdapter.getPaths() != null
                && mThumbAdapter.getPaths().size()>0){
            for(String path :  mThumbAdapter.getPaths()){
                ItemImage image = dto.new ItemImage(path);
                contents.add(image);
            }
        }

        if(!TextUtils.isEmpty(mPathVideo)){
            ItemVideo video = dto.new ItemVideo(mPathVideo,"");
            contents.add(video);
            // Duration is read from the file metadata in milliseconds; a missing value counts as 0
            // and passes the check.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
            mmr.setDataSource(mPathVideo);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//duration是以毫秒为单位
            try {
                mmr.release();
            } catch (Exception e) {
                logger.info("release retriever: " + e);
            }
            long costTime = duration == null ? 0 : Long.parseLong(duration);
            // For example, 15000 ms is accepted and 16000 ms shows the "more than 15" toast and
            // returns.
            if(costTime > 15*1000){
                mToast.show(getResources().getString(R.string.video_upload_more_than_15));
                return;
            }

        }

        // Uses the same test as noticeVote; only the vote id is sent, and only when the vote has
        // options.
        boolean hasVote = !(mVote == null || mVote.getOptions() ==null || mVote.getOptions().size()<=0);
        if(hasVote){
            ItemVotObjId objVote = dto.new ItemVotObjId(mVote.getVoteId());
            contents.add(objVote);
        }
        dto.setContent(contents);

        // The title check comes after the content list is built but before anything is sent.
        if(TextUtils.isEmpty(title)){
            mToast.show(getResources().getString(R.string.topic_title_empty));
            return;
        }

        // For example, "  abcd " trims to 4 characters and is rejected, while "abcde" passes; the
        // presenter then answers through onSuccess or onError.
        if(!TextUtils.isEmpty(contentText) && contentText.trim().length()>4 ){
            loadProgressDialog(getResources().getString(R.string.wait), 60L);
            getTask().publishTopic(dto);
        }else{
            mToast.show("正文不得少于5个字");
        }
    }

    /**
     * Checks run in the order no state, muted, excluded, and the first match shows its toast and
     * returns false.
     */
    private boolean handleUserState(CircleUser circleUser) {
        if(circleUser == null){
            mToast.show(getResources().getString(R.string.topic_not_member));
            return false;
        }

        if(circleUser.isMute()){
            mToast.show(getResources().getString(R.string.mute_hint));
            return false;
        }

        if(circleUser.issExclude()){
            mToast.show(getResources().getString(R.string.exclude_hint));
            return false;
        }

        return true;
    }

    /**
     * Returns RESULT_OK to a caller that started this screen for a result, then closes.
     */
    public void onSuccess(){
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only the dialog is dismissed, so the entered title, body and media stay for another attempt.
     */
    public void onError(){
        dismissProgressDialog();
    }

    /**
     * Supplies the presenter that getTask() returns throughout this activity.
     */
    @Override
    public TopicPublishPresenter createTask() {
        return new TopicPublishPresenter();
    }
}
