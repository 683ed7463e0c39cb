/*
 * Shows the sent notices as a paged list, loading the same way as the received screen but with
 * type 1 instead of 0. A background task fetches page currentPage in descending order. Its
 * callback may move currentPage from the pager, trims overlapping notices while a retry is
 * pending, and posts the batch to the handler. The handler appends each batch to the shared
 * noticeEntity that the adapter draws, then toggles the empty text. Load-more counts currentPage
 * down to 1, and refresh clears the list and restarts from the stored page count.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
 * 已发送通知显示页面
 */
public class NoticeShowSendedActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener
{
    XListView                                   listNoticeSended;

    private NoticeSimpleAdapter                 adapter;
    private List<ReliableNotice>                reliableNotices  = new ArrayList<>();
    /**
     * Shared model drawn by the adapter; handleBaseMessage appends to it, and the callback checks
     * its size.
     */
    private NoticeEntity                        noticeEntity;
    private String                              orgId;
    private TextView tv_empty;

    private ReliableNoticeDaoImp                reliableNoticeDaoImp;
    /**
     * Page passed to the loader; it starts at the stored page count for type 1 and counts down
     * toward 1 as more pages are loaded.
     */
    private long                                currentPage      = 0;
    private static final int                    REFRESH_SUCCESS  = 2221;
    private static final int                    LOADMORE_SUCCESS = 2223;
    /**
     * Set when the checked stored page is not continuous; it stays set until an incoming batch
     * overlaps the notices already shown.
     */
    private boolean                             isRetryGet       = false;
    private static final int                    HANDLER_INIT_DATA_FINISH = 2224;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sended_show);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // 初始化view，设置标题及标题左侧按钮图像
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.sended_notice));

        // initBaseData runs first because it creates the adapter that initView attaches to the
        // list.
        initBaseData();
        initView();
        MainApplication.addActivity(this);
    }

    public void initBaseData()
    {
        noticeEntity = new NoticeEntity();
        orgId = String.valueOf(MainApplication.currentOrgMember.getOrgId());
        try
        {
            // If no account is available, the screen closes and returns before any page is
            // requested.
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
        // Type 1 selects sent notices; load-more counts down from this starting page.
        currentPage = reliableNoticeDaoImp.getReliableNoticePage("", 1);
        adapter = new NoticeSimpleAdapter(mContext, noticeEntity);
        // Results come back through mBaseHandler as HANDLER_INIT_DATA_FINISH.
        ThreadUtil.executor.execute(baseRunable);
    }

    private void initView()
    {
        listNoticeSended = (XListView) findViewById(R.id.list_notice_sended_show);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        listNoticeSended.setPullLoadEnable(true);
        // Only pull-up loading is enabled; pull-down refresh is off on this list.
        listNoticeSended.setPullRefreshEnable(false);
        listNoticeSended.setOnTouchListener(this);
        listNoticeSended.setXListViewListener(this);
        listNoticeSended.setAdapter(adapter);
        listNoticeSended.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The position is shifted down by one, so row position 1 opens the first notice in
                // noticeEntity.
                ReliableNotice reliableNotice = noticeEntity.getNotices().get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("reliablenotice", reliableNotice);
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, DetailsNoticeActivity.class);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
            }
        });
        // Search uses its own anonymous listener; no view in this screen registers the activity as
        // a click listener.
        ll_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(mContext, NoticeSearchActivity.class);
                intent.putExtra("srcType", 1);// 发件箱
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
            //初始化的首次数据库/网络中获取数据
        case HANDLER_INIT_DATA_FINISH:
            // Indicators stop before the payload is checked, so any finish message ends the
            // loading animation.
            listNoticeSended.stopRefresh();
            listNoticeSended.stopLoadMore();
            if (msg.obj != null)
            {
                NoticeEntity obj = (NoticeEntity) msg.obj;
                if (noticeEntity == null)
                {
                    noticeEntity = new NoticeEntity();
                }
                // Every batch is appended without an emptiness check; an empty batch adds nothing
                // but still notifies the adapter.
                noticeEntity.getNotices().addAll(noticeEntity.getNotices().size(), obj.getNotices());
                noticeEntity.getMembSumMap().putAll(obj.getMembSumMap());
                listNoticeSended.requestLayout();
                adapter.notifyDataSetChanged();

                // At least one notice shows the list; none shows only the empty text.
                if (noticeEntity.getNotices().size() > 0)
                {
                    tv_empty.setVisibility(View.GONE);
                    listNoticeSended.setVisibility(View.VISIBLE);
                } else
                {
                    tv_empty.setVisibility(View.VISIBLE);
                    listNoticeSended.setVisibility(View.GONE);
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
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Only the first down event of the back key navigates, through the same path as the
            // left title button.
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
    protected void onResume()
    {
        super.onResume();
        // The page start and resume calls pair with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("NoticeShowSendedActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeShowSendedActivity");
        MobclickAgent.onPause(mContext);
    }

    /**
     * Left empty; the search bar is handled by its own listener in initView.
     */
    @Override
    public void onClick(View v)
    {
        
    }

    @Override
    public void onRefresh()
    {
        // 下拉刷新，首页应该清空之前的数据
        noticeEntity.getNotices().clear();
        // With both collections cleared, the next callback sees an empty list, as on first load.
        noticeEntity.getMembSumMap().clear();
        currentPage = reliableNoticeDaoImp.getReliableNoticePage("", 1);
        //此时需要重置currentPage
        ThreadUtil.executor.execute(baseRunable);
    }

    @Override
    public void onLoadMore()
    {
        // The page step runs after one second. Example: currentPage 2 fetches page 1, and the next
        // load-more only shows a toast.
        mBaseHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // load more
                if (currentPage>1) {
                    currentPage--;
                    ThreadUtil.executor.execute(baseRunable);
                }else{
                	// No request is made on this path, so the footer is stopped here rather than
                	// by a finish message.
                	mToast.show("\u6ca1\u6709\u66f4\u591a\u7684\u901a\u77e5\u4e86");
                	listNoticeSended.stopLoadMore();
                }


            }
        }, 1000);
    }

	/**
	 * Assigned in initView together with the other views.
	 */
	private LinearLayout ll_search;
	
	public BackgroundTask baseRunable = new BackgroundTask()
	{

		@Override
		public void run() {
			// Requests page currentPage of type 1 in descending order. On login or account
			// exceptions nothing is posted to the handler.
			try {
				HistoryDataManager.getInstance(MainApplication.getContext())
						.loadNoticeHistory(MainApplication.getContext(),
								currentPage, "",
								1, ReliableNoticeDaoImp.ORDER_TYPE_DESC,
								new HistoryDataManager.NoticeCallback() {
									@Override
									public void onNoticesLoaded(
											NoticeEntity obj) {
										if (mBaseHandler != null) {
											// Continuity is checked only when the list is empty
											// and currentPage is 0; otherwise currentPage is taken
											// from the pager's page.
											if (noticeEntity.getNotices()
													.size() == 0
													&& currentPage == 0) {

												Pager pager = reliableNoticeDaoImp
														.getsendPager();
												boolean isIntegralByOrderType = HistoryDataManager
														.buildNoticeHistoryRequest(
																reliableNoticeDaoImp
																		.getNoticeByPage(
																				pager.getPage(),
																				"",
																				1,
																				ReliableNoticeDaoImp.ORDER_TYPE_DESC),
																1,
																ReliableNoticeDaoImp.ORDER_TYPE_DESC,
																reliableNoticeDaoImp)
														.isContinuous();
												if (isIntegralByOrderType)// 的确完整
												{
													isRetryGet = false;
												} else {
													// A gap moves currentPage one past the pager's page.
													// Example: pager page 3 gives 4, and the next
													// load-more fetches page 3 again.
													currentPage = pager.getPage() + 1;
													isRetryGet = true;// 需要重试
												}
											} else {// 重新定位数据库的currentPage
												Pager pager = reliableNoticeDaoImp
														.getsendPager();
												currentPage = pager.getPage();
											}
											// Runs only while a retry is pending, so batches
											// loaded outside a retry are posted unfiltered.
											if (isRetryGet)// 重试获取缺失的数据
											{
												// Notices already shown are removed from the batch by
												// equality, and the first overlap ends the retry.
												Iterator<ReliableNotice> iterator = obj
														.getNotices()
														.iterator();
												while (iterator.hasNext()) {
													ReliableNotice next = iterator
															.next();
													int indexNext = noticeEntity
															.getNotices()
															.indexOf(next);
													if (indexNext >= 0)// 数据重合
													{// 去除obj中的数据
														iterator.remove();
														isRetryGet = false;
													}
												}
											}
											// The batch, possibly trimmed, is appended by
											// handleBaseMessage.
											Message msg = new Message();
											msg.what = HANDLER_INIT_DATA_FINISH;
											msg.obj = obj;
											mBaseHandler.sendMessage(msg);
										}
									}
								});
			} catch (UnloginException e) {
			} catch (AccountException e) {
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so the list's own touch handling always runs.
		return false;
	}

}
