/*
 * Shows the received notices as a paged list that grows downward as more pages arrive. A
 * background task asks the history manager for page currentPage of type 0 in descending order. Its
 * callback may move currentPage to the pager's page, drops notices that are already shown while a
 * retry is pending, and posts the batch to the handler. The handler appends the batch to the
 * shared noticeEntity that the adapter renders. Load-more steps currentPage down by one until page
 * 1, and refresh clears the entity and starts again from the stored page count. Title buttons and
 * list rows open the create, sent, search and detail screens.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.NoticeSimpleAdapter;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通知显示页面，即接收通知页面
 */
public class NoticeShowActivity extends BaseActivity implements XListView.OnXListViewListener, View.OnClickListener, View.OnTouchListener
{
    private XListView                           list_notice_show;
    private RelativeLayout                      rl_recieve_notice, rl_sended_notice;
    private TextView                            tv_notice_hint, tv_empty;
    private LinearLayout                        ll_search;
    private NoticeSimpleAdapter                 adapter;
    private List<ReliableNotice>                reliableNotices  = new ArrayList<>();
    /**
     * Shared model that the adapter draws and handleBaseMessage appends to; the background
     * callback also reads its size to tell an empty list from one that already holds pages.
     */
    private NoticeEntity                        noticeEntity;

