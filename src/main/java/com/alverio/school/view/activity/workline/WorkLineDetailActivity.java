/*
 * Shows one post in full and lets the user like it, comment on it, reply to comments, delete the
 * post or their own comments, and forward it. initView finds the post in the intent or in the
 * local store; if neither has it, only a server request runs, and the screen is built when
 * SHOW_WORKLINE_DATA arrives. A header view holds the post body, photos, files and like heads, and
 * the ListView under it lists comments read from the local DAOs, extended page by page from the
 * server. Server callbacks only post codes and objects to mBaseHandler, and handleBaseMessage
 * redraws counters, like heads and comments from them. The comment and like lists, the counters
 * and the reply target are fields that all of these paths read and write.
 */
package com.alverio.school.view.activity.workline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.FileActivity;
import com.alverio.school.view.activity.ImageScanActivity;
import com.alverio.school.view.adapter.ExpressionAdapter;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.adapter.WorkLikeHeadAdapter;
import com.alverio.school.view.adapter.WorkLineCommentAdapter;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.alverio.school.view.view.ExpressionView;
import com.alverio.school.view.view.FlowLayout;
import com.alverio.school.view.view.NoScrollGridView;
import com.alverio.school.view.view.ResizeImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineLike;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineCommentDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineLikeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.WorklineDetailCmtBean;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineCommentResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.response.WorkLineDetailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click listener for the header buttons, the input bar and the footer,
 * as the touch listener of the comment list and as the item listener of every emoji grid, so each
 * callback below tells its sources apart by view id or by parent.
 */
