/*
 * Screen for forwarding an existing work-circle post (pushType 1, from the "workline" extra) or
 * sharing a rich-text link (pushType 2, from the "richTextWorkLink" extra) as a new post with an
 * optional comment. onCreate reads the intent and fills a preview card, and the EditText takes the
 * comment and emoji from a paged emoji panel. A layout listener and handleBaseMessage decide
 * together whether the keyboard, the toolbar row or the emoji panel shows. Recipients come back
 * from SelectContactActivity through onActivityResult. HandleRightNavBtn sends through
 * ServerRequests.publishWorkline, and the callback reports back as handler messages that close the
 * screen on success.
 */
package com.alverio.school.view.activity.workline;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ExpressionView;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectDeptBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorklineTransmitActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /************************* 控件 start************************************************************/
    private ChatTextView tv_workline_content;
    /**
     * tv_workline_share_content holds the title of a rich-text card and tv_workline_description
     * its abstract; tv_workline_content is used instead for plain-text posts.
     */
    private TextView tv_workline_share_content, tv_workline_description;
    /**
     * Made visible only when the forwarded post has attached files.
     */
    private RelativeLayout rl_img_send_workline_ptop;
    private RelativeLayout rl_workline_person_choice;
    private ImageView img_workine_transmit;
    private EditText ed_workline_text_content;

    /**
     * The paged emoji panel; rl_workline_expression is the row above the keyboard or panel that
     * holds the emoji toggle button.
     */
    private RelativeLayout workline_expression;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private ImageView img_workline_gif;
    private RelativeLayout rl_workline_expression;
    /************************* 控件 end************************************************************/

    /************************ 回调常量 start************************************************************/
    private static final int SHOW_EXPRESSION = 2222;
    private static final int SHOW_RL_WORKLINE_EXPRESSION = 2223;

    /**
     * Request code for SelectContactActivity, checked in onActivityResult.
     */
    public static final int CHOICE_PERSON = 2231;

    /**
     * Send codes are posted for pushType 1 and share codes for pushType 2; the fail variants may
     * carry a String in msg.obj that is shown as a toast.
     */
    public static final int WORKLINE_SEND_SUCCEED = 2234;
    public static final int WORKLINE_SEND_FAIL = 2235;
    private static final int WORKLINE_SHARE_SUCCEED = 2236;
    private static final int WORKLINE_SHARE_FAIL = 2237;
    /**************************回调常量 end ************************************************************/

    private ImageLoader imageLoader;
    /**
     * Filled only for pushType 1; richTextMsg is filled only for pushType 2, and each is passed to
     * publishWorkline with the other left null.
     */
    private WorkLine workLine;
    private RichTextMsg richTextMsg;
    private RelativeLayout layout;
    /**
     * True while the soft keyboard is judged to be open; only the global layout listener flips it.
     */
    private boolean isInputOn = false;
    private int statusBarHeight;

    private int pushType;//1:转发文化墙;2：分享文化墙

    private ArrayList<ExpressionView> views;

    /**
     * Chosen people and departments from SelectContactActivity; both may be replaced or left null
     * by onActivityResult.
     */
    private List<SelectContactBean> selectContactBeans = new ArrayList<>();
    ArrayList<SelectDeptBean> selectDepts = new ArrayList<SelectDeptBean>();
    private List<DepartmentInfo> departmentInfos;
    /**
     * With hasFriends true and departmentInfos holding every department, the post goes to
     * everyone; after an explicit choice both are cleared so only the chosen recipients apply.
     */
    private boolean hasFriends;
    private ExpressionPagerAdapter viewPagerAdapter;

    /**
     * Shows either the chosen head count or the everyone label.
     */
    TextView tvPersonNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is kept in a field because the layout listener measures its visible frame.
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_workline_transmit, null);
        setContentView(layout);
        MainApplication.addActivity(this);
        StatusBarUtil.setDefaultStatusBarColor(this);

        initBaseView();
        titleText.setText(R.string.transmit_workline);
        showLeftTxtBtn(getString(R.string.cancel));
        showRightNavaBtn(getString(R.string.send_workline));
        imageLoader = ImageLoader.getInstance();

        statusBarHeight = AppUtil.getStatusBarHeight(getApplicationContext());
        // After each layout pass, compares the root view height with the visible window frame to
        // tell whether the keyboard is open. For example with height 1920 and a visible frame from
        // 72 to 1100, the difference is 892, more than a 72 px status bar, so the keyboard counts
        // as open; with a frame from 72 to 1920 the difference is 72, so it counts as closed.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = layout.getRootView().getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // Only a crossing of the threshold flips the flag, so repeated layout
                        // passes in the same state leave it alone.
                        if (isInputOn) {
                            if (heightDifference <= statusBarHeight) {
                                isInputOn = !isInputOn;
                            }
                        } else {
                            if (heightDifference > statusBarHeight) {
                                isInputOn = !isInputOn;
                            }
                        }

                        // Called directly rather than posted, so the toolbar row is updated in the
                        // same layout pass.
                        Message message = new Message();
                        message.what = SHOW_RL_WORKLINE_EXPRESSION;
                        handleBaseMessage(message);
                    }
                });

        // Views must be looked up before the recipients and preview data are set, since both write
        // into them.
        initView();

        // Start with no explicit choice, which means everyone: load all departments.
        initChoicePerson(true);
        Intent intent = getIntent();
        pushType = intent.getIntExtra("pushType", 0);
        // Any other pushType leaves the preview empty, and a send does nothing.
        switch (pushType) {
            case 1:
                workLine = (WorkLine) intent.getSerializableExtra("workline");
                // A missing extra returns from onCreate early, which also skips the delayed focus
                // request below.
                if(workLine == null) return;
                initViewData();
                break;
            case 2:
                richTextMsg = (RichTextMsg) intent.getSerializableExtra("richTextWorkLink");
                if(richTextMsg == null) return;
                initRichTextData();
                break;
        }

        /** 让editText获取焦点 */
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.toggleSoftKeyboard(mContext);
                ed_workline_text_content.setFocusable(true);
                ed_workline_text_content
                        .setFocusableInTouchMode(true);
                ed_workline_text_content.requestFocus();
            }
        }, 100);
    }

    /**
     * Builds the preview for a forwarded post: a rich-text card when the post carries a non-null
     * first rich-text message, otherwise the sender's name and words; the avatar or icon is picked
     * to match.
     */
    public void initViewData() {
        ImageLoader loader = ImageLoader.getInstance();
        String jid = workLine.getPublicjid();
        // The publisher JID must contain "@": the part before it is the user lookup key, e.g.
        // "u123@host" gives "u123". An unknown user leaves the name empty.
        UserInfo userInfo = AppUtil.getUserInfoOrPerson(jid.substring(0,jid.indexOf("@")), mContext);
        String name = userInfo != null ? userInfo.getName() : "";
        List<RichTextMsg> richTextMsgs = workLine.getRichTextMsgs();
        if(richTextMsgs != null && richTextMsgs.size() > 0){//富文本
            RichTextMsg richTextMsg1= richTextMsgs.get(0);
            if(richTextMsg1 != null){
                tv_workline_content.setVisibility(View.GONE);
                tv_workline_share_content.setVisibility(View.VISIBLE);
                if(!AppUtil.isBlank(richTextMsg1.getTitle())) {
                    tv_workline_share_content.setText(richTextMsg1.getTitle());
                }else{
                    // Without a title, the card falls back to the publisher's name plus a fixed
                    // suffix in link colour.
                    tv_workline_share_content.setText(Html.fromHtml("<font color=#4173aa>" + name
                            + "的文化墙分享</font>"));
                }
                if(!AppUtil.isBlank(richTextMsg1.getAbstractText())) {
                    tv_workline_description.setVisibility(View.VISIBLE);
                    tv_workline_description.setText(richTextMsg1.getAbstractText());
                }
                // The card's own icon wins; otherwise the publisher's avatar is used, with sex 0
                // selecting the female placeholder options and any other value the male ones.
                if(!AppUtil.isBlank(richTextMsg1.getIconUrl())) {
                    loader.displayImage(
                            richTextMsg1.getIconUrl(), img_workine_transmit,
                            MainApplication.workCircleRoundOptions);
                }else {
                    if(userInfo != null) {
                        loader.displayImage(
                                userInfo.getAvatar() == null ? "" : userInfo.getAvatar(), img_workine_transmit,
                                userInfo.getSex() == 0 ? MainApplication.femaleAvatarOptions
                                        : MainApplication.maleAvatarOptions);
                    }else{
                        img_workine_transmit.setImageResource(R.drawable.workcircle_default);
                    }
                }
            }else{
                //文字
                String words = AppUtil.unwrapCdata(workLine.getWords());
                if(!AppUtil.isBlank(words)) {
                    tv_workline_content.setVisibility(View.VISIBLE);
                    // setSpanRemindText gets HTML: the name in blue plus a colon, followed by the
                    // words turned to HTML.
                    tv_workline_content.setSpanRemindText("<font color=#007AEB>" + name + "："
                            + "</font>" + AppUtil.toHtmlText(words));
                }else{
                    tv_workline_content.setVisibility(View.GONE);
                }
                if(userInfo != null) {
                    loader.displayImage(
                            userInfo.getAvatar() == null ? "" : userInfo.getAvatar(), img_workine_transmit,
                            userInfo.getSex() == 0 ? MainApplication.femaleAvatarOptions
                                    : MainApplication.maleAvatarOptions);
                }else{
                    img_workine_transmit.setImageResource(R.drawable.workcircle_default);
                }
            }
        }else {
            //文字
            String words = AppUtil.unwrapCdata(workLine.getWords());
            if(!AppUtil.isBlank(words)) {
                tv_workline_content.setVisibility(View.VISIBLE);
                tv_workline_content.setSpanRemindText("<font color=#007AEB>" + name + "："
                        + "</font>" + AppUtil.toHtmlText(words));
            }else{
                tv_workline_content.setVisibility(View.GONE);
            }
            if(userInfo != null) {
                loader.displayImage(
                        userInfo.getAvatar() == null ? "" : userInfo.getAvatar(), img_workine_transmit,
                        userInfo.getSex() == 0 ? MainApplication.femaleAvatarOptions
                                : MainApplication.maleAvatarOptions);
            }else{
                img_workine_transmit.setImageResource(R.drawable.workcircle_default);
            }
        }
        // A post with one or more files shows the attachment marker on the card.
        if(workLine.getFiles() != null && workLine.getFiles().size() > 0){
            rl_img_send_workline_ptop.setVisibility(View.VISIBLE);
        }else{
            rl_img_send_workline_ptop.setVisibility(View.GONE);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initRichTextData() {
        ImageLoader loader = ImageLoader.getInstance();
        String title = AppUtil.unwrapCdata(richTextMsg.getTitle());
        String abstractText = AppUtil.unwrapCdata(richTextMsg.getAbstractText());
        String iconUrl = AppUtil.unwrapCdata(richTextMsg.getIconUrl());
        tv_workline_content.setVisibility(View.GONE);
        if (!AppUtil.isBlank(abstractText)) {
            tv_workline_description.setVisibility(View.VISIBLE);
            tv_workline_share_content.setVisibility(View.VISIBLE);
            tv_workline_content.setVisibility(View.GONE);
            tv_workline_description.setText(abstractText);
            // The share title is bolded when an abstract is shown under it, and below when a title is set.
            tv_workline_share_content.getPaint().setFakeBoldText(true);
        }

        // A room JID marks a group invitation, and its fixed description replaces any abstract set
        // above.
        if (!AppUtil.isBlank(richTextMsg.getRoomJid())) {
            tv_workline_description.setVisibility(View.VISIBLE);
            tv_workline_description.setText(getString(R.string.share_group_abstract));
        }

        if (!AppUtil.isBlank(title)) {
            tv_workline_share_content.setText(title);
            tv_workline_share_content.getPaint().setFakeBoldText(true);
        }

        // iconUrl is already non-blank in this branch, so the null check only matters if isBlank
        // passes a null.
        if (!AppUtil.isBlank(iconUrl)) {
            loader.displayImage(
                    iconUrl == null ? "" : iconUrl, img_workine_transmit,
                    MainApplication.workCircleRoundOptions);
        } else {
            //分享的是群邀请
            if (!AppUtil.isBlank(AppUtil.unwrapCdata(richTextMsg.getRoomJid()))) {
                img_workine_transmit.setBackground(null);
                loader.displayImage(iconUrl == null ? "" : iconUrl,
                        img_workine_transmit, MainApplication.groupIconOptions);
            }
        }

    }

    /**
     * Sets who the post goes to when no one is picked. true means everyone: hasFriends is set and
     * every department is loaded from the local store. false means only the explicit choice
     * counts. If loading throws, the exception is printed and departmentInfos keeps its previous
     * value, which is null on the first call.
     */
    private void initChoicePerson(boolean isFirst) {
        if(isFirst){
            hasFriends = true;
            try {
                departmentInfos = DepartmentInfoDaoImp.getInstance(mContext).getAll();
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }else{
            hasFriends = false;
            departmentInfos = null;
        }
    }

    private void initView() {
        img_workine_transmit = (ImageView) findViewById(R.id.img_workine_transmit);

        tv_workline_content = (ChatTextView) findViewById(R.id.tv_workline_content);
        tv_workline_share_content = (TextView) findViewById(R.id.tv_workline_share_content);
        tv_workline_description = (TextView) findViewById(R.id.tv_workline_description);

        rl_img_send_workline_ptop = (RelativeLayout) findViewById(R.id.rl_img_send_workline_ptop);

        tvPersonNumbers = (TextView) findViewById(R.id.tv_person_numbers);

        rl_workline_expression = (RelativeLayout) findViewById(R.id.rl_workline_expression);
        rl_workline_expression.setOnClickListener(this);
        // The toolbar row and the emoji panel both start hidden; handleBaseMessage shows them
        // later.
        rl_workline_expression.setVisibility(View.GONE);
        rl_workline_person_choice = (RelativeLayout) findViewById(R.id.rl_workline_person_choice);
        rl_workline_person_choice.setOnClickListener(this);
        indicatorLayout = (LinearLayout)findViewById(R.id.char_expression_indicator);

        workline_expression = (RelativeLayout) findViewById(R.id.workline_expression);
        workline_expression.setVisibility(View.GONE);
        workline_expression.setOnClickListener(this);

        img_workline_gif = (ImageView) findViewById(R.id.img_workline_gif);
        img_workline_gif.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.chat_expression_viewPager);
        ed_workline_text_content = (EditText) findViewById(R.id.ed_workline_text_content);
        views = new ArrayList<ExpressionView>();

        // Builds one ExpressionView per emoji page and one indicator dot per page. The dot for the
        // current page uses test_othr and every other dot test_cur, so page 0 starts out marked.
        indicatorLayout.removeAllViews();
        // Dot margin: 2.5 scaled by the app's image density, cast down to an int.
        int imageIntentDarkMargin = (int)(2.5 * MainApplication.imageDensityScale);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp2.setMargins(imageIntentDarkMargin, imageIntentDarkMargin, imageIntentDarkMargin, imageIntentDarkMargin);
        for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {
            // The activity is the grid's item listener, so onItemClick gets taps from every page.
            ExpressionGridView gridView = new ExpressionGridView(this,EmoticonRes.getEmoticonIconPage(i),this);
            gridView.setGravity(Gravity.CENTER);

            ExpressionView view = new ExpressionView(this,gridView,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //模拟删除按钮的点击事件
                    if (null != ed_workline_text_content){
                        // Each page's delete button sends a KEYCODE_DEL down event to the
                        // EditText, which deletes one character or a whole emoji span just as the
                        // hardware key would.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        ed_workline_text_content.onKeyDown(KeyEvent.KEYCODE_DEL,event);
                    }
                }
            });
            views.add(view);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(lp2);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.test_othr);
            } else {
                imageView.setBackgroundResource(R.drawable.test_cur);
            }
            indicatorLayout.addView(imageView);
        }

        viewPagerAdapter =new ExpressionPagerAdapter(this,views);
        viewPager.setAdapter(viewPagerAdapter);

        // Only the new page and its direct neighbours are redrawn. That is enough for one-page
        // swipes, since the old page is always a neighbour.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first and last pages have only one neighbour, so only that side is reset,
                // which keeps the index inside the child range.
                if (position == 0) {
                    indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(position + 1).setBackgroundResource(R.drawable.test_cur);
                } else if (position == EmoticonRes.PAGE_COUNT - 1) {
                    indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(position - 1).setBackgroundResource(R.drawable.test_cur);
                } else {
                    indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(position + 1).setBackgroundResource(R.drawable.test_cur);
                    indicatorLayout.getChildAt(position - 1).setBackgroundResource(R.drawable.test_cur);
                }
            }
        });
    }

    @Override
    public void HandleRightNavBtn() {
        if (AppUtil.isFastClick()) {
            return;
        }

        final String content = ed_workline_text_content.getText().toString();
        if(MainApplication.deviceCode == 0){
            mToast.showToast(getString(R.string.no_net_notice_false));
            return;
        }
        if (pushType==1){

            String sendText;
            // Forwarding with an empty comment still sends the fixed default text; sharing
            // (pushType 2) sends the comment as typed, even when empty.
            if (AppUtil.isBlank(content)) {
                sendText = "转发...";
            } else {
                sendText = content;
            }
            loadProgressDialog();
            ServerRequests.publishWorkline(
                    sendText, null, null,
                    selectContactBeans, selectDepts, workLine, null,
                    departmentInfos, hasFriends, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            //发布工作圈回调
                            if(result instanceof PubWorklinMsgPacket) {
                                PubWorklinMsgPacket packet = (PubWorklinMsgPacket) result;
                                // A reply counts as success when its text equals "OK" or its code
                                // equals the literal shown. Any other packet, or a result that is
                                // not a packet at all, is posted as a failure with the raw result
                                // attached.
                                if(TextUtils.equals(packet.getText(), "OK")||
                                        TextUtils.equals(packet.getCode(), "0000000"))
                                {
                                    Message msg = new Message();
                                    msg.what = WORKLINE_SEND_SUCCEED;
                                    mBaseHandler.sendMessage(msg);
                                }else{
                                    Message msg = new Message();
                                    msg.obj = result;
                                    msg.what = WORKLINE_SEND_FAIL;
                                    mBaseHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = WORKLINE_SEND_FAIL;
                                mBaseHandler.sendMessage(msg);
                            }
                        }
                    }, mContext);
        }else if (pushType==2){//分享文化墙

            loadProgressDialog();
            ServerRequests.publishWorkline(
                    content, null, null,
                    selectContactBeans, selectDepts, null, richTextMsg,
                    departmentInfos, hasFriends, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            //发布工作圈回调
                            if(result instanceof PubWorklinMsgPacket) {
                                PubWorklinMsgPacket packet = (PubWorklinMsgPacket) result;

                                if (TextUtils.equals(packet.getText(), "OK")|| TextUtils.equals(packet.getCode(), "0000000")) {
                                    Message msg = new Message();
                                    msg.what = WORKLINE_SHARE_SUCCEED;
                                    mBaseHandler.sendMessage(msg);
                                }else{
                                    Message msg = new Message();
                                    msg.obj = result;
                                    msg.what = WORKLINE_SHARE_FAIL;
                                    mBaseHandler.sendMessage(msg);
                                }
                            }else{
                                    Message msg = new Message();
                                    msg.obj = result;
                                    msg.what = WORKLINE_SHARE_FAIL;
                                    mBaseHandler.sendMessage(msg);
                            }
                        }
                    }, mContext);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // A cancelled pick keeps the previous recipients and label.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOICE_PERSON:
                Bundle cersonBundle = data.getBundleExtra("bundle");
                selectContactBeans.clear();
                selectDepts.clear();
                // Both lists are replaced by what the picker returned and may become null. The
                // total adds the people in each chosen department to the number of chosen
                // contacts. For example two departments of 5 and 3 plus 2 contacts gives "10人".
                selectDepts = (ArrayList<SelectDeptBean>) cersonBundle
                        .getSerializable("departmentIds");
                int count = 0;
                if (selectDepts != null) {
                    for (SelectDeptBean selectDeptBean : selectDepts) {
                        count += selectDeptBean.getPeoples();
                    }
                }
                selectContactBeans = (List<SelectContactBean>) cersonBundle
                        .get("selectContactBeans");
                if (selectContactBeans != null) {
                    count += selectContactBeans.size();
                }
                // An explicit choice turns off the everyone mode; an empty choice switches back to
                // it and reloads all departments.
                if(count != 0){
                    initChoicePerson(false);
                }
                if (count == 0) {
                    initChoicePerson(true);
                    tvPersonNumbers.setText("所有人");
                } else{
                    tvPersonNumbers.setText(count+"人");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        MainApplication.removeActivity(this);
    }



    @Override
    protected void HandleLeftNavBtn() {
        // Cancel also refreshes the cached person names after the base handling.
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first down event of a held back key acts, so holding the key does not
                // cancel more than once.
                if (event.getRepeatCount() == 0) {
                    HandleLeftNavBtn();
                }

                break;
        }
        // Returns false for every key, including back, without calling the base handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_workline_person_choice:
                Intent intent = new Intent();
                intent.setClass(WorklineTransmitActivity.this, SelectContactActivity.class);
                // The current selection is passed in so the picker opens with it preselected. The
                // departments are passed only when not null, since onActivityResult may have set
                // them to null.
                intent.putExtra("selectContactBeans", (Serializable) selectContactBeans);
                intent.putExtra("create_type", WorklineEditOrSendActivity.CREATE_WORKLINE);
                if (selectDepts != null) {
                    intent.putExtra("departmentIds", selectDepts);
                }
                startActivityForResult(intent, CHOICE_PERSON);

                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.rl_workline_expression:
                // A tap on the toolbar row closes the keyboard if it is open, and closes the emoji
                // panel together with the row when the panel is showing.
                if (isInputOn) {
                    AppUtil.hideSoftKeyboard(WorklineTransmitActivity.this,
                            v);
                }
                if (workline_expression.getVisibility() == View.VISIBLE) {
                    rl_workline_expression.setVisibility(View.GONE);
                    workline_expression.setVisibility(View.GONE);
                }
                break;
            case R.id.img_workline_gif:
                onClickExpression();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        for(View currentView : views){
            if(currentView instanceof ExpressionView
                    && parent == ((ExpressionView) currentView).getExpressionGridView()){
                LogUtils.logInfo("","点击第 "+views.indexOf(currentView)+" 表情界面的  "+position+" 表情");
                int currentIndex = views.indexOf(currentView);
                int[] iconPage = EmoticonRes.getEmoticonIconPage(currentIndex);
                String[] codePage = EmoticonRes.getEmoticonCodePage(currentIndex);
                if (iconPage != null && codePage != null){
                    // The icon is decoded from its resource and scaled to a fixed size in dp
                    // before it goes into the span.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconPage[position]);
                    bitmap = Bitmap.createScaledBitmap(bitmap,DensityUtil.dpToPx(23.331001f),DensityUtil.dpToPx(23.331001f),true);
                    ExpressionImageSpan drawable = new ExpressionImageSpan(mContext,bitmap);
                    SpannableString spanId = new SpannableString(codePage[position]);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next to the emoji outside the
                    // image span.
                    spanId.setSpan(drawable, 0, spanId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ed_workline_text_content.getText().insert(ed_workline_text_content.getSelectionStart(),spanId);
                }else{
                    // A page without icon or code arrays ends the whole search.
                    return;
                }
            }
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // Shows the emoji panel, marks the toggle button as active and makes sure the toolbar
            // row is visible above the panel.
            case SHOW_EXPRESSION:

                workline_expression.setVisibility(View.VISIBLE);
                img_workline_gif
                        .setBackgroundResource(R.drawable.opt_expression_current);

                if (rl_workline_expression.getVisibility() == View.GONE) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                }
                break;
            // Sent after every layout pass. With the keyboard open, the row shows and the panel
            // hides. With it closed, the row stays only while the panel is open, so the row always
            // sits on top of whichever one is up.
            case SHOW_RL_WORKLINE_EXPRESSION:
                if (isInputOn) {
                    rl_workline_expression.setVisibility(View.VISIBLE);
                    workline_expression.setVisibility(View.GONE);
                    img_workline_gif
                            .setBackgroundResource(R.drawable.opt_expression_style);
                } else {
                    if (workline_expression.getVisibility() == View.VISIBLE) {
                        rl_workline_expression.setVisibility(View.VISIBLE);
                        img_workline_gif
                                .setBackgroundResource(R.drawable.opt_expression_current);
                    } else {
                        rl_workline_expression.setVisibility(View.GONE);
                        img_workline_gif
                                .setBackgroundResource(R.drawable.opt_expression_style);
                    }
                }
                break;
            case WORKLINE_SEND_SUCCEED:
                // After a successful forward, the success dialog shows for 1 s. Then every open
                // WorkLineActivity is finished and a fresh one is started before this screen
                // closes, so the list reopens with the new post.
                dismissProgressDialog();
                loadOkProgressDialog(getString(R.string.send_notice_ok));
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainApplication.finishActivitiesOfClass(WorkLineActivity.class);
                        Intent intent = new Intent();
                        intent.setClass(mContext, WorkLineActivity.class);
                        startActivity(intent);
                        ed_workline_text_content.setText("");
                        finish();

                        AppUtil.getStatusBarHeight(mContext);
                    }
                }, 1000);
                break;
            case WORKLINE_SEND_FAIL:
                dismissProgressDialog();
                // Only a String attached to a failure is shown; any other failure just closes the
                // progress dialog.
                if(msg.obj instanceof String) {
                    mToast.showToast((String) msg.obj);
                }
                break;
            case WORKLINE_SHARE_SUCCEED:
                dismissProgressDialog();
                // Unlike a forward, a successful share starts WorkLineActivity without finishing
                // the open ones first.
                loadOkProgressDialog(getString(R.string.share_worklink_ok));
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WorkLineActivity.class);
                        startActivity(intent);
                        ed_workline_text_content.setText("");
                        finish();

                        AppUtil.getStatusBarHeight(mContext);
                    }
                }, 1000);
                break;
            case WORKLINE_SHARE_FAIL:
                dismissProgressDialog();
                if(msg.obj instanceof String) {
                    mToast.showToast((String) msg.obj);
                }
                break;
        }
    }



    /**
     * Switches between the emoji panel and the keyboard. When the panel is hidden, the keyboard is
     * closed first and SHOW_EXPRESSION is sent 100 ms later, so the panel opens after the keyboard
     * has gone. When the panel is showing, it is hidden and the keyboard and focus return to the
     * comment box.
     */
    private void onClickExpression() {
        if (workline_expression.getVisibility() == View.GONE) {
            if (isInputOn) {
                AppUtil.hideSoftKeyboard(WorklineTransmitActivity.this, ed_workline_text_content);
            }

            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
                }
            }, 100);
        } else {
            workline_expression.setVisibility(View.GONE);
            AppUtil.toggleSoftKeyboard(mContext);
            ed_workline_text_content.setFocusable(true);
            ed_workline_text_content
                    .setFocusableInTouchMode(true);
            ed_workline_text_content.requestFocus();
        }
    }

}