    private String                              orgId;
    private ReliableNoticeDaoImp                reliableNoticeDaoImp;
    /**
     * Page number handed to the loader; it starts at the stored page count for type 0, counts down
     * toward 1 on each load-more, and may be overwritten from the pager inside the callback.
     */
    private long                                currentPage      = 0;
    private static final int                    REFRESH_SUCCESS  = 2221;
    private static final int                    LOADMORE_SUCCESS = 2223;
    private boolean                             isClear          = false;
    /**
     * Set when the checked stored page is not continuous; while set, incoming notices already in
     * the list are removed from the batch, and the first such overlap clears it.
     */
    private boolean                             isRetryGet       = false;
    /**
     * The only what-code this screen handles; it is sent with a batch after a load, and without a
     * payload after a login or account error.
     */
    private static final int                    HANDLER_INIT_DATA_FINISH = 2224;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_show);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // 初始化view，设置标题及标题左右按钮图像
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.relnotice));
        showRightNavaBtn(getString(R.string.new_notice));

        initIntent();
        // initBaseData must run before initView, because it creates the adapter that initView
        // attaches to the list.
        initBaseData();
        initView();
        // Registers the activity with the application; onDestroy removes it again.
        MainApplication.addActivity(this);
    }

    public void initIntent()
    {
        // The returned intent is not read, so no extras change what this screen shows.
        getIntent();
    }

    public void initBaseData()
    {
        noticeEntity = new NoticeEntity();
        orgId = String.valueOf(MainApplication.currentOrgMember.getOrgId());
        try
        {
            // Without a usable account the DAO cannot be obtained, so both exception paths close
            // the screen and return before any page is requested.
            reliableNoticeDaoImp = ReliableNoticeDaoImp.getInstance(MainApplication.getContext());
        } catch (UnloginException e)
        {
            e.printStackTrace();
            finish();
            return;
        } catch (AccountException e)
        {
            e.printStackTrace();
            finish();
            return;
        }
        // Type 0 selects received notices; the returned value is the starting page, and load-more
        // counts down from it.
        currentPage = reliableNoticeDaoImp.getReliableNoticePage("", 0);
        // The adapter is bound to noticeEntity itself, so appended notices appear after
        // notifyDataSetChanged without setting a new adapter.
        adapter = new NoticeSimpleAdapter(mContext, noticeEntity);
        // Loading runs on the shared executor, and results return through mBaseHandler as
        // HANDLER_INIT_DATA_FINISH.
        ThreadUtil.executor.execute(baseRunable);

    }

    @SuppressLint("ClickableViewAccessibility")
	private void initView()
    {
        rl_sended_notice = (RelativeLayout) findViewById(R.id.rl_sended_notice);
        rl_recieve_notice = (RelativeLayout) findViewById(R.id.rl_recieve_notice);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        list_notice_show = (XListView) findViewById(R.id.list_notice_show);
        tv_notice_hint = (TextView) findViewById(R.id.tv_notice_hint);
        list_notice_show.setPullLoadEnable(true);
        // Only pull-up loading is enabled on the list; pull-down refresh is switched off.
        list_notice_show.setPullRefreshEnable(false);
        // onTouch returns false, so this listener never consumes a touch, and the list keeps its
        // own scrolling and pull handling.
        list_notice_show.setOnTouchListener(this);
        list_notice_show.setXListViewListener(this);
        list_notice_show.setAdapter(adapter);
        rl_sended_notice.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        list_notice_show.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The row position is shifted down by one before indexing, so position 1 opens the
                // first notice in noticeEntity.
                ReliableNotice reliableNotice = noticeEntity.getNotices().get(position - 1);
                Bundle bundle = new Bundle();
                // The notice goes to the detail screen as a Serializable inside a nested Bundle
                // stored under the extra key bundle.
                bundle.putSerializable("reliablenotice", reliableNotice);
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, DetailsNoticeActivity.class);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
            }
        });
    }

    @Override
    protected void handleBaseMessage(Message msg)
    {
        super.handleBaseMessage(msg);
        switch (msg.what)
        {
        // 初始化的首次数据库/网络中获取数据
        case HANDLER_INIT_DATA_FINISH:
            // Both indicators are stopped before the payload is checked, so the empty message sent
            // after a login or account error still ends any loading animation.
            list_notice_show.stopRefresh();
            list_notice_show.stopLoadMore();
            if (msg.obj != null)
            {
                NoticeEntity obj = (NoticeEntity) msg.obj;
                // A null or empty batch is not appended, but the visibility check below still runs
                // for it.
                if (obj.getNotices() != null && obj.getNotices().size() != 0)
                {
                    if (noticeEntity == null)
                    {
                        noticeEntity = new NoticeEntity();
                    }
                    // Appending at the current size keeps earlier batches on top, and each later
                    // batch goes below them.
                    noticeEntity.getNotices().addAll(noticeEntity.getNotices().size(), obj.getNotices());
                    // Entries from the batch replace any equal keys already in the member summary
                    // map.
                    noticeEntity.getMembSumMap().putAll(obj.getMembSumMap());
                    list_notice_show.requestLayout();
                    adapter.notifyDataSetChanged();
                }
                // With at least one notice, the list and the received section are shown. Otherwise
                // only the empty text shows: for example, a first load that returns zero notices
                // hides the list.
                if (noticeEntity.getNotices().size() > 0)
                {
                    tv_empty.setVisibility(View.GONE);
                    rl_recieve_notice.setVisibility(View.VISIBLE);
                    list_notice_show.setVisibility(View.VISIBLE);
                } else
                {
                    tv_empty.setVisibility(View.VISIBLE);
                    list_notice_show.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void HandleLeftNavBtn()
    {
        super.HandleLeftNavBtn();
        // Adds a slide-left transition after the base handling of the left title button.
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Only the first down event of the back key navigates, so holding the key does not
            // repeat it. It uses the same path as the left title button.
            if (event.getRepeatCount() == 0)
            {
                HandleLeftNavBtn();
            }
            break;
        }
        // Returns false for every key, including back.
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_search:
            Intent intent = new Intent();
            intent.setClass(mContext, NoticeSearchActivity.class);
            // srcType 0 is the value this received screen passes; the sent screen passes 1.
            intent.putExtra("srcType", 0);
            startActivity(intent);
            AppUtil.transitionSlide(mContext);
            break;
        case R.id.rl_sended_notice:
            // Records an analytics event before opening the sent-notices screen.
            MobclickAgent.onEvent(mContext, "NotificationHasBeenSent");
            Intent intent2 = new Intent();
            intent2.setClass(mContext, NoticeShowSendedActivity.class);
            startActivity(intent2);
            AppUtil.transitionSlide(mContext);
            break;

        }
    }

    @Override
    public void HandleRightNavBtn()
    {
        // Records an analytics event, then opens the screen for writing a new notice.
        MobclickAgent.onEvent(mContext, "NotificationCreate");
        Intent intent = new Intent();
        intent.setClass(mContext, CreateNoticeActivity.class);
        startActivity(intent);
        AppUtil.transitionSlide(mContext);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    @Override
    public void onRefresh()
    {
        // 下拉刷新，首页应该清空之前的数据
        noticeEntity.getNotices().clear();
        // Clearing both collections makes the next callback see an empty list, so it runs the
        // continuity check again.
        noticeEntity.getMembSumMap().clear();
        currentPage = reliableNoticeDaoImp.getReliableNoticePage("", 0);
        // 此时需要重置currentPage
        ThreadUtil.executor.execute(baseRunable);
    }

    @Override
    public void onLoadMore()
    {
        // The page step runs on the handler after one second. Example: with currentPage 3, two
        // load-mores fetch pages 2 and 1, and a third shows a toast and stops the footer instead
        // of asking for page 0.
        mBaseHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // load more
                if (currentPage > 1)
                {
                    currentPage--;
                    ThreadUtil.executor.execute(baseRunable);
                } else
                {
                    // Nothing is requested on this path, so no finish message will arrive; the
                    // footer is stopped here directly.
                    mToast.show("\u6ca1\u6709\u66f4\u591a\u7684\u901a\u77e5\u4e86");
                    list_notice_show.stopLoadMore();
                }

            }
        }, 1000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The page start and resume calls pair with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("NoticeShowActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeShowActivity");
        MobclickAgent.onPause(mContext);
    }

    /**
     * Loads page currentPage of received notices in descending order. Login and account exceptions
     * post HANDLER_INIT_DATA_FINISH without notices, so the loading indicators stop.
     */
    public BackgroundTask baseRunable = new BackgroundTask()
    {

        @Override
        public void run()
        {
            try
            {
                // currentPage is read when the task runs, so a decrement made just before it was
                // queued decides which page is fetched.
                HistoryDataManager.getInstance(MainApplication.getContext())
                        .loadNoticeHistory(MainApplication.getContext(), currentPage,
                                "", 0, ReliableNoticeDaoImp.ORDER_TYPE_DESC, new HistoryDataManager.NoticeCallback()
                                {
                                    @Override
                                    public void onNoticesLoaded(NoticeEntity obj)
                                    {
                                        // If the handler is null, nothing is posted and the batch
                                        // is dropped.
                                        if (mBaseHandler != null)
                                        {
                                            // This check only passes on the first load, while the
                                            // list is still empty. It then asks
                                            // whether the newest stored page is continuous in
                                            // descending order.
                                            if (noticeEntity.getNotices().size() == 0)
                                            {
                                                // The pager's page chooses which stored page is
                                                // checked for continuity in descending order.
                                                Pager pager = reliableNoticeDaoImp.getsendPager();
                                                boolean isIntegralByOrderType = HistoryDataManager.buildNoticeHistoryRequest(reliableNoticeDaoImp.getNoticeByPage(pager.getPage(), "", 0, ReliableNoticeDaoImp.ORDER_TYPE_DESC), 0, ReliableNoticeDaoImp.ORDER_TYPE_DESC, reliableNoticeDaoImp).isContinuous();
                                                if (isIntegralByOrderType)//的确完整
                                                {
                                                    isRetryGet = false;
                                                } else
                                                {
                                                    // A gap sets currentPage one past the pager's page,
                                                    // so the next load-more steps back down and fetches
                                                    // that page again. Example: pager page 4 gives
                                                    // currentPage 5, and load-more then asks for 4.
                                                    currentPage = pager.getPage() + 1;//重新定位获取
                                                    isRetryGet = true;//需要重试
                                                }
                                            } else
                                            {//重新定位数据库的currentPage
                                                Pager pager = reliableNoticeDaoImp.getsendPager();
                                                // For later batches, currentPage follows the pager's
                                                // page, so the next load-more counts down from
                                                // there.
                                                currentPage = pager.getPage();
                                            }
                                            if (isRetryGet)//重试获取缺失的数据
                                            {
                                                // A notice counts as already shown when indexOf
                                                // finds an equal element in the list. Such notices
                                                // are removed from the batch, and any overlap means
                                                // the gap is closed, which clears isRetryGet.
                                                Iterator<ReliableNotice> iterator = obj.getNotices().iterator();
                                                while (iterator.hasNext())
                                                {
                                                    ReliableNotice next = iterator.next();
                                                    int indexNext = noticeEntity.getNotices().indexOf(next);
                                                    if (indexNext >= 0)//数据重合
                                                    {//去除obj中的数据
                                                        iterator.remove();
                                                        isRetryGet = false;
                                                    }
                                                }
                                            }
                                            // The batch, possibly trimmed, goes to the handler,
                                            // which appends it in handleBaseMessage.
                                            Message msg = new Message();
                                            msg.what = HANDLER_INIT_DATA_FINISH;
                                            msg.obj = obj;
                                            mBaseHandler.sendMessage(msg);
                                        }
                                    }
                                });
            } catch (UnloginException e)
            {
                // Posts the message without a payload, so the handler stops the indicators and
                // appends nothing.
                if (mBaseHandler != null)
                {
                    mBaseHandler.sendEmptyMessage(HANDLER_INIT_DATA_FINISH);
                }
            } catch (AccountException e)
            {
                if (mBaseHandler != null)
                {
                    mBaseHandler.sendEmptyMessage(HANDLER_INIT_DATA_FINISH);
                }
            }
        }
    };
}