public class WorkLineDetailActivity extends BaseActivity implements
        OnClickListener, OnTouchListener, OnItemClickListener {
    /**
     * Codes for mBaseHandler messages; every code is matched in handleBaseMessage, and
     * WORKLINE_DEL_SUCCESS and WORKLINE_DEL_FAIL further down (1000, 1001) share the same
     * numbering space, so a new code must not reuse any of these values.
     */
    private static final int MAKE_LIKE = 1003; // 点赞成功
    /**
     * Intent extra keys read by initView and by the SHOW_WORKLINE_DATA case; an OPERTYPE value
     * equal to EDIT_COMMENT makes the screen open the comment editor once the post is shown.
     */
    public static final String OPERTYPE = "operType"; // 操作码
    public static final String WORKLINE = "workline"; //文化墙
	public static final String WORKlINE_CIRCLEID = "circleId"; //文化墙id
    public static final String WORKLINE_COMMENTJID = "commentJid"; //评论人jid
    public static final String WORKLINE_COMMENTID = "commentId"; //评论id
    /**
     * The value under this key is read as the jid of the person the new comment replies to, and is
     * looked up in the local profile store to build the reply hint.
     */
    public static final String WORKLINE_COMMENTTOJID = "fromJid"; //被评论人jid
    public static final String EDIT_COMMENT = "edit_comment"; //编辑评论
    public static final String SHOW_DETAIL = "show_detail"; //显示详情
    private static final int LOAD_LIKE_PERSONAL = 1005; //加载点赞的人
    private static final int LOAD_COMMENT_PERSONAL = 1006; //加载评论的人
    private static final int COMMENT_SUCCESS = 1007; //评论成功
    private static final int COMMENT_FAIL = 1008; //评论失败
    private static final int DEL_COMMENT_SUCCESS = 1009; //删除评论成功
    private static final int LOAD_MORE_COMMENT_DATA = 1010; //加载更多评论
    private static final int UPDATE_LIKE_COMMENT = 1011; //更新评论、点赞
    private static final int LOAD_DELAY_EDITTEXT = 1012; //延迟编辑评论
    private static final int LOAD_DATA_FAIL = 1013; //加载文化墙失败
    private static final int SHOW_WORKLINE_DATA = 1014; //显示文化墙
    private static final int DELEAT_WORKLINE = 1015; //文化墙已被删除
    /**
     * Sent by onClickExpression, either at once or 100 ms after the keyboard is hidden, to make
     * the emoji panel visible and mark its button as current.
     */
    private static final int SHOW_EXPRESSION = 2222; //显示表情
    private ListView lv_workline_comment; //评论Listview
    private EditText et_workline_comment; //输入评论
    private ImageView tv_workline_expression; //表情
    private Button bt_workline_send; //发送
    /**
     * Header container that receives one inflated row for each attached file of the post.
     */
    private LinearLayout workline_item_files;

    /**
     * Set by initView, getComment or SHOW_WORKLINE_DATA, and consumed by isOpenEdit(boolean),
     * which resets it to false before scheduling the editor.
     */
    private boolean isOpenEdit; //是否从评论打开
	private WorkLine workLine; //文化墙
	private PersonInfo personInfo; // 楼主信息
    /**
     * These DAO fields are singletons fetched in onCreate; each one stays null if the account
     * lookup there throws.
     */
    private PersonInfoDaoImp personInfoDaoImp;
    private EtagDaoImp etagDaoImp;
    private WorkLineCommentDaoImp workLineCommentDaoImp;
    private WorkLineDaoImp workLineDaoImp;
    private WorkLineLikeDaoImp workLineLikeDaoImp;
    private RelativeLayout rl_workline_like; //点赞
	private ImageLoader imageLoader;
	private CircleImageView ci_mine_head; // 头像
	private TextView tv_workline_username; // 姓名
	private TextView tv_workline_time; // 时间
    private ChatTextView tv_workline_content; // 内容
    private ChatTextView workline_item_forwoard_subject;
	private LinearLayout workline_item_forward_layout;
	private TextView tx_workline_forword; // 转发
	private ImageView iv_workline_delete; // 删除
	/**
	 * Like button label: it shows the count, "99+" above 99, or the like string at zero, and
	 * carries a green icon and green text while the current user has liked the post.
	 */
	private TextView tv_workline_like_num;
	private ImageView iv_workline_like_more; // 更多点赞
	private NoScrollGridView gv_workline_like; //点赞头像
    private LinearLayout indicatorLayout;// 指示器布局
	/**
	 * Comment button label, drawn by the same rules as the like label, with a green icon while the
	 * current user has a comment on the post.
	 */
	private TextView tv_workline_comment_num; // 回复1
	private FlowLayout workline_item_photos; // 文化墙图片（多张）
	private ResizeImageView workline_item_photo; // 文化墙图片（单张）
	/**
	 * Inflated in initView and attached to the comment list at the end of initWorkLineContent,
	 * before getComment sets an adapter.
	 */
	View headerView; //头部view

    /**
     * Layout params of the like grid; initView gives them vertical margins computed from the
     * screen width.
     */
    private ViewGroup.LayoutParams gv_like_params;

    private RelativeLayout workline_layout_expression; // 表情布局
    private ViewPager viewPager;

    /**
     * The footer has three rows, load more, loading and no more data, and handleShowLoad,
     * handleLoading and handleFooterView each show exactly one of them.
     */
    View footerView; //footer
    private View view_line; // 分割线
    private LinearLayout ll_bottom_loading; //正在加载
    private LinearLayout ll_bottom_nomoredata; //没有更多了
    private LinearLayout ll_bottom_loadmore; //加载更多

	private List<PersonInfo> likePersonInfoList; //所有点赞头像
    /**
     * Refilled from likePersonInfoList by setSubLikeData or by getLike; the grid shows this list
     * while isOpenLike is false.
     */
    private List<PersonInfo> subLikePersonInfoList; //8个点赞头像
	private int[] items; //所有表情Icon
    /**当前展开的最后一条评论ID*/
    private String lastCommentid;
	/**
	 * Created by the first getLike call, or by MAKE_LIKE if none exists yet; later refreshes swap
	 * its list with setPersons or refill the lists it was given and notify it.
	 */
	private WorkLikeHeadAdapter workLineLikeAdapter;

	/**
	 * Created on the first getComment call, which also wires the tap and long-press listeners;
	 * later calls hand it a new list through setComments.
	 */
	private WorkLineCommentAdapter workLineCommentAdapter;
	/**
	 * One ExpressionView per emoji page, in page order; onItemClick uses a view's index in this
	 * list as the page number for the icon and code arrays.
	 */
	private ArrayList<ExpressionView> views;
    private ExpressionPagerAdapter viewPagerAdapter;
	private ExpressionAdapter expressionGridViewAdapter;
    /**
     * Filled in initWorkLineContent from the local store or, when it is not stored there, from a
     * server profile request.
     */
    private PersonInfo transferPersonInfo;// 原文作者
	/**
	 * Result codes of the post delete request; WORKLINE_DEL_FAIL is also sent when deleting a
	 * comment fails, so both failures show the same toast and re-enable the send button.
	 */
	private final int WORKLINE_DEL_SUCCESS = 1000;
	private final int WORKLINE_DEL_FAIL = 1001;
    /**
     * Input mode, TYPE_EDIT or TYPE_EXPRESSION, written by openEditView and onClickExpression.
     */
    private int type;
    /**
     * True while this class treats the soft keyboard as shown; onTouch, a successful comment and
     * opening the emoji panel set it back to false and hide the keyboard.
     */
    private boolean isInputOn = false;
    private final static int TYPE_EXPRESSION = 1;
    private final static int TYPE_EDIT = 3;

    private boolean isEnableSend = true;

	//文化墙构造函数
	public WorkLineDetailActivity() {
		// Starts in keyboard input mode with sending allowed; both values match the field
		// initialisers.
		type = TYPE_EDIT;
		isEnableSend = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks it up.
		setContentView(R.layout.activity_detail_workline);
        StatusBarUtil.setDefaultStatusBarColor(this);
		imageLoader = ImageLoader.getInstance();
        // All five DAOs come from the application context; on UnloginException or AccountException
        // only the stack trace is printed and the DAOs not yet assigned stay null.
        try {
            personInfoDaoImp = PersonInfoDaoImp.getInstance(MainApplication.getContext());
            etagDaoImp = EtagDaoImp.getInstance(MainApplication.getContext());
            workLineCommentDaoImp = WorkLineCommentDaoImp.getInstance(MainApplication.getContext());
            workLineDaoImp = WorkLineDaoImp.getInstance(MainApplication.getContext());
            workLineLikeDaoImp = WorkLineLikeDaoImp.getInstance(MainApplication.getContext());
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
		// initView reads the local store, so it runs only after the DAOs have been fetched.
		initView();
		MainApplication.addActivity(this);
	}

    /**默认不显示*/
	private boolean isMyLike = false;
    /**
     * Like count as last drawn; getLike and UPDATE_LIKE_COMMENT redraw the label only when the
     * post's count differs from it, and each tap on the like button changes it by one.
     */
    private int likeNum = 0;
    /**
     * Jids of the likers, as read from the local like store by getLike.
     */
    private List<String> likeJidList = new ArrayList<>();
    /**
     * Liker ids with no local profile; getLike adds them without duplicates, loadCloudData adds
     * ids of new likers and removes ids of deleted likes, then requests all of them in one call.
     */
    private List<String> likeJidNoLocalList = new ArrayList<>();
    /**默认不展开*/
    private boolean isOpenLike= false;

    /**默认没有评论*/
	private boolean isMyComment = false;
    /**
     * Comments posted from this screen; they are kept at the end of commentList, and
     * setMoreComment moves them behind each newly loaded page.
     */
    private List<WorklineDetailCmtBean> myCommentList = new ArrayList<>();
    /**
     * Server copies of own comments that removeRepeatComment found in a loaded page;
     * setMoreComment removes their equal entries from commentList before appending the page.
     */
    private List<WorklineDetailCmtBean> myCommentRepeatList = new ArrayList<>();
    /**
     * Comment count as last drawn, compared with the post's count before redrawing and changed by
     * one after a comment is added or deleted.
     */
    private int commentNum = 0;
    /**
     * Comments shown by workLineCommentAdapter, sorted oldest first by contentTime, followed by
     * own comments added on this screen.
     */
    private List<WorklineDetailCmtBean> commentList = new ArrayList<>();
    /**
     * Raw comments read from the local store by getComment; ten or more of them means the server
     * may hold another page.
     */
    private List<WorkLineComment> tmpCommentList = new ArrayList<>();
    /**
     * Comment writer and addressee ids with no local profile, kept without duplicates and cleared
     * after a successful profile request.
     */
    private List<String> commentJidNoLocalList = new ArrayList<>();
    /**默认评论他人*/
    private String commentedJid;
    /**
     * Works together with commentedJid above, which holds the jid the next comment goes to; this
     * field holds the id of the comment being replied to and is sent with releaseWorkLineComment,
     * or is empty for a direct comment on the post.
     */
    private String pcommentid = "";

	/**
	 * Builds the views and listeners, then picks the post from the intent, the local store or the
	 * server, and decides whether the comment editor should open.
	 */
	private void initView() {
		initBaseView();
		titleText.setText(R.string.detail);
		showLeftTxtBtn(R.drawable.bg_back_selector);
		// Inflated without a parent; initWorkLineContent adds it to the list as a header.
		headerView = getLayoutInflater().inflate(
				R.layout.detail_workline_list_header, null);
		ci_mine_head = (CircleImageView) headerView
				.findViewById(R.id.ci_mine_head);
		tv_workline_username = (TextView) headerView
				.findViewById(R.id.tv_workline_username);
		tv_workline_time = (TextView) headerView
				.findViewById(R.id.tv_workline_time);
        tv_workline_content = (ChatTextView) headerView
				.findViewById(R.id.tv_workline_content);
        workline_item_forwoard_subject = (ChatTextView) headerView
				.findViewById(R.id.workline_item_forwoard_subject);
		workline_item_forward_layout = (LinearLayout) headerView
				.findViewById(R.id.workline_item_forward_layout);
		tx_workline_forword = (TextView) headerView
				.findViewById(R.id.tx_workline_forword);
		iv_workline_like_more = (ImageView) headerView
				.findViewById(R.id.iv_workline_like_more);
		tv_workline_like_num = (TextView) headerView
				.findViewById(R.id.tv_workline_like_num);
        rl_workline_like = (RelativeLayout) headerView.findViewById(R.id.rl_workline_like);

		tv_workline_comment_num = (TextView) headerView
				.findViewById(R.id.tv_workline_comment_num);
		iv_workline_delete = (ImageView) headerView
				.findViewById(R.id.iv_workline_delete);
        workline_item_photos = (FlowLayout) headerView.findViewById(R.id.workline_item_photos);
		workline_item_photo = (ResizeImageView) headerView
				.findViewById(R.id.workline_item_photo);
        workline_item_files = (LinearLayout) headerView.findViewById(R.id.workline_item_files);
		gv_workline_like = (NoScrollGridView) headerView
				.findViewById(R.id.gv_workline_like);
        view_line = headerView.findViewById(R.id.view_line);

        lv_workline_comment = (ListView) findViewById(R.id.lv_workline_comment);
        et_workline_comment = (EditText) findViewById(R.id.et_workline_comment);
        tv_workline_expression = (ImageView) findViewById(R.id.tv_workline_expression);
        bt_workline_send = (Button) findViewById(R.id.bt_workline_send);
        workline_layout_expression = (RelativeLayout) findViewById(R.id.workline_layout_expression);
        footerView = getLayoutInflater().inflate(R.layout.listview_footer_workline, null);
        ll_bottom_loading = (LinearLayout) footerView.findViewById(R.id.ll_bottom_loading);
        ll_bottom_nomoredata = (LinearLayout) footerView.findViewById(R.id.ll_bottom_nomoredata);
        ll_bottom_loadmore = (LinearLayout) footerView.findViewById(R.id.ll_bottom_loadmore);
        // The footer is added before any adapter is set, and starts with whatever row visibility
        // the layout declares until getComment chooses one.
        lv_workline_comment.addFooterView(footerView);

        //平均每个头像去除间隔后的真实宽度
        int likeHeadRealWidth = (int) (MainApplication.screenWidth - MainApplication.imageDensityScale * 115.3) / 8;
        // Continuing the example: (int)(144.99 - 91) = 53, halved by integer division to 26 pixels
        // above and below the grid; heads wider than 48.33 scaled units give a negative margin.
        int likeMagin = (int) (MainApplication.imageDensityScale * 48.33 - likeHeadRealWidth) / 2;
        //这是头布局高度不够，需要动态计算一下大小
        gv_like_params = gv_workline_like.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)gv_like_params).setMargins(0, likeMagin, 0, likeMagin);
        gv_workline_like.setLayoutParams(gv_like_params);

        ll_bottom_loadmore.setOnClickListener(this);
        // Any touch on the comment list reaches onTouch, which hides the soft keyboard if it is
        // marked as shown.
        lv_workline_comment.setOnTouchListener(this);
        expressionGridViewAdapter = new ExpressionAdapter(MainApplication.getContext(), items);
        // 初始化表情
        viewPager = (ViewPager) findViewById(R.id.chat_expression_viewPager);
		views = new ArrayList<ExpressionView>();
        indicatorLayout = (LinearLayout) findViewById(R.id.char_expression_indicator);
        // Example: at scale 3 each indicator dot gets (int)7.5 = 7 pixels of margin on every side.
        int indicatorMargin = (int) (MainApplication.imageDensityScale * 2.5);
        LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.gravity = Gravity.CENTER;
        indicatorLayoutParams.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
		// One grid page and one indicator dot are created for each emoji page; the grid is given
		// this activity as its item listener, so emoji taps arrive in onItemClick.
		for (int i = 0; i < EmoticonRes.PAGE_COUNT; i++) {
            ExpressionGridView gridView = new ExpressionGridView(this, EmoticonRes.getEmoticonIconPage(i), this);
            gridView.setGravity(Gravity.CENTER);
            ExpressionView expressionView = new ExpressionView(this, gridView,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (et_workline_comment != null) {
                                // The page's delete button sends the edit text a delete key-down
                                // event, so it removes text the same way the backspace key does.
                                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                                et_workline_comment.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                            }
                        }
                    });
            views.add(expressionView);
            ImageView indicatorImageView = new ImageView(mContext);
            indicatorImageView.setLayoutParams(indicatorLayoutParams);
            // The first dot gets test_othr and every other dot gets test_cur; onPageSelected keeps
            // that pairing for the page now shown.
            if (i == 0) {
                indicatorImageView.setBackgroundResource(R.drawable.test_othr);
            } else {
                indicatorImageView.setBackgroundResource(R.drawable.test_cur);
            }
            indicatorLayout.addView(indicatorImageView);
        }
        viewPagerAdapter = new ExpressionPagerAdapter(this, views);
		viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Only the selected page and its direct neighbours are repainted: page 0 touches
                // dots 0 and 1, the last page touches the last two, and any other page p touches
                // p-1, p and p+1. Example: moving from page 2 to 3 sets dot 3 to test_othr and
                // dots 2 and 4 to test_cur.
                if (arg0 == 0) {
                    indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
                } else if (arg0 == EmoticonRes.PAGE_COUNT - 1) {
                    indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);
                } else {
                    indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
                    indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
                    indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);
                }
            }
        });

        iv_workline_delete.setOnClickListener(this);
        tx_workline_forword.setOnClickListener(this);
        iv_workline_like_more.setOnClickListener(this);
        tv_workline_expression.setOnClickListener(this);
        bt_workline_send.setOnClickListener(this);
        tv_workline_like_num.setOnClickListener(this);
        tv_workline_comment_num.setOnClickListener(this);
        ci_mine_head.setOnClickListener(this);
        et_workline_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
			public void afterTextChanged(Editable s) {
				// Sending is allowed only while the edit text holds at least one character; an
				// empty field disables the button again.
				if (s.length() == 0) {
					bt_workline_send.setEnabled(false);
				} else {
					bt_workline_send.setEnabled(true);
				}
			}
        });
        et_workline_comment.setOnClickListener(this);
        // Gaining focus has the same effect as tapping the field: the emoji panel closes and the
        // send button follows the text.
        et_workline_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    onClickInputEdit();
                }
            }
        });

        // A serialized post with a circleId from the intent is used as is; otherwise the circleId
        // extra is looked up locally, and if that finds nothing only a server load runs and the
        // rest of setup waits for SHOW_WORKLINE_DATA.
        isOpenEdit = false;
        String operType = getIntent().getStringExtra(OPERTYPE);
		workLine = (WorkLine) getIntent().getSerializableExtra(WORKLINE);
        if (workLine == null || TextUtils.isEmpty(workLine.getCircleId())) {
            String circleId = getIntent().getStringExtra(WORKlINE_CIRCLEID);
            workLine = workLineDaoImp.getWorkLineById(circleId);
            if (workLine == null) {
                // workLine is still null here, which tells loadCloudData to store the server copy
                // and send SHOW_WORKLINE_DATA.
                loadCloudData(circleId);
                return;
            }
            personInfo = personInfoDaoImp.getPersonInfoByJid(workLine.getPublicjid());
            // Opened to reply: the hint and pcommentid are set only when the reply target's
            // profile is stored locally, while commentedJid and the editor flag are set either
            // way.
            if (TextUtils.equals(EDIT_COMMENT, operType)) {
                String jid = getIntent().getStringExtra(WORKLINE_COMMENTTOJID);
                String commentId = getIntent().getStringExtra(WORKLINE_COMMENTID);
                PersonInfo personInfo = personInfoDaoImp.getPersonInfoByJid(jid);
                if (personInfo != null) {
                    et_workline_comment.setHint("回复" + personInfo.getName() + "：");
                    pcommentid = TextUtils.isEmpty(commentId)?"":commentId;
                }
                commentedJid = jid;
                isOpenEdit = true;
            }
        } else {
            // A post passed in with EDIT_COMMENT is answered to its author; the editor opens now
            // only when the post has no comments, and getComment may still set the flag when none
            // are stored locally.
            if (TextUtils.equals(EDIT_COMMENT, operType)) {
                commentedJid = workLine.getPublicjid();
                if (workLine.getCommentNum() == 0) {
                    isOpenEdit = true;
                }
            }
        }

        // Setup stops when the resolved post still has no circleId.
        if(workLine == null || TextUtils.isEmpty(workLine.getCircleId())) {
            return;
        }

        // Without a target from the intent, the next comment goes to the post author.
        commentedJid = TextUtils.isEmpty(commentedJid)?workLine.getPublicjid():commentedJid;
        // The lists must exist before loadData, because getLike and getComment add into them when
        // they first build their adapters.
        commentList = new ArrayList<>();
        likePersonInfoList = new ArrayList<>();
        subLikePersonInfoList = new ArrayList<>();
        loadData();
    }

    /**
     * Draws the header from local data, fills likes and comments from the local store, then asks
     * the server for changes; the header is added before getComment sets the list adapter, which
     * ListView on platform versions before KitKat requires.
     */
    private void loadData() {
        initWorkLineContent();
        getLike(true);
        getComment(true);
        loadCloudData(workLine.getCircleId());
        // Schedules the editor only when one of the steps above left isOpenEdit set.
        isOpenEdit(isOpenEdit);
    }

	/**
	 * Rebuilds the like heads from the local like store: each liker jid is resolved to a local
	 * profile, jids with no profile are queued for loadCloudData to fetch, and the label and icon
	 * are redrawn when the post's count changed. With isReFresh an existing adapter's lists are
	 * refilled; without it the adapter is only notified.
	 */
	private void getLike(boolean isReFresh) {
		// likeJidList is replaced by the DAO result just below, so the clear affects only the old
		// list object.
		if(isReFresh && likeJidList != null) {
            likeJidList.clear();
        }
        List<PersonInfo> tmpLikePersonInfoList = new ArrayList<>();
        List<PersonInfo> tmpSubLikePersonInfoList = new ArrayList<>();
        likeJidList = workLineLikeDaoImp.getWorkLineLikeById(workLine.getCircleId());
        if (likeJidList != null && likeJidList.size() > 0) {
            rl_workline_like.setVisibility(View.VISIBLE);
            // The first eight positions of the jid list feed the collapsed grid, so a liker
            // without a local profile among them leaves fewer heads; example: jids a to j with b
            // missing show a and c to h, seven heads.
            for (int i = 0; i < likeJidList.size(); i++) {
                //获取所有点赞人
                String jid = likeJidList.get(i);
                PersonInfo tmpPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(jid);
                if(tmpPersonInfo == null) {
                    if(!likeJidNoLocalList.contains(jid)) {
                        likeJidNoLocalList.add(jid);
                    }
                } else {
                    tmpLikePersonInfoList.add(tmpPersonInfo);
                    if(i < 8) {
                        tmpSubLikePersonInfoList.add(tmpPersonInfo);
                    }
                }
            }
            // initWorkLineContent has already set likeNum from the post, so this branch redraws
            // only for counts that changed later, such as after loadCloudData.
            if (workLine.getLikeNum() != likeNum) {
                likeNum = workLine.getLikeNum();
                if (likeNum > 0) {
                    // Example: 5 shows "5", 120 shows "99+".
                    tv_workline_like_num.setText(likeNum > 99 ? "99+" : "" + likeNum);
                } else {
                    tv_workline_like_num.setText(mContext.getResources().getString(R.string.like));
                }
                isMyLike = workLine.getMylike() == 1;
                // Only the liked look is drawn here; when isMyLike is false the icon and text
                // colour are left as they were.
                if (isMyLike) {
                    //已赞
                    Drawable drawableLike = mContext.getResources().getDrawable(R.drawable.workline_has_like);
                    drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
                    tv_workline_like_num.setCompoundDrawables(drawableLike, null, null, null);
                    tv_workline_like_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
                }
            }
        } else {
            // With no locally stored likes the whole like row is hidden.
            rl_workline_like.setVisibility(View.GONE);
        }

        // The expand arrow appears only when more than eight liker profiles were found.
        if(tmpLikePersonInfoList.size() > 8) {
            Drawable like_more = mContext.getResources().getDrawable(R.drawable.workline_has_like_more);
            like_more.setBounds(0, 0, like_more.getMinimumWidth(), like_more.getMinimumHeight());
            iv_workline_like_more.setImageDrawable(like_more);
            iv_workline_like_more.setVisibility(View.VISIBLE);
        } else {
            iv_workline_like_more.setVisibility(View.GONE);
        }

        // The first call builds the adapter over the full list or the eight-head list, depending
        // on isOpenLike; later refreshes clear and refill these same list objects and then notify
        // the adapter.
        if(workLineLikeAdapter == null) {
            likePersonInfoList.addAll(tmpLikePersonInfoList);
            subLikePersonInfoList.addAll(tmpSubLikePersonInfoList);
            if(isOpenLike) {
                workLineLikeAdapter = new WorkLikeHeadAdapter(mContext,likePersonInfoList);
            } else {
                workLineLikeAdapter = new WorkLikeHeadAdapter(mContext,subLikePersonInfoList);
            }
            gv_workline_like.setAdapter(workLineLikeAdapter);
        } else {
            if(isReFresh) {
                likePersonInfoList.clear();
                subLikePersonInfoList.clear();
                likePersonInfoList.addAll(tmpLikePersonInfoList);
                subLikePersonInfoList.addAll(tmpSubLikePersonInfoList);
            }
            workLineLikeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取评论数据
     * @param isReFresh
     */
    private void getComment(boolean isReFresh) {
        // Rebuilds the comments from the local comment store. Writer and addressee profiles are
        // looked up, ids without one are queued in commentJidNoLocalList, and only comments whose
        // needed profiles are all local are shown. Ten or more stored comments offer the load-more
        // footer and fewer mark the list complete; the counter is redrawn when the post's count
        // changed.
        List<WorklineDetailCmtBean> tmpList = new ArrayList<>();
        tmpCommentList = workLineCommentDaoImp.getWorkLineCommentById(workLine.getCircleId());
        if (tmpCommentList != null && tmpCommentList.size() > 0) {
            // The divider between likes and comments shows only while the like row is visible.
            if(rl_workline_like.getVisibility() == View.VISIBLE) {
                view_line.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.GONE);
            }
            PersonInfo tmpPersonInfo;
            PersonInfo tmpToPersonInfo = null;
            String fromJid;
            String tmpJid;
            for (WorkLineComment workLineComment : tmpCommentList) {
                fromJid = AppUtil.getJidUsername(workLineComment.getCommentJid());
                tmpPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(fromJid);
                if(tmpPersonInfo == null) {
                    if(!commentJidNoLocalList.contains(fromJid)) {
                        commentJidNoLocalList.add(fromJid);
                    }
                }
                if(!AppUtil.isBlank(workLineComment.getCommentToJid())) {
                    tmpJid = AppUtil.getJidUsername(workLineComment.getCommentToJid());
                    tmpToPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(tmpJid);
                    if(tmpToPersonInfo == null) {
                        if(!commentJidNoLocalList.contains(tmpJid)) {
                            commentJidNoLocalList.add(tmpJid);
                        }
                    }
                }
                // A top-level comment needs only its writer's profile, while a reply needs the
                // writer's and the addressee's; a comment missing one is left out until
                // LOAD_COMMENT_PERSONAL rebuilds the list after the profiles arrive.
                if(tmpPersonInfo != null && AppUtil.isBlank(workLineComment.getCommentToJid())) {
                    //评论别人
                    tmpList.add(new WorklineDetailCmtBean(tmpPersonInfo, tmpToPersonInfo, workLineComment));
                } else if(tmpPersonInfo != null && tmpToPersonInfo != null && !AppUtil.isBlank(workLineComment.getCommentToJid())) {
                    //回复他人
                    tmpList.add(new WorklineDetailCmtBean(tmpPersonInfo, tmpToPersonInfo, workLineComment));
                }
            }

            //判断是否加载更多
            if(tmpCommentList.size() >= 10) {
                //加载更多
                handleShowLoad();
            } else {
                //没有更多
                isNoMoreData = true;
                // Example: nine stored comments end here with the no more data row, while ten or
                // more show the load more row instead.
                handleFooterView();
            }

            // Same redraw rule as the like counter: only when the post's count differs from
            // commentNum.
            if (workLine.getCommentNum() != commentNum) {
                commentNum = workLine.getCommentNum();
                if (commentNum > 0) {
                    tv_workline_comment_num.setText(commentNum > 99 ? "99+" : "" + commentNum);
                } else {
                    tv_workline_comment_num.setText(mContext.getResources().getString(R.string.comment));
                }
                isMyComment = workLine.getMycomment() == 1;
                if(isMyComment) {
                    //修改为已有评论
                    Drawable comment_like = mContext.getResources().getDrawable(R.drawable.workline_has_comment);
                    comment_like.setBounds(0, 0, comment_like.getMinimumWidth(), comment_like.getMinimumHeight());
                    tv_workline_comment_num.setCompoundDrawables(comment_like, null, null, null);
                    tv_workline_comment_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
                }
            }
        } else {
            //没有评论
            if(TextUtils.equals(EDIT_COMMENT, getIntent().getStringExtra(OPERTYPE))) {
                // Opened to comment on a post with no local comments: the target defaults to the
                // author, and the flag is left for isOpenEdit(boolean) to act on.
                commentedJid = TextUtils.isEmpty(commentedJid)?workLine.getPublicjid():commentedJid;
                isOpenEdit = true;
            }
        }
        // Sorted before reaching the adapter so comments read oldest first.
        sortCommentByTime(tmpList);
        // lastCommentid, the paging cursor for loadMoreComment, takes the id of the newest comment
        // shown.
        if(workLineCommentAdapter == null) {
            commentList.addAll(tmpList);
            if(commentList.size() > 0) {
                lastCommentid = commentList.get(commentList.size() - 1).getWorkLineComment().getCommentId();
            }
            workLineCommentAdapter = new WorkLineCommentAdapter(mContext, commentList);
            lv_workline_comment.setAdapter(workLineCommentAdapter);
            // Tapping another person's comment turns the editor into a reply to that person and
            // comment, while tapping one's own comment offers the delete popup.
            workLineCommentAdapter.setOnItemClickListener(new WorkLineCommentAdapter.OnCommentClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    WorklineDetailCmtBean worklineDetailCmtBean = (WorklineDetailCmtBean) workLineCommentAdapter.getItem(position);
                    WorkLineComment workLineComment = worklineDetailCmtBean.getWorkLineComment();
                    if(!TextUtils.equals(workLineComment.getCommentJid(), MainApplication.currentPerson.getJid())) {
                        //回复别人
                        et_workline_comment.setHint("回复" + worklineDetailCmtBean.getFromPersonInfo().getName() + ":");
                        commentedJid = workLineComment.getCommentJid();
                        pcommentid = workLineComment.getCommentId();
                        openEditView();
                    } else {
                        //删除自己的评论
                        onLongClickDelText(itemView, worklineDetailCmtBean, position);
                    }
                }
            });
            // A long press on any comment offers the copy popup.
            workLineCommentAdapter.setOnItemLongClickListener(new WorkLineCommentAdapter.OnCommentLongClickListener() {
                @Override
                public void onItemLongClick(View itemView, int position) {
                    WorklineDetailCmtBean worklineDetailCmtBean = (WorklineDetailCmtBean) workLineCommentAdapter.getItem(position);
                    onLongClickCopyText(itemView, worklineDetailCmtBean, position);
                }
            });
        } else {
            // A later call replaces commentList with the fresh local list, so own comments and
            // loaded pages held only in memory are no longer shown.
            commentList = tmpList;
            workLineCommentAdapter.setComments(commentList);
            if(commentList.size() > 0) {
                lastCommentid = commentList.get(commentList.size() - 1).getWorkLineComment().getCommentId();
            }
        }
    }

    /**
     * Appends one loaded page of comments; a null or empty page changes nothing.
     */
    private void setMoreComment(List<WorklineDetailCmtBean> moreCommentList) {
        if(moreCommentList == null || moreCommentList.size() == 0) {
            return;
        }
        // Own comments, including those matched by server copies in myCommentRepeatList, are
        // removed first so the page follows the earlier server comments.
        commentList.removeAll(myCommentRepeatList);
        commentList.removeAll(myCommentList);
        commentList.addAll(commentList.size(),moreCommentList);
        if(commentList.size() > 0) {
            // The cursor is read before own comments return, so it names the last server comment.
            // Example: [a, b, M] plus page [c, d] gives cursor d and the list [a, b, c, d, M].
            lastCommentid = commentList.get(commentList.size() - 1).getWorkLineComment().getCommentId();
        }
        commentList.addAll(commentList.size(),myCommentList);
        workLineCommentAdapter.setComments(commentList);
    }

	/**
	 * Fills the header from workLine (author, time, text, photos, files, counters and the
	 * forwarded post), then adds the header to the list; each call adds the header again, so it
	 * runs once per screen, from loadData or from SHOW_WORKLINE_DATA.
	 */
	private void initWorkLineContent() {
		// The author profile is read here when initView did not load it; without it the avatar,
		// name, time, text and delete icon are not set.
		if(personInfo == null) {
            personInfo = personInfoDaoImp.getPersonInfoByJid(workLine.getPublicjid());
        }
        if(personInfo != null) {
            String imageUrl = personInfo.getHeadIconUrl();
            // A blank avatar URL is passed as an empty string, and the display options depend on
            // the author's sex.
            imageLoader.displayImage(AppUtil.isBlank(imageUrl)?"":imageUrl,ci_mine_head, AppUtil.getRoleImageOptions(personInfo.getSex()));
            tv_workline_username.setText(personInfo.getName());
            tv_workline_time.setText(AppUtil.formatRelativeTimeDefault(workLine.getCreateime()));
            if (!TextUtils.isEmpty(workLine.getWords())) {
                tv_workline_content.setVisibility(View.VISIBLE);
                // The text is taken out of its CDATA wrapper and converted for HTML display before
                // the span-aware view renders it.
                String workLineContent = AppUtil.toHtmlText(AppUtil.unwrapCdata(workLine.getWords()));
                tv_workline_content.setSpanRemindText(workLineContent);
            } else {
                tv_workline_content.setVisibility(View.GONE);
            }
            // Only the author sees the delete icon.
            if (MainApplication.currentPerson != null && MainApplication.currentPerson.getJid().equals(workLine.getPublicjid())) {
                iv_workline_delete.setVisibility(View.VISIBLE);
            } else {
                iv_workline_delete.setVisibility(View.GONE);
            }
        }
        //设置图片
        if (workLine.getPhotos() != null) {
            int size = workLine.getPhotos().size();
            final List<String> photoUrls = new ArrayList<String>();
            // One photo uses the single resizing image, and any other count, zero included, uses
            // the grid of square thumbnails.
            if (size == 1) {
                workline_item_photos.setVisibility(View.GONE);
                workline_item_photo.setVisibility(View.VISIBLE);
                String photoUrl = AppUtil.unwrapCdata(workLine.getPhotos().get(0).getUrl());
                photoUrls.add(photoUrl);
                imageLoader.displayImage(photoUrl,
                        workline_item_photo, AppUtil.getEmptyImageOptions());
                // The tag holds the photo's index, which the viewer receives as its start index
                // together with all URLs.
                workline_item_photo.setTag(Integer.valueOf(0));
                workline_item_photo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageScanActivity.class);
                        intent.putExtra("posterImgs", photoUrls.toArray(new String[0]));
                        intent.putExtra("index", ((Integer) v.getTag()).intValue());
                        intent.putExtra("display_type", 1);
                        mContext.startActivity(intent);
                        AppUtil.transitionSlide(mContext);
                    }
                });
            } else {
                workline_item_photo.setVisibility(View.GONE);
                workline_item_photos.setVisibility(View.VISIBLE);
                // Thumbnails are 107.67 dp square unless three of them plus the minimum padding
                // exceed the screen. Example at density 3 on a 1000-pixel screen: minPadding 111,
                // (1000 - 111) / 3 = 296 < 323, so each thumbnail is 296 pixels.
                int minPadding = (int) (37.33F * mContext.getResources()
                        .getDisplayMetrics().density);
                int actualPidding = (int) (4.33F * mContext.getResources()
                        .getDisplayMetrics().density);
                int realWidth = (int) (107.67F * mContext.getResources()
                        .getDisplayMetrics().density);
                // A screen width of zero or less keeps the default size.
                if (MainApplication.screenWidth > 0
                        && (MainApplication.screenWidth - minPadding) / 3 < realWidth) {
                    realWidth = (MainApplication.screenWidth - minPadding) / 3;
                }
                for (int i = 0; i < size; i++) {
                    ImageView childImageView = new ImageView(mContext);
                    // Each thumbnail's tag holds its index, used the same way as for a single
                    // photo.
                    childImageView.setTag(Integer.valueOf(i));
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            realWidth, realWidth);
                    // Spacing goes only on the left and top of each thumbnail.
                    lp.setMargins(actualPidding, actualPidding, 0, 0);
                    childImageView.setLayoutParams(lp);
                    childImageView.setScaleType(ScaleType.CENTER_CROP);
                    String photoUrl = AppUtil.unwrapCdata(workLine.getPhotos().get(i).getUrl());
                    photoUrls.add(photoUrl);
                    imageLoader.displayImage(photoUrl,
                            childImageView, AppUtil.getEmptyImageOptions());
                    childImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageScanActivity.class);
                            intent.putExtra("posterImgs", photoUrls.toArray(new String[0]));
                            intent.putExtra("index", ((Integer) v.getTag()).intValue());
                            intent.putExtra("display_type", 1);
                            mContext.startActivity(intent);
                            AppUtil.transitionSlide(mContext);
                        }
                    });
                    workline_item_photos.addView(childImageView);
                }
            }
        } else {
            workline_item_photos.setVisibility(View.GONE);
            workline_item_photo.setVisibility(View.GONE);
        }

        // Each attachment becomes a row showing its name, its formatted size and an icon chosen
        // from the file name.
        if (workLine.getFiles() != null) {
            workline_item_files.setVisibility(View.VISIBLE);
            int filesNum = workLine.getFiles().size();
            for (int i = 0; i < filesNum; i++) {
                final WorkLineDetail file = workLine.getFiles().get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_workline_file, null);
                ImageView workline_item_files_icon = (ImageView) itemView.findViewById(R.id.workline_item_files_icon);
                TextView workline_item_files_name = (TextView) itemView.findViewById(R.id.workline_item_files_name);
                TextView workline_item_files_size = (TextView) itemView.findViewById(R.id.workline_item_files_size);
                workline_item_files_name.setText(file.getFileName());
                workline_item_files_size.setText(FileUtils.formatFileSize(file.getFileSize()));
                workline_item_files_icon.setImageResource(AppUtil.getFileIconRes(file.getFileName()));
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is stamped with the post's creation time before FileActivity
                        // gets it, and that activity is started with request code 2001.
                        file.setCreateTime(workLine.getCreateime());
                        Intent intent = new Intent(mContext, FileActivity.class);
                        intent.putExtra("task_type", FileManager.TaskType.workline.toString());
                        intent.putExtra("file_type", FileManager.DirType.workline.toString());
                        intent.putExtra("task_cloud_wl_file", file);
                        mContext.startActivityForResult(intent, 2001);
                        AppUtil.transitionSlide(mContext);
                    }
                });
                workline_item_files.addView(itemView);
            }
        } else {
            workline_item_files.setVisibility(View.GONE);
        }

        // Set here without comparison, which also primes likeNum and commentNum so that getLike
        // and getComment redraw only on later changes.
        likeNum = workLine.getLikeNum();
        if (likeNum > 0) {
            tv_workline_like_num.setText(likeNum > 99 ? "99+" : "" + likeNum);
        } else {
            tv_workline_like_num.setText(mContext.getResources().getString(R.string.like));
        }
        isMyLike = workLine.getMylike() == 1;
        if (isMyLike) {
            //已赞
            Drawable drawableLike = mContext.getResources().getDrawable(R.drawable.workline_has_like);
            drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
            tv_workline_like_num.setCompoundDrawables(drawableLike, null, null, null);
            tv_workline_like_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
        }

        commentNum = workLine.getCommentNum();
        if (commentNum > 0) {
            tv_workline_comment_num.setText(commentNum > 99 ? "99+" : "" + commentNum);
        } else {
            tv_workline_comment_num.setText(mContext.getResources().getString(R.string.comment));
        }
        isMyComment = workLine.getMycomment() == 1;
        if(isMyComment) {
            //修改为已有评论
            Drawable comment_like = mContext.getResources().getDrawable(R.drawable.workline_has_comment);
            comment_like.setBounds(0, 0, comment_like.getMinimumWidth(), comment_like.getMinimumHeight());
            tv_workline_comment_num.setCompoundDrawables(comment_like, null, null, null);
            tv_workline_comment_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
        }

        // 设置转发
        if (!AppUtil.isBlank(workLine.getTransmitId())) {
            // A non-blank transmitId shows the forwarded block with the original post's text.
            workline_item_forward_layout.setVisibility(View.VISIBLE);
            String tmpContent = AppUtil.toHtmlText(AppUtil.unwrapCdata(workLine.getTransmitContent()));
            workline_item_forwoard_subject.setSpanRemindText(tmpContent);
            // With the original author stored locally, the post's own text is redrawn with that
            // name prefixed in grey; otherwise the profile is requested with the "@" plus service
            // name suffix removed, so u1@host becomes u1.
            if (workLine.getTransmitPublicJid() != null) {
                final String pjid = workLine.getTransmitPublicJid();
                transferPersonInfo = personInfoDaoImp
                        .getPersonInfoByJid(pjid);
                if (transferPersonInfo != null) {
                    String name = "<font color='#C8C8C8'>"
                            + transferPersonInfo.getName() + "："
                            + "</font>";
                    String transmitContent = AppUtil.toHtmlText(AppUtil
                            .unwrapCdata(workLine.getWords()));
                    String html = name + transmitContent;
                    tv_workline_content.setSpanRemindText(html);
                } else {
                    ServerRequests
                            .getPersonInfo(
                                    GeneralManager.getUserJid2(),
                                    pjid.replaceAll(
                                            "@"
                                                    + GeneralManager
                                                    .getServiceName(),
                                            ""),
                                    GeneralManager.getServiceGroup(),
                                    new ResultCallback() {
                                        @Override
                                        public void onResult(boolean success,
                                                             Object result) {
                                            if (success && result != null) {
                                                PersonInfoResponse personInfoR = (PersonInfoResponse) result;
                                                List<PersonInfo> modifyPersonInfos = personInfoR
                                                        .getModifyPersonInfos();
                                                List<PersonInfo> newOrgPersonInfos = personInfoR
                                                        .getNewOrgPersonInfos();
                                                // A profile from newOrgPersonInfos is preferred to
                                                // one from modifyPersonInfos, and with both empty
                                                // transferPersonInfo keeps its value.
                                                if (newOrgPersonInfos != null
                                                        && newOrgPersonInfos
                                                        .size() > 0) {
                                                    transferPersonInfo = newOrgPersonInfos
                                                            .get(0);
                                                } else if (modifyPersonInfos != null
                                                        && modifyPersonInfos.size() > 0) {
                                                    transferPersonInfo = modifyPersonInfos
                                                            .get(0);
                                                }
                                                if (transferPersonInfo != null) {
                                                    // The view change is posted to the UI thread; in
                                                    // this path the name is prefixed to the forwarded
                                                    // text.
                                                    mContext.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            String name = "<font color='#C8C8C8'>"
                                                                    + transferPersonInfo.getName() + "："
                                                                    + "</font>";
                                                            String transmitContent = AppUtil
                                                                    .toHtmlText(AppUtil
                                                                            .unwrapCdata(workLine
                                                                                    .getTransmitContent()));
                                                            String html = name
                                                                    + transmitContent;
                                                            workline_item_forwoard_subject
                                                                    .setText(Html
                                                                            .fromHtml(html));
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }, MainApplication.getContext());
                }
            }
        } else {
            workline_item_forward_layout.setVisibility(View.GONE);
        }

        // Added last, after all header content is set.
        lv_workline_comment.addHeaderView(headerView);
	}

	/**
	 * 加载云端数据
	 */
	private void loadCloudData(String circleId) {
        // Requests changes to the post using the etag stored under GET_WLDETAIL plus circleId,
        // merges the like and comment changes into workLine, fetches missing profiles and sends
        // handler messages to redraw.
        ServerRequests.getWorkLineDetail(circleId, etagDaoImp.getEtagValue(etagDaoImp.GET_WLDETAIL + circleId), MainApplication.getContext(), new ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success && result != null) {
                    WorkLineDetailResponse mWorkLineResponse = (WorkLineDetailResponse) result;
                    // The server copy carries the added and deleted lists for likes and comments.
                    final WorkLine tmpWorkLineDetail = mWorkLineResponse.getWorkLine();
                    // State 0 means the post no longer exists on the server. The post, its likes
                    // and its comments are removed locally.
                    if (mWorkLineResponse.getState() == 0) {
                        //删除文化墙
                        workLineDaoImp.delWorkLine(tmpWorkLineDetail.getCircleId());
                        workLineLikeDaoImp.delWorkLineAllLikes(tmpWorkLineDetail.getCircleId());
                        workLineCommentDaoImp.delWorkLineAllComment(tmpWorkLineDetail.getCircleId());
                        // The handler shows a toast and closes the screen.
                        mBaseHandler.sendEmptyMessage(DELEAT_WORKLINE);
                    } else {
                        //不是删除文化墙状态，判断本地是否已存在
                        List<PersonInfo> tmpLikePersonInfoList = new ArrayList<PersonInfo>();
                        List<WorklineDetailCmtBean> tmpCommentList = new ArrayList<>();
                        // A post that was not stored locally is saved from the server copy with
                        // mylike and mycomment cleared. Both flags are then set again from the
                        // added likes and comments below.
                        if (workLine == null) {
                            //本地不存在显示文化墙数据
                            if (tmpWorkLineDetail == null) {
                                return;
                            }
                            // SHOW_WORKLINE_DATA builds the header from this copy on the handler.
                            workLine = tmpWorkLineDetail;
                            workLine.setMylike(0);
                            workLine.setMycomment(0);
                            workLineDaoImp.updateWithCircleId(workLine);
                            mBaseHandler.sendEmptyMessage(SHOW_WORKLINE_DATA);
                        }
                        // The change lists are copied onto workLine; each count is copied only
                        // when its matching change list is non-empty.
                        workLine.setAddLikeList(tmpWorkLineDetail.getAddLikeList());
                        workLine.setDelLikeList(tmpWorkLineDetail.getDelLikeList());
                        workLine.setAddCommentList(tmpWorkLineDetail.getAddCommentList());
                        workLine.setDelCommentList(tmpWorkLineDetail.getDelCommentList());
                        // Added likers are looked up by full jid, and a liker with no profile is
                        // queued by user name without a duplicate check; a like by the current
                        // user sets the liked flag.
                        if (tmpWorkLineDetail.getAddLikeList() != null &&
                                tmpWorkLineDetail.getAddLikeList().size() > 0) {
                            workLine.setLikeNum(tmpWorkLineDetail.getLikeNum());
                            for (WorkLineLike addLike : tmpWorkLineDetail.getAddLikeList()) {
                                PersonInfo tmpPersonInfo = personInfoDaoImp.getPersonInfoByJid(addLike.getUserJid());
                                if (tmpPersonInfo != null) {
                                    tmpLikePersonInfoList.add(tmpPersonInfo);
                                } else {
                                    likeJidNoLocalList.add(AppUtil.getJidUsername(addLike.getUserJid()));
                                }
                                // 普通用户刷新自己的点赞状态
                                if (TextUtils.equals(MainApplication.currentPerson.getJid(), addLike.getUserJid())) {
                                    isMyLike = true;
                                    workLine.setMylike(1);
                                }
                            }
                        }
                        // Deleted likers leave the pending profile queue, and when the deleted
                        // like is the current user's the liked flag is cleared.
                        if (tmpWorkLineDetail.getDelLikeList() != null &&
                                tmpWorkLineDetail.getDelLikeList().size() > 0) {
                            workLine.setLikeNum(tmpWorkLineDetail.getLikeNum());
                            for (WorkLineLike delLike : tmpWorkLineDetail.getDelLikeList()) {
                                likeJidNoLocalList.remove(AppUtil.getJidUsername(delLike.getUserJid()));
                                // 普通用户刷新自己的点赞状态
                                if (TextUtils.equals(MainApplication.currentPerson.getJid(), delLike.getUserJid())) {
                                    isMyLike = false;
                                    workLine.setMylike(0);
                                }
                            }
                        }
                        // Added comments get the same profile lookups and filter as in getComment,
                        // and a comment by the current user sets the own-comment flag.
                        if (tmpWorkLineDetail.getAddCommentList() != null &&
                                tmpWorkLineDetail.getAddCommentList().size() > 0) {
                            workLine.setCommentNum(tmpWorkLineDetail.getCommentNum());
                            PersonInfo tmpPersonInfo;
                            PersonInfo tmpToPersonInfo = null;
                            String fromJid;
                            String tmpJid;
                            for (WorkLineComment addComment : tmpWorkLineDetail.getAddCommentList()) {
                                fromJid = AppUtil.getJidUsername(addComment.getCommentJid());
                                tmpJid = AppUtil.getJidUsername(addComment.getCommentToJid());
                                tmpPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(fromJid);
                                if (tmpPersonInfo == null) {
                                    if(!commentJidNoLocalList.contains(fromJid)) {
                                        commentJidNoLocalList.add(fromJid);
                                    }
                                }
                                // Here a reply is recognised by a non-blank toCommentId, and its
                                // addressee is looked up by user name.
                                if (!AppUtil.isBlank(addComment.getToCommentId())) {
                                    tmpToPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(tmpJid);
                                    if (tmpToPersonInfo == null) {
                                        if(!commentJidNoLocalList.contains(tmpJid)) {
                                            commentJidNoLocalList.add(tmpJid);
                                        }
                                    }
                                }
                                if (tmpPersonInfo != null) {
                                    // 普通用户刷新自己评论状态
                                    if (TextUtils.equals(MainApplication.currentPerson.getJid(), tmpPersonInfo.getJid())) {
                                        isMyComment = true;
                                        workLine.setMycomment(1);
                                    }
                                    // Added to the list only when the writer is known and, for a
                                    // reply, the addressee as well.
                                    if (AppUtil.isBlank(addComment.getToCommentId()) ||
                                            (!AppUtil.isBlank(addComment.getToCommentId()) && tmpToPersonInfo != null)) {
                                        tmpCommentList.add(new WorklineDetailCmtBean(tmpPersonInfo, tmpToPersonInfo, addComment));
                                    }
                                }
                            }
                        }
                        // Missing liker profiles are requested in one call and the likes are
                        // redrawn only if it succeeds; with none missing, they are redrawn when
                        // anything was added or deleted. getLike reads the local store, not
                        // tmpLikePersonInfoList.
                        if (likeJidNoLocalList.size() > 0) {
                            ServerRequests.getPersonInfoProfile(likeJidNoLocalList, GeneralManager.getServiceGroup(),
                                    new ResultCallback() {
                                        @Override
                                        public void onResult(boolean b, Object o) {
                                            if (b) {
                                                mBaseHandler.sendEmptyMessage(LOAD_LIKE_PERSONAL);
                                            }
                                        }
                                    }, MainApplication.getContext());
                        } else {
                            if ((tmpWorkLineDetail.getDelLikeList() != null &&
                                    tmpWorkLineDetail.getDelLikeList().size() > 0) ||
                                    tmpLikePersonInfoList.size() > 0) {
                                mBaseHandler.sendEmptyMessage(LOAD_LIKE_PERSONAL);
                            }
                        }
                        // The same for commenters, with the queue cleared on success. With nothing
                        // missing and no new comments, LOAD_MORE_COMMENT_DATA goes out without a
                        // list, which switches the footer to no more data.
                        if (commentJidNoLocalList.size() > 0) {
                            ServerRequests.getPersonInfoProfile(commentJidNoLocalList, GeneralManager.getServiceGroup(),
                                    new ResultCallback() {
                                        @Override
                                        public void onResult(boolean b, Object o) {
                                            if (b) {
                                                commentJidNoLocalList.clear();
                                                mBaseHandler.sendEmptyMessage(LOAD_COMMENT_PERSONAL);
                                            }
                                        }
                                    }, MainApplication.getContext());
                        } else {
                            if (tmpCommentList.size() > 0) {
                                mBaseHandler.sendEmptyMessage(LOAD_COMMENT_PERSONAL);
                            } else {
                                mBaseHandler.sendEmptyMessage(LOAD_MORE_COMMENT_DATA);
                            }
                        }
                    }
                } else {
                    // The result, cast to String, becomes the error toast; a null result gives an
                    // empty string, and the handler then shows the default failure text.
                    Message message = new Message();
                    message.what = LOAD_DATA_FAIL;
                    message.obj = result != null ? (String) result : "";
                    mBaseHandler.sendMessage(message);
                }
            }
        });
    }

    private boolean isLoading;
    /**
     * Set when fewer than ten comments are stored locally or a page comes back empty;
     * handleFooterView acts only while it is true.
     */
    private boolean isNoMoreData;

    /**
     * 加载更多评论
     */
    private void loadMoreComment() {
        // Requests the next page after the last shown server comment, resolves writer and
        // addressee profiles (fetching missing ones first), and posts the page as
        // LOAD_MORE_COMMENT_DATA; failure or an empty page posts the message without a list, which
        // ends paging.
        String lastCommentId = lastCommentid; //获取最后一条评论
        // The paging request passes an empty second argument and the cursor to addWorkLineComment.
        ServerRequests.addWorkLineComment(workLine.getCircleId(), "", lastCommentId, MainApplication.getContext(), new ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                if (success && result != null) {
                    // A successful result of another type posts nothing, so the footer stays in
                    // its loading state.
                    if (result instanceof WorkLineCommentResponse) {
                        final List<WorkLineComment> responseComments = ((WorkLineCommentResponse) result).getWorkLineCommentList();
                        final List<WorklineDetailCmtBean> beans = new ArrayList<>();
                        if (responseComments != null && responseComments.size() > 0) {
                            PersonInfo tmpPersonInfo;
                            PersonInfo tmpToPersonInfo = null;
                            String fromJid;
                            String tmpJid;
                            //请求评论人详情
                            for (WorkLineComment addComment : responseComments) {
                                fromJid = AppUtil.getJidUsername(addComment.getCommentJid());
                                tmpJid = AppUtil.getJidUsername(addComment.getCommentToJid());
                                tmpPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(fromJid);
                                if (tmpPersonInfo == null) {
                                    if (!commentJidNoLocalList.contains(fromJid)) {
                                        commentJidNoLocalList.add(fromJid);
                                    }
                                }
                                if (!AppUtil.isBlank(addComment.getToCommentId())) {
                                    tmpToPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(tmpJid);
                                    if (tmpToPersonInfo == null) {
                                        if (!commentJidNoLocalList.contains(tmpJid)) {
                                            commentJidNoLocalList.add(tmpJid);
                                        }
                                    }
                                }
                                if (tmpPersonInfo != null) {
                                    if (AppUtil.isBlank(addComment.getToCommentId()) ||
                                            (!AppUtil.isBlank(addComment.getToCommentId()) && tmpToPersonInfo != null)) {
                                        beans.add(new WorklineDetailCmtBean(tmpPersonInfo, tmpToPersonInfo, addComment));
                                    }
                                }
                            }

                            // After a successful profile request the page is rebuilt from the
                            // local profile store with the same filter; a failed request posts
                            // nothing.
                            if(commentJidNoLocalList.size() > 0) {
                                ServerRequests.getPersonInfoProfile(commentJidNoLocalList, GeneralManager.getServiceGroup(), new ResultCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, Object result) {
                                        if(isSuccess) {
                                            PersonInfo tmpToPersonInfo = null;
                                            String fromJid;
                                            String tmpJid;
                                            beans.clear();
                                            for (WorkLineComment addComment : responseComments) {
                                                fromJid = AppUtil.getJidUsername(addComment.getCommentJid());
                                                tmpJid = AppUtil.getJidUsername(addComment.getCommentToJid());
                                                PersonInfo tmpPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(fromJid);
                                                if (!AppUtil.isBlank(addComment.getToCommentId())) {
                                                    tmpToPersonInfo = personInfoDaoImp.getPersonInfoByprofileId(tmpJid);
                                                }
                                                if (tmpPersonInfo != null) {
                                                    if (AppUtil.isBlank(addComment.getToCommentId()) ||
                                                            (!AppUtil.isBlank(addComment.getToCommentId()) && tmpToPersonInfo != null)) {
                                                        WorklineDetailCmtBean bean = new WorklineDetailCmtBean(tmpPersonInfo, tmpToPersonInfo, addComment);
                                                        beans.add(bean);
                                                    }
                                                }
                                            }
                                            commentJidNoLocalList.clear();
                                            // Own comments already shown are matched and moved to
                                            // myCommentRepeatList before the page is sorted and
                                            // posted.
                                            removeRepeatComment(beans);
                                            sortCommentByTime(beans);
                                            Message message = new Message();
                                            message.what = LOAD_MORE_COMMENT_DATA;
                                            message.obj = beans;
                                            mBaseHandler.sendMessage(message);
                                        }
                                    }
                                }, MainApplication.getContext());
                            } else {
                                // With all profiles local the page is posted directly, and an
                                // empty filtered page ends paging.
                                if (beans.size() > 0) {
                                    removeRepeatComment(beans);
                                    sortCommentByTime(beans);
                                    Message message = new Message();
                                    message.what = LOAD_MORE_COMMENT_DATA;
                                    message.obj = beans;
                                    mBaseHandler.sendMessage(message);
                                } else {
                                    mBaseHandler.sendEmptyMessage(LOAD_MORE_COMMENT_DATA);
                                }
                            }
                        } else {
                            mBaseHandler.sendEmptyMessage(LOAD_MORE_COMMENT_DATA);
                        }
                    }
                } else {
                    mBaseHandler.sendEmptyMessage(LOAD_MORE_COMMENT_DATA);
                }
            }
        });
    }

    /** 是否打开编辑框 */
    public void isOpenEdit(boolean isOpenEdit) {
        // 若是评论打开状态
        if (isOpenEdit) {
            // The field is reset before the delay, so a later call that passes the field does
            // nothing; the editor opens about 500 ms later when the handler receives
            // LOAD_DELAY_EDITTEXT.
            this.isOpenEdit = false;
            Thread myThreadMakeFriend = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait runs on its own thread so the UI thread is not held; an
                        // interrupt prints the trace and sends no message.
                        Thread.sleep(500);
                        mBaseHandler.sendEmptyMessage(LOAD_DELAY_EDITTEXT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            myThreadMakeFriend.start();
        }
    }

    /**处理Listview
     * 显示没有更多
     */
    private void handleFooterView() {
        // Does nothing unless isNoMoreData is set.
        if (isNoMoreData) {
            ll_bottom_loading.setVisibility(View.GONE);
            ll_bottom_nomoredata.setVisibility(View.VISIBLE);
            ll_bottom_loadmore.setVisibility(View.GONE);
        }
    }

    /**处理Listview
     * 显示正在加载
     */
    private void handleLoading() {
        // Shown while loadMoreComment runs, until LOAD_MORE_COMMENT_DATA picks the next row.
        ll_bottom_loadmore.setVisibility(View.GONE);
        ll_bottom_loading.setVisibility(View.VISIBLE);
        ll_bottom_nomoredata.setVisibility(View.GONE);
    }

    /**处理Listview
     * 显示FooterView 加载更多
     */
    private void handleShowLoad() {
        ll_bottom_loadmore.setVisibility(View.VISIBLE);
        ll_bottom_loading.setVisibility(View.GONE);
        ll_bottom_nomoredata.setVisibility(View.GONE);
    }

	/**
	 * Dispatches every click registered in initView by view id; the analytics event map is shared
	 * by the cases and cleared before each use.
	 */
	@Override
	public void onClick(View v) {
        Map<String,String> event = new HashMap<>();
        switch (v.getId()) {
            case R.id.ci_mine_head:
                // 查看人员
                if (personInfo == null) {
                    break;
                }
                // Tapping the avatar on one's own post closes this screen, while any other author
                // opens their profile screen.
                if(TextUtils.equals(personInfo.getJid(), MainApplication.currentPerson.getJid())) {
                    finish();
                    AppUtil.transitionSlideLeft(mContext);
                } else {
                    Intent intent = new Intent(mContext, WorkLinePersonActivity.class);
                    intent.putExtra("jid", personInfo.getJid());
                    intent.putExtra("personInfo", personInfo);
                    mContext.startActivity(intent);
                    AppUtil.transitionSlide(mContext);
                }
                break;
            case R.id.iv_workline_delete:
                // 删除按钮
                event.clear();
                event.put("tag", "文化墙详情");
                MobclickAgent.onEvent(mContext,"WorkCircleDelete",event);
                String content = "确定删除吗？";
                // Deletion is confirmed in a dialog; when deviceCode is 0 only a no-network toast
                // is shown, otherwise the request runs under a progress dialog and its result goes
                // to the handler.
                DialogUtils.showStandardDialog2(content, "删除", mContext,
                        new DialogUtils.StandardDialogListener() {
                            @Override
                            public void onPositive() {
                                // 判断网络
                                if (MainApplication.deviceCode == 0) {
                                    ToastUtils
                                            .getInstance(mContext)
                                            .showToast(
                                                    mContext.getString(R.string.no_net_notice_false));
                                } else {
                                    loadProgressDialog();
                                    ServerRequests.deleteWorkLine(
                                            workLine.getCircleId(), MainApplication.getContext(), new ResultCallback() {
                                                @Override
                                                public void onResult(
                                                        boolean success,
                                                        Object result) {
                                                    dismissProgressDialog();
                                                    Message msg = new Message();
                                                    if (success) {
                                                        msg.what = WORKLINE_DEL_SUCCESS;
                                                        mBaseHandler.sendMessage(msg);
                                                    } else {
                                                        msg.what = WORKLINE_DEL_FAIL;
                                                        mBaseHandler.sendMessage(msg);
                                                    }
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                break;
            case R.id.iv_workline_like_more:
                // Switches between all like heads and the first eight; the arrow image changes
                // only when there are more than eight.
                if(!isOpenLike) {
                    if (likePersonInfoList.size() > 8) {
                        Drawable like_more = mContext.getResources().getDrawable(R.drawable.workline_like_more);
                        like_more.setBounds(0, 0, like_more.getMinimumWidth(), like_more.getMinimumHeight());
                        iv_workline_like_more.setImageDrawable(like_more);
                    }
                    isOpenLike = true;
                    workLineLikeAdapter.setPersons(likePersonInfoList);
                } else {
                    if (likePersonInfoList.size() > 8) {
                        Drawable like_more = mContext.getResources().getDrawable(R.drawable.workline_has_like_more);
                        like_more.setBounds(0, 0, like_more.getMinimumWidth(), like_more.getMinimumHeight());
                        iv_workline_like_more.setImageDrawable(like_more);
                    }
                    isOpenLike = false;
                    workLineLikeAdapter.setPersons(subLikePersonInfoList);
                }
                workLineLikeAdapter.notifyDataSetChanged();
                break;
            // A tap that AppUtil.isFastClick reports as too quick returns before anything changes.
            case R.id.tv_workline_like_num:
                //点赞判断是否快速点击
                if(AppUtil.isFastClick()) {
                    return;
                }
                // 友盟统计
                event.clear();
                event.put("oper",isMyLike?"取消点赞":"点赞");
                event.put("tag", "文化墙详情");
                MobclickAgent.onEvent(mContext,"WorkCircleLike",event);
                // 点赞按钮
                if (!isMyLike) {
                    // The like is shown before the request: count, label, icon, row visibility and
                    // the current user's head put first in the list.
                    isMyLike = true;
                    Drawable like_img = getResources().getDrawable(R.drawable.workline_has_like);
                    like_img.setBounds(0, 0, like_img.getMinimumWidth(), like_img.getMinimumHeight());
                    likeNum++;
                    tv_workline_like_num.setText(likeNum > 99 ? "99+" : "" + likeNum);
                    tv_workline_like_num.setTextColor(getResources().getColor(R.color.theme_green));
                    tv_workline_like_num.setCompoundDrawables(like_img, null, null, null);
                    gv_workline_like.setVisibility(View.VISIBLE);
                    rl_workline_like.setVisibility(View.VISIBLE);
                    // The divider shows when there are comments.
                    likePersonInfoList.add(0,MainApplication.currentPerson);
                    if(commentNum > 0) {
                        view_line.setVisibility(View.VISIBLE);
                    } else {
                        view_line.setVisibility(View.GONE);
                    }
                } else {
                    isMyLike = false;
                    Drawable like_img = getResources().getDrawable(R.drawable.workline_like);
                    like_img.setBounds(0, 0, like_img.getMinimumWidth(), like_img.getMinimumHeight());
                    // Unliking from 1 gives 0, which hides the like row and shows the plain like
                    // label.
                    likeNum--;
                    if(likeNum > 0) {
                        gv_workline_like.setVisibility(View.VISIBLE);
                        rl_workline_like.setVisibility(View.VISIBLE);
                        tv_workline_like_num.setText(likeNum > 99 ? "99+" : "" + likeNum);
                        if(commentNum > 0) {
                            view_line.setVisibility(View.VISIBLE);
                        } else {
                            view_line.setVisibility(View.GONE);
                        }
                    } else {
                        gv_workline_like.setVisibility(View.GONE);
                        rl_workline_like.setVisibility(View.GONE);
                        tv_workline_like_num.setText(getResources().getString(R.string.like));
                        view_line.setVisibility(View.GONE);
                    }
                    tv_workline_like_num.setTextColor(getResources().getColor(R.color.gray));
                    tv_workline_like_num.setCompoundDrawables(like_img, null, null, null);
                    // remove(Object) depends on PersonInfo equality to find the current user's
                    // entry.
                    likePersonInfoList.remove(MainApplication.currentPerson);
                }
                // The eight-head list is rebuilt and MAKE_LIKE refreshes the grid; the request's
                // result is ignored, so a failed request leaves the screen as drawn.
                setSubLikeData();
                mBaseHandler.sendEmptyMessage(MAKE_LIKE);
                // publike点赞；dellike取消
                ServerRequests.likeWorkLine(isMyLike?"publike":"dellike", workLine.getCircleId(),
                        new ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {
                            }
                        }, MainApplication.getContext());
                break;
            case R.id.tx_workline_forword:
                // 转发
                event.clear();
                event.put("tag", "文化墙详情");
                MobclickAgent.onEvent(mContext,"WorkCircleForward",event);
                // The forward screen receives the whole post with pushType 1.
                Intent intent = new Intent(mContext, WorklineTransmitActivity.class);
                intent.putExtra("pushType", 1);
                intent.putExtra("workline", workLine);
                mContext.startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            // Tapping the comment counter starts a direct comment on the post, clearing any reply
            // target.
            case R.id.tv_workline_comment_num:
                //评论
                et_workline_comment.setHint(getResources().getString(R.string.comment_hint));
                commentedJid = workLine.getPublicjid();
                pcommentid = "";
                openEditView();
                break;
            case R.id.et_workline_comment:
                //点击编辑框
                onClickInputEdit();
                break;
            case R.id.tv_workline_expression:
                //点击表情
                onClickExpression();
                break;
            case R.id.bt_workline_send:
                //点击发送
                loadProgressDialog();
                // The button stays disabled while the request runs; blank text returns with a
                // toast, and the button stays off until the text changes and the text watcher
                // enables it.
                bt_workline_send.setEnabled(false);
                et_workline_comment.setFocusable(true);
                et_workline_comment.setFocusableInTouchMode(true);
                String text = et_workline_comment.getText().toString();
                if(AppUtil.isBlank(text) || text.trim().isEmpty()) {
                    mToast.showToast("评论内容不能为空");
                    dismissProgressDialog();
                    return;
                }
                // The text is wrapped in CDATA and then escaped. The ampersand is replaced first
                // so the entities added after it are not escaped again. For example, a<b becomes
                // &lt;![CDATA[a&lt;b]]&gt;.
                text = "<![CDATA["+text+"]]>";
                text = text.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;");
                // The addressee's profile is read now so the bean built on success can show it;
                // only the first returned comment is used.
                final PersonInfo tmpPerson = personInfoDaoImp.getPersonInfoByJid(commentedJid);
                ServerRequests.releaseWorkLineComment(workLine.getCircleId(), commentedJid, text, pcommentid,  MainApplication.getContext(),
                        new ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {
                                dismissProgressDialog();
                                if(success) {
                                    List<WorkLineComment> resultComment = ((WorkLineCommentResponse)result).getWorkLineCommentList();
                                    WorklineDetailCmtBean addMyComment = new WorklineDetailCmtBean(MainApplication.currentPerson,tmpPerson,resultComment.get(0));
                                    Message message = new Message();
                                    message.what = COMMENT_SUCCESS;
                                    message.obj = addMyComment;
                                    mBaseHandler.sendMessage(message);
                                } else {
                                    mBaseHandler.sendEmptyMessage(COMMENT_FAIL);
                                }
                            }
                        });
                break;
            case R.id.ll_bottom_loadmore:
                handleLoading();
                loadMoreComment();
                break;
        }
    }

    /**
     * Switches to keyboard input: closes the emoji panel, toggles the soft keyboard and focuses
     * the edit text.
     */
    private void openEditView() {
        onClickInputEdit();
        type = TYPE_EDIT;
        isInputOn = true;
        tv_workline_expression
                .setBackgroundResource(R.drawable.opt_expression_style);
        workline_layout_expression.setVisibility(View.GONE);
        // 弹出输入法
        AppUtil.toggleSoftKeyboard(mContext);
        et_workline_comment.setFocusable(true);
        et_workline_comment.setFocusableInTouchMode(true);
        et_workline_comment.requestFocus();
    }

    /**
     * Handles emoji taps: it finds the page whose grid was tapped and inserts that emoji's code
     * text, drawn as an image span, at the cursor; the field's text keeps the code while the
     * picture is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        for (View v : views) {
            if (v instanceof ExpressionView && parent == ((ExpressionView) v).getExpressionGridView()) {
                LogUtils.logInfo("", "点击第 " + views.indexOf(v) + " 表情界面的  "
                        + position + " 表情");
                int[] expressions = EmoticonRes.getEmoticonIconPage(views
                        .indexOf(v));
                String[] expressionsText = EmoticonRes.getEmoticonCodePage(views
                        .indexOf(v));
                if (expressions != null && expressionsText != null) {
                    // The icon is scaled to a square of 23.331 dp before it becomes the span.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            expressions[position]);
                    // 压缩表情
                    bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dp2px(23.331001F),
                            DensityUtil.dp2px(23.331001F), true);
                    ExpressionImageSpan imageSpan = new ExpressionImageSpan(
                            WorkLineDetailActivity.this, bitmap);
                    SpannableString spannableString = new SpannableString(
                            expressionsText[position]);
                    spannableString.setSpan(imageSpan, 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserted at the selection start; any selected text is kept.
                    et_workline_comment.getText().insert(et_workline_comment.getSelectionStart(), spannableString);
                } else {
                    // Missing arrays for the page end the search.
                    break;
                }
            }
        }
    }

    /**
     * Example: with 11 likers the first eight are kept, and with 5 likers all five are kept.
     */
    private void setSubLikeData() {
        subLikePersonInfoList.clear();
        if(likePersonInfoList.size() > 8) {
            subLikePersonInfoList.addAll(likePersonInfoList.subList(0,8));
        } else {
            subLikePersonInfoList.addAll(likePersonInfoList);
        }
    }

    //划分点击表情和软键盘 相关逻辑
    private void onClickExpression() {
        // A hidden panel opens, waiting 100 ms after hiding the keyboard if it was marked shown;
        // an open panel closes and the keyboard comes back with focus on the field.
        if (workline_layout_expression.getVisibility() == View.GONE) {
            // 当前是输入法打开，点击表情先关闭输入法，后开表情
            type = TYPE_EXPRESSION;
            if (isInputOn) {
                isInputOn = false;
                AppUtil.hideSoftKeyboard(mContext, et_workline_comment);
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
                    }
                }, 100);
            } else {
                mBaseHandler.sendEmptyMessage(SHOW_EXPRESSION);
            }
        } else {
            type = TYPE_EDIT;
            isInputOn = true;
            tv_workline_expression.setBackgroundResource(R.drawable.opt_expression_style);
            workline_layout_expression.setVisibility(View.GONE);
            // 弹出输入法
            AppUtil.toggleSoftKeyboard(mContext);
            et_workline_comment.setFocusable(true);
            et_workline_comment.setFocusableInTouchMode(true);
            et_workline_comment.requestFocus();
        }
        // Either way the send button follows whether the field has text.
        isEnableSend = true;
        if (et_workline_comment.getText().length()>0){
            bt_workline_send.setEnabled(true);
        } else {
            bt_workline_send.setEnabled(false);
        }
        et_workline_comment.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the keyboard as in use, hides the emoji panel and enables send only when the field has
     * text.
     */
    private void onClickInputEdit(){
        isInputOn = true;
        workline_layout_expression.setVisibility(View.GONE);
        tv_workline_expression.setBackgroundResource(R.drawable.opt_expression_style);
        bt_workline_send.setEnabled(false);
        if(et_workline_comment.getText().length()>0){
            bt_workline_send.setEnabled(true);
        }
    }

    /**
     * Handles every message from mBaseHandler on that handler's thread; server callbacks only post
     * codes and objects, and all view changes they cause are made here.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // Creates the like adapter if none exists yet, then sets the arrow image and refreshes
            // the grid.
            case MAKE_LIKE:
                // 更新点赞列表
                if(workLineLikeAdapter == null) {
                    if(isOpenLike) {
                        //展开
                        workLineLikeAdapter = new WorkLikeHeadAdapter(mContext,likePersonInfoList);
                    } else {
                        //收缩
                        workLineLikeAdapter = new WorkLikeHeadAdapter(mContext,subLikePersonInfoList);
                    }
                }
                // More than eight heads shows workline_has_like_more, otherwise
                // workline_like_more.
                if(likePersonInfoList.size() > 8) {
                    Drawable like_more = mContext.getResources().getDrawable(R.drawable.workline_has_like_more);
                    like_more.setBounds(0, 0, like_more.getMinimumWidth(), like_more.getMinimumHeight());
                    iv_workline_like_more.setImageDrawable(like_more);
                } else {
                    Drawable like_more = mContext.getResources().getDrawable(R.drawable.workline_like_more);
                    like_more.setBounds(0, 0, like_more.getMinimumWidth(), like_more.getMinimumHeight());
                    iv_workline_like_more.setImageDrawable(like_more);
                }
                // Asks for a new layout so the grid can change height as rows are added or
                // removed.
                gv_workline_like.requestLayout();
                workLineLikeAdapter.notifyDataSetChanged();
                break;
            case WORKLINE_DEL_SUCCESS: // 删除成功
                mToast.showToast(getString(R.string.delete_post_success));
                finish();
                AppUtil.transitionSlideLeft(mContext);
                break;
            case WORKLINE_DEL_FAIL: // 删除失败
                // Also reached when deleting a comment fails.
                bt_workline_send.setEnabled(true);
                mToast.showToast(getString(R.string.del_fail));
                break;
            case SHOW_EXPRESSION:
                workline_layout_expression.setVisibility(View.VISIBLE);
                tv_workline_expression.setBackgroundResource(R.drawable.opt_expression_current);
                break;
            case LOAD_LIKE_PERSONAL:
                getLike(true);
                break;
            case LOAD_COMMENT_PERSONAL:
                getComment(true);
                break;
            // The new comment is appended after all shown comments and recorded in myCommentList,
            // so pages loaded later are placed before it.
            case COMMENT_SUCCESS:
                if(rl_workline_like.getVisibility() == View.VISIBLE) {
                    view_line.setVisibility(View.VISIBLE);
                } else {
                    view_line.setVisibility(View.GONE);
                }
                isMyComment = true;
                if(isMyComment) {
                    //修改为已有评论
                    Drawable comment_like_img = mContext.getResources().getDrawable(R.drawable.workline_has_comment);
                    comment_like_img.setBounds(0, 0, comment_like_img.getMinimumWidth(), comment_like_img.getMinimumHeight());
                    tv_workline_comment_num.setCompoundDrawables(comment_like_img, null, null, null);
                    tv_workline_comment_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
                }
                bt_workline_send.setEnabled(true);
                et_workline_comment.setText("");
                WorklineDetailCmtBean worklineDetailCmtBean = (WorklineDetailCmtBean) msg.obj;
                lv_workline_comment.setVisibility(View.VISIBLE);
                String commentText = tv_workline_comment_num.getText().toString();
                // A label still showing the comment word or nothing means no count was shown, so
                // it becomes 1; otherwise the count grows by one, capped at "99+".
                if(TextUtils.equals("评论", commentText) || TextUtils.isEmpty(commentText)) {
                    commentNum ++;
                    tv_workline_comment_num.setText(1+"");
                } else {
                    commentNum ++;
                    tv_workline_comment_num.setText(commentNum > 99 ? "99+" : "" + commentNum);
                }
                mToast.showToast("评论成功");
                myCommentList.add(myCommentList.size(), worklineDetailCmtBean);
                commentList.add(commentList.size(), worklineDetailCmtBean);
                workLineCommentAdapter.setComments(commentList);
                isInputOn = false;
                // The keyboard is hidden after posting.
                AppUtil.hideSoftKeyboard(mContext,et_workline_comment);
                break;
            case COMMENT_FAIL:
                bt_workline_send.setEnabled(true);
                mToast.showToast("评论提交失败");
                break;
            case DEL_COMMENT_SUCCESS:
                // The bean is removed by equality, and the counter drops by one; reaching zero
                // resets the label and hides the divider.
                WorklineDetailCmtBean delWorklineDetailCmtBean = (WorklineDetailCmtBean) msg.obj;
                if(delWorklineDetailCmtBean != null) {
                    commentList.remove(delWorklineDetailCmtBean);
                    workLineCommentAdapter.notifyDataSetChanged();
                }
                commentNum --;
                if(commentNum == 0) {
                    tv_workline_comment_num.setText(mContext.getResources().getString(R.string.comment));
                    view_line.setVisibility(View.GONE);
                } else {
                    tv_workline_comment_num.setText(commentNum > 99 ? "99+" : "" + commentNum);
                    if(rl_workline_like.getVisibility() == View.VISIBLE) {
                        view_line.setVisibility(View.VISIBLE);
                    } else {
                        view_line.setVisibility(View.GONE);
                    }
                }
                // The own-comment look is recomputed from the remaining list, and only the
                // not-commented look is applied here.
                isMyComment = isContainMyself();
                if(!isMyComment) {
                    //修改为未评论
                    Drawable comment_like_img = mContext.getResources().getDrawable(R.drawable.workline_comment);
                    comment_like_img.setBounds(0, 0, comment_like_img.getMinimumWidth(), comment_like_img.getMinimumHeight());
                    tv_workline_comment_num.setCompoundDrawables(comment_like_img, null, null, null);
                    tv_workline_comment_num.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
                }
                mToast.showToast(getString(R.string.delete_comment_success));
                break;
            // Ends a load: a non-empty page is appended and load more is offered again, while an
            // empty or missing page ends paging.
            case LOAD_MORE_COMMENT_DATA:
                isLoading = false;
                if(msg.obj != null) {
                    List<WorklineDetailCmtBean> tmpList = (List<WorklineDetailCmtBean>)msg.obj;
                    if(tmpList.size() > 0) {
                        setMoreComment(tmpList);
                        handleShowLoad();
                    } else {
                        isNoMoreData = true;
                        handleFooterView();
                    }
                } else {
                    isNoMoreData = true;
                    handleFooterView();
                }
                break;
            // Redraws the like and comment counters from workLine, each only when it differs from
            // the count shown.
            case UPDATE_LIKE_COMMENT:
                //点赞评论更新
                if (workLine.getLikeNum() != likeNum) {
                    likeNum = workLine.getLikeNum();
                    if (likeNum > 0) {
                        tv_workline_like_num.setText(likeNum > 99 ? "99+" : "" + likeNum);
                    } else {
                        tv_workline_like_num.setText(mContext.getResources().getString(R.string.like));
                    }
                    isMyLike = workLine.getMylike() == 1;
                    if (isMyLike) {
                        //已赞
                        Drawable drawableLike = mContext.getResources().getDrawable(R.drawable.workline_has_like);
                        drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
                        tv_workline_like_num.setCompoundDrawables(drawableLike, null, null, null);
                        tv_workline_like_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
                    }
                }
                //更新评论
                if (workLine.getCommentNum() != commentNum) {
                    commentNum = workLine.getCommentNum();
                    if (commentNum > 0) {
                        tv_workline_comment_num.setText(commentNum > 99 ? "99+" : "" + commentNum);
                    } else {
                        tv_workline_comment_num.setText(mContext.getResources().getString(R.string.comment));
                    }
                    isMyComment = workLine.getMycomment() == 1;
                    if(isMyComment) {
                        //修改为已有评论
                        Drawable comment_like = mContext.getResources().getDrawable(R.drawable.workline_has_comment);
                        comment_like.setBounds(0, 0, comment_like.getMinimumWidth(), comment_like.getMinimumHeight());
                        tv_workline_comment_num.setCompoundDrawables(comment_like, null, null, null);
                        tv_workline_comment_num.setTextColor(mContext.getResources().getColor(R.color.theme_green));
                    }
                }
                break;
            // Fires about 500 ms after isOpenEdit(boolean) scheduled it.
            case LOAD_DELAY_EDITTEXT:
                //加载完成，触发编辑
                openEditView();
                break;
            case LOAD_DATA_FAIL:
                //加载文化墙失败
                String errorMsg = (String)msg.obj;
                if(!TextUtils.isEmpty(errorMsg)) {
                    mToast.showToast(errorMsg);
                } else {
                    mToast.showToast(getString(R.string.load_data_fail));
                }
                break;
            // Finishes the setup that initView skipped when the post was not stored locally, with
            // the same reply-target rules; likes and comments are drawn when loadCloudData sends
            // LOAD_LIKE_PERSONAL or LOAD_COMMENT_PERSONAL.
            case SHOW_WORKLINE_DATA:
                //加载文化墙成功
                if(workLine == null) {
                    return;
                }
                String operType = getIntent().getStringExtra(OPERTYPE);
                personInfo = personInfoDaoImp.getPersonInfoByJid(workLine.getPublicjid());

                if(TextUtils.equals(EDIT_COMMENT, operType)) {
                    String jid = getIntent().getStringExtra(WORKLINE_COMMENTTOJID);
                    String commentId = getIntent().getStringExtra(WORKLINE_COMMENTID);
                    PersonInfo personInfo = personInfoDaoImp.getPersonInfoByJid(jid);
                    if(personInfo != null) {
                        et_workline_comment.setHint("回复" + personInfo.getName() + "：");
                        pcommentid = TextUtils.isEmpty(commentId)?"":commentId;
                    }
                    commentedJid = jid;
                    isOpenEdit = true;
                }
                commentedJid = TextUtils.isEmpty(commentedJid)?workLine.getPublicjid():commentedJid;
                // Fresh lists are needed before getLike and getComment build their adapters.
                commentList = new ArrayList<>();
                likePersonInfoList = new ArrayList<>();
                subLikePersonInfoList = new ArrayList<>();
                initWorkLineContent();
                isOpenEdit(isOpenEdit);
                break;
            // Sent by loadCloudData when the server reports the post no longer exists.
            case DELEAT_WORKLINE:
                //文化墙已被删除
                mToast.showToast("此文化墙已经被删除！");
                finish();
                AppUtil.transitionSlideLeft(mContext);
                break;
        }
    }

    /**
     * Shows a one-option popup for deleting the tapped comment, placed relative to the tapped row;
     * the list position is the adapter position plus one because the header sits at position 0.
     */
    @SuppressLint("InflateParams")
    private void onLongClickDelText(View v, final WorklineDetailCmtBean cmtBean, final int position) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View view = getLayoutInflater().inflate(
                R.layout.pop_window_single_option, null);
        // The option is 73.33 by 26.67 scaled units inside a popup of 80 by 40.67.
        RelativeLayout.LayoutParams tv_popupWindows_params = new RelativeLayout.LayoutParams((int)(MainApplication.imageDensityScale * 73.33), (int)(MainApplication.imageDensityScale * 26.67));
        tv_popupWindows_params.width = (int)(MainApplication.imageDensityScale * 73.33);
        popupWindow.setContentView(view);
        //对popupwindow进行宽高的调整
        popupWindow.setWidth((int)(MainApplication.imageDensityScale * 80));
        popupWindow.setHeight((int)(MainApplication.imageDensityScale * 40.67));
        //对popupwindow进行焦点、触摸的设定
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final TextView delView = (TextView) view
                .findViewById(R.id.pop_window_single_option_1);
        delView.setText(R.string.delete);
        int firstVisibleItem = lv_workline_comment.getFirstVisiblePosition();
        int lastVisibleItem = lv_workline_comment.getLastVisiblePosition();
        // A row below the first visible one gets the popup above it, centred. Example: width 900
        // at scale 3 gives (900 - 17.01 - 240) / 2 = 321 pixels of x offset.
        if (position+1 > firstVisibleItem && position+1 <= lastVisibleItem) {
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            tv_popupWindows_params.setMargins(0,
                    (int) (MainApplication.imageDensityScale * 3.34), 0,
                    (int) (MainApplication.imageDensityScale * 10.67));
            delView
                    .setLayoutParams(tv_popupWindows_params);
            popupWindow.showAsDropDown(v,
                    (int) ((v.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * 80) / 2),
                    -(int) (v.getHeight() + MainApplication.imageDensityScale * 40.67));
        } else if (position+1 == firstVisibleItem && position+1 != lastVisibleItem) {
            // The first visible row, when it is not also the last, gets the popup just below it
            // with the downward background.
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
            tv_popupWindows_params.setMargins(0,
                    (int) (MainApplication.imageDensityScale * 10.67), 0,
                    (int) (MainApplication.imageDensityScale * 3.34));
            delView
                    .setLayoutParams(tv_popupWindows_params);
            popupWindow.showAsDropDown(v,
                    (int) ((v.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * 80) / 2),
                    -(int) (MainApplication.imageDensityScale * 8.67));
        } else if (position+1 == lastVisibleItem && position+1 == firstVisibleItem) {
            // The only visible row gets the popup centred in the window; a row outside the visible
            // range matches no branch and no popup is shown.
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            tv_popupWindows_params.setMargins(0, (int)(MainApplication.imageDensityScale * 3.34), 0, (int)(MainApplication.imageDensityScale * 10.67));
            delView.setLayoutParams(tv_popupWindows_params);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        delView.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // The popup closes before the request, and the result goes to the handler, with
                // the bean to remove carried on success.
                popupWindow.dismiss();
                loadProgressDialog();
                ServerRequests.deleteWorkLineComment(workLine.getCircleId(), cmtBean.getWorkLineComment().getCommentId(), mContext,
                new ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        dismissProgressDialog();
                        Message msg = new Message();
                        if (success) {
                            msg.what = DEL_COMMENT_SUCCESS;
                            msg.obj = cmtBean;
                            mBaseHandler.sendMessage(msg);
                        } else {
                            msg.what = WORKLINE_DEL_FAIL;
                            mBaseHandler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    /** 长按文字复制 */
    @SuppressLint("InflateParams")
    private void onLongClickCopyText(View v, final WorklineDetailCmtBean cmtBean, int position) {
        // Uses the same placement rules as the delete popup, with a copy option instead.
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View view = getLayoutInflater().inflate(
                R.layout.pop_window_single_option, null);
        RelativeLayout.LayoutParams tv_popupWindows_params = new RelativeLayout.LayoutParams((int)(MainApplication.imageDensityScale * 73.33), (int)(MainApplication.imageDensityScale * 26.67));
        tv_popupWindows_params.width = (int)(MainApplication.imageDensityScale * 73.33);
        popupWindow.setContentView(view);
        //对popupwindow进行宽高的调整
        popupWindow.setWidth((int)(MainApplication.imageDensityScale * 80));
        popupWindow.setHeight((int)(MainApplication.imageDensityScale * 40.67));
        //对popupwindow进行焦点、触摸的设定
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        final TextView delView = (TextView) view
                .findViewById(R.id.pop_window_single_option_1);
        delView.setText(R.string.copy);
        int firstVisibleItem = lv_workline_comment.getFirstVisiblePosition();
        int lastVisibleItem = lv_workline_comment.getLastVisiblePosition();
        if (position+1 > firstVisibleItem && position+1 <= lastVisibleItem) {
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            tv_popupWindows_params.setMargins(0,
                    (int) (MainApplication.imageDensityScale * 3.34), 0,
                    (int) (MainApplication.imageDensityScale * 10.67));
            delView
                    .setLayoutParams(tv_popupWindows_params);
            popupWindow.showAsDropDown(v,
                    (int) ((v.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * 80) / 2),
                    -(int) (v.getHeight() + MainApplication.imageDensityScale * 40.67));
        } else if (position+1 == firstVisibleItem && position+1 != lastVisibleItem) {
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
            tv_popupWindows_params.setMargins(0,
                    (int) (MainApplication.imageDensityScale * 10.67), 0,
                    (int) (MainApplication.imageDensityScale * 3.34));
            delView
                    .setLayoutParams(tv_popupWindows_params);
            popupWindow.showAsDropDown(v,
                    (int) ((v.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * 80) / 2),
                    -(int) (MainApplication.imageDensityScale * 8.67));
        } else if (position+1 == lastVisibleItem && position+1 == firstVisibleItem) {
            view
                    .setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            tv_popupWindows_params.setMargins(0, (int)(MainApplication.imageDensityScale * 3.34), 0, (int)(MainApplication.imageDensityScale * 10.67));
            delView.setLayoutParams(tv_popupWindows_params);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String comment = cmtBean.getWorkLineComment().getContent();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The comment content, trimmed, goes to the clipboard through
                // android.text.ClipboardManager.
                cmb.setText(comment.trim());
            }
        });
    }

    /**
     * Scans the shown comments for one written by the current user, returning false for an empty
     * list.
     */
    private boolean isContainMyself() {
        List<WorklineDetailCmtBean> commentList = this.commentList;
        String myJid = MainApplication.currentPerson.getJid();
        for(WorklineDetailCmtBean cmtBean:commentList) {
            if(TextUtils.equals(myJid,cmtBean.getWorkLineComment().getCommentJid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts in place by contentTime, ascending; null or empty lists are left alone.
     */
    private void sortCommentByTime(List<WorklineDetailCmtBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        Collections.sort(beans, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTime((WorklineDetailCmtBean) o1, (WorklineDetailCmtBean) o2);
            }
            public int compareByTime(WorklineDetailCmtBean bean1, WorklineDetailCmtBean bean2) {
                // contentTime must be a decimal number, since Long.parseLong throws
                // NumberFormatException otherwise.
                long time1 = Long.parseLong(bean1.getWorkLineComment().getContentTime());
                long time2 = Long.parseLong(bean2.getWorkLineComment().getContentTime());
                // Example: times 5 and 9 give -1, 9 and 5 give 1, and equal times give 0.
                return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
            }
        });
    }

    /**
     * For each page bean, equal entries in myCommentList are removed and the page bean is recorded
     * in myCommentRepeatList; the page list itself comes back unchanged.
     */
    private List<WorklineDetailCmtBean> removeRepeatComment(List<WorklineDetailCmtBean> beans){
        if(myCommentList == null || beans == null || myCommentList.size() == 0 || beans.size() == 0){
            return beans;
        }
        for(WorklineDetailCmtBean workline:beans){
            // Removal goes through the iterator so myCommentList can shrink while it is being
            // walked.
            Iterator<WorklineDetailCmtBean> iterator = myCommentList.iterator();
            while (iterator.hasNext()) {
                WorklineDetailCmtBean comment = iterator.next();
                if(comment.equals(workline)) {
                    iterator.remove();
                    myCommentRepeatList.add(workline);
                }
            }
        }
        return beans;
    }

    @Override
    protected void onResume() {
        // Page and session analytics start here and end in onPause.
        super.onResume();
        MobclickAgent.onPageStart("WorkLineDetailActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorkLineDetailActivity");
        MobclickAgent.onPause(mContext);
    }

    /**
     * The title bar back button uses the base handling plus a slide-left transition.
     */
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press, with no repeat, closes the screen, and the method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            AppUtil.transitionSlideLeft(this);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the list handle the touch as usual once the keyboard is hidden.
        if (isInputOn) {
            isInputOn=false;
            AppUtil.hideSoftKeyboard(mContext,et_workline_comment);
        }
        return false;
    }
}
