/*
 * Shows the reliable-notice list for one conversation, taken from the serialized ChatEntity passed
 * in the starting intent, and keeps it live while the screen is open. On create it clears the
 * unread state, subscribes to the notice center with a RegisterChatPacket, and runs either
 * baseRunable or searchRunable on ThreadUtil.executor to load one page of stored notices. Results
 * come back as messages to the static handler built in initData; it prepends each page to the
 * shared noticeEntity that the adapter is bound to. Three broadcast receivers pass notice, person
 * and user changes to synchronized process methods, which also post to that handler. clearUnRead
 * must run before either runnable, because it sets noticeDaoImp, currentPage, viewType and
 * displayNotice, which they read.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.receiver.PersInfoNoticeReceiver;
import com.alverio.school.receiver.ReliableNoticeReceiver;
import com.alverio.school.receiver.UserInfoNoticeReceiver;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.adapter.NoticeListAdapter;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.ChatListView;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click and long-click listener handed to NoticeListAdapter, so item
 * taps, avatar taps and long presses on notices all come back into onClick and onLongClick here.
 */
public class ReliableNoticeActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the serialized ChatEntity read in onCreate; without it the title keeps
     * the default text, and later calls that dereference chatEntity have nothing to work with.
     */
    public static final String CHAT_DATA = "chat_data";

    /**
     * Intent extra key for the ReliableNotice to scroll to; clearUnRead reads it only when
     * viewType is SEARCH_SPECIAL_CHAT.
     */
    public static final String RELIABLE_NOTICE = "reliable_notice";

    public static final String TYPE_NOTICE = "type_notice"; // 是否是点击通知跳转过来的
    /**
     * viewType values read from the TYPE_NOTICE extra: NOTIFICATION_CHAT makes clearUnRead close
     * every screen except the index, and SEARCH_SPECIAL_CHAT loads with searchRunable and scrolls
     * to displayNotice.
     */
    public static final int NORMAL_CHAT = 0;
    public static final int NOTIFICATION_CHAT = 1;
    public static final int SEARCH_SPECIAL_CHAT = 2;

    public static final String REFRESH_DATA = "refresh_data"; // 用于刷新数据消息

    /**
     * Public what-codes posted to the same handler as the private codes 0 to 2 below, so all five
     * values must stay distinct for the switch in initData to route them.
     */
    public static final int HANDLER_NEW_UNLOOK = 3;
    public static final int HANDLER_GET_NEW_MSG = 4;

    private static final int HANDLER_INIT_DATA_FINISH = 0;
    private static final int HANDLER_DATA_CHANGE_FINISH = 1;
    private static final int HANDLER_NEWDATA_CHANGE_FINISH = 2;

    protected static final String TAG = "ReliableNoticeActivity";

    private TextView unLookView;
    private ChatListView listView;
    /**
     * Static so other code can read the open conversation; ownChatEntity records the value this
     * instance set, and onDestroy compares the two before it clears the field or unsubscribes.
     */
    public static ChatEntity chatEntity;
    private ChatEntity ownChatEntity;
    private NoticeEntity noticeEntity;
    /**
     * Page index passed to the notice DAO: clearUnRead sets the first value, the load callbacks
     * reset it from the DAO's recorded pager, and pull-to-refresh lowers it by one to reach older
     * notices.
     */
    private long currentPage = 0;
    private Intent intent;
    private ReliableNoticeDaoImp noticeDaoImp;
    private NoticeListAdapter noticeListAdapter;
    private ReliableNotice displayNotice;
    private BroadcastReceiver personInfoBroadcastReceiver;
    private BroadcastReceiver reliableNoticeReceiver;
    private BroadcastReceiver userInfoReceiver;

    /**
     * Static and replaced on each initData; the background callbacks and postLoadFailed check it
     * for null before posting, since they may finish after the screen is gone.
     */
    public static Handler handler;
    private int viewType = NORMAL_CHAT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // initView runs before the intent is read, so its default title is overwritten below once
        // a chat name is known.
        initView();
        intent = getIntent();
        // A missing intent is treated as a data error: the user sees a toast and the screen closes
        // with the slide-left transition, before any loading or subscription starts.
        if (intent == null) {
            mToast.show("数据错误！");
            finish();
            AppUtil.transitionSlideLeft(mContext);
            return;
        }

        // chatEntity must be assigned before initData, because clearUnRead and both runnables read
        // its org id and conversation id.
        chatEntity = (ChatEntity) intent.getSerializableExtra(CHAT_DATA);
        ownChatEntity = chatEntity;
        if (chatEntity != null && chatEntity.getName() != null) {
            titleText.setText(chatEntity.getName());
        }

        initData();
        MainApplication.addActivity(this);
        // Subscribes to the notice center for this org; onDestroy, onKeyDown and HandleLeftNavBtn
        // send the matching unsubscribe.
        setSessionStatus(true);
    }

    /**************************
     * RelativeLayout.LayoutParams类--设置popupwindow的高度
     */

    RelativeLayout.LayoutParams popItemLayoutParams = new RelativeLayout.LayoutParams((int) (MainApplication.imageDensityScale * 73.33), (int) (MainApplication.imageDensityScale * 26.67));

    /*********************************************** 初始化 ************************************************************************/

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.notice_center));
        // The adapter is built over this one NoticeEntity, so the handler and the process methods
        // change its lists in place instead of replacing the object.
        if (noticeEntity == null) {
            noticeEntity = new NoticeEntity();
        }

        unLookView = (TextView) findViewById(R.id.activity_notice_unlook);
        unLookView.setVisibility(View.GONE);
        unLookView.setText("");
        unLookView.setOnClickListener(this);
        // Passing the activity twice makes it both the click and the long-click listener for the
        // item views the adapter creates.
        noticeListAdapter = new NoticeListAdapter(this, noticeEntity, this, this);
        listView = (ChatListView) findViewById(R.id.activity_notice_list);
        listView.setAdapter(noticeListAdapter);
        listView.setPullLoadMoreEnable(true);
        listView.setChatListViewListener(new ChatListView.ChatListViewListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onRefresh() {
                // Pull-down loads the previous page only while currentPage is above 1; for
                // example, page 3 becomes 2 and baseRunable prepends page 2, while at page 1 or 0
                // the spinner just stops.
                if (currentPage > 1) {
                    currentPage--;
                    ThreadUtil.executor.execute(baseRunable);
                } else {
                    listView.stopRefreshing();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The badge text holds the count of new notices that arrived off screen; an empty
                // or non-numeric text leaves the count unknown.
                String curNum = unLookView.getText().toString();
                if (!TextUtils.isEmpty(curNum)) {
                    try {
                        // The badge hides once the visible window reaches the last count+1 rows;
                        // with 50 rows and a badge of 3, it hides when firstVisibleItem +
                        // visibleItemCount reaches 46.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - Integer.parseInt(curNum) - 1) {
                            unLookView.setVisibility(View.GONE);
                            unLookView.setText("");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty badge is hidden, so a badge with no count is never left visible.
                    unLookView.setVisibility(View.GONE);
                    unLookView.setText("");
                }

            }
        });
    }

    /*********************************************** 销毁 ************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);

        // noticeEntity is dropped when the activity is destroyed. chatEntity is static and is
        // dropped, with the subscription, only while no newer instance has replaced it.
        noticeEntity = null;// 如果资源分派给其他应用 需要销毁GC
        // Only the instance whose chat is still in the static field unsubscribes; a newer instance
        // that replaced it keeps its subscription and its chatEntity.
        if (chatEntity == ownChatEntity) {
            setSessionStatus(false);
            chatEntity = null;
        }
    }

    /*********************************************** 订阅消息相关 ************************************************************************/

    private synchronized void setSessionStatus(boolean login) {
        // Without an open conversation there is no org id for the packet, so nothing is sent.
        if (chatEntity == null) {
            return;
        }
        String toJid = GeneralManager.getServiceNoticeCenter();
        RegisterChatPacket.Item item = new RegisterChatPacket.Item();
        // Action 1 subscribes and 0 unsubscribes; the packet carries a single item naming the
        // notice center jid and is sent to the publish service for this org.
        item.setAction(login ? 1 : 0);
        item.setJid(toJid);
        List<RegisterChatPacket.Item> list = new ArrayList<RegisterChatPacket.Item>();
        list.add(item);
        RegisterChatPacket chatPacket = new RegisterChatPacket(GeneralManager.getServicePublish(), chatEntity.getOrgId(), list);
        GeneralManager.getInstance().sendPacket2(chatPacket);
    }

    /*********************************************** 清空信息记录 当前页码 通知过来的 ： 关闭所有除了主页面的其他界面 ************************************************************************/

    /**
     * 请求数据
     */
    public BackgroundTask baseRunable = new BackgroundTask() {

        @Override
        public void run() {

            try {
                // Loads page currentPage for this org in ascending order; the result comes back
                // through onNoticesLoaded, and the load and unlogged-in failures go to
                // postLoadFailed so the spinner still stops.
                HistoryDataManager.getInstance(ReliableNoticeActivity.this).loadNoticeHistory(ReliableNoticeActivity.this, currentPage, chatEntity.getOrgId(), 0,
                        ReliableNoticeDaoImp.ORDER_TYPE_ASC, new HistoryDataManager.NoticeCallback() {
                            @Override
                            public void onNoticesLoaded(NoticeEntity entity) {
                                // A null handler means initData has not run, so the result is
                                // dropped.
                                if (handler != null) {
                                    // The first load is page 0 with an empty list. Here the DAO's
                                    // recorded pager page is fetched locally, and if that history
                                    // is not continuous, currentPage moves one page past it.
                                    if (noticeEntity.getNotices().size() == 0 && currentPage == 0) {
                                        // 没得数据了 又没有后续
                                        Pager pager = noticeDaoImp.getRecPager();
                                        List<ReliableNotice> tempNotices = noticeDaoImp.getNoticeByPage(pager.getPage(), chatEntity.getOrgId(), 0,
                                                ReliableNoticeDaoImp.ORDER_TYPE_ASC);

                                        if (!HistoryDataManager.buildNoticeHistoryRequest(tempNotices, 0, ReliableNoticeDaoImp.ORDER_TYPE_ASC, noticeDaoImp).isContinuous()) {
                                            currentPage = pager.getPage() + 1;
                                        }
                                    } else {
                                        // On every other load, currentPage takes the page the DAO
                                        // recorded, so the next pull-down counts back from it.
                                        Pager pager = noticeDaoImp.getRecPager();
                                        currentPage = pager.getPage();
                                    }

                                    // 根据分页查数据 但是有可能是不同的会话
                                    List<ReliableNotice> list = entity.getNotices();
                                    if (list != null && list.size() > 0) {
                                        ReliableNotice reliableNotice = list.get(0);
                                        // A page whose first notice belongs to another
                                        // conversation is emptied but still posted, so the handler
                                        // stops the spinner without showing foreign notices.
                                        if (!TextUtils.equals(chatEntity.getConversationId(), reliableNotice.getConversationId())) {
                                            entity.getNotices().clear();// 不一样就销毁
                                        }
                                    }
                                    // The entity is handed to the handler so that all changes to
                                    // noticeEntity and the list view run on the handler's thread.
                                    Message msg = new Message();
                                    msg.what = HANDLER_INIT_DATA_FINISH;
                                    msg.obj = entity;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
            } catch (UnloginException e) {
                e.printStackTrace();
                // On failure an INIT message with no entity is posted, which dismisses progress
                // and shows the data-error toast.
                postLoadFailed();
            } catch (AccountException e) {
                e.printStackTrace();
                postLoadFailed();
            }

        }
    };

    /**
     * 消息检索 跳转时 请求数据
     */
    public BackgroundTask searchRunable = new BackgroundTask() {

        @Override
        public void run() {
            // displayNotice is set only by clearUnRead for SEARCH_SPECIAL_CHAT, so without it the
            // search load does nothing.
            if (displayNotice == null) {
                return;
            }

            // Starts at the page that holds the searched notice's sequence, so the first batch
            // contains the notice that initData will scroll to.
            currentPage = noticeDaoImp.getPageBySequence(displayNotice.getSequence(), chatEntity.getOrgId(), 0);
            try {
                HistoryDataManager.getInstance(ReliableNoticeActivity.this).loadLocalNotices(currentPage, chatEntity.getOrgId(), ReliableNoticeActivity.this, 0,
                        new HistoryDataManager.NoticeCallback() {
                            @Override
                            public void onNoticesLoaded(NoticeEntity entity) {
                                if (entity != null && handler != null) {
                                    Message msg = new Message();
                                    msg.what = HANDLER_INIT_DATA_FINISH;
                                    msg.obj = entity;
                                    handler.sendMessage(msg);
                                    // currentPage is reset from the recorded pager after the
                                    // result is posted, so a later pull-down continues from the
                                    // page actually loaded.
                                    Pager pager = noticeDaoImp.getRecPager();
                                    currentPage = pager.getPage();
                                }
                            }
                        });
            } catch (UnloginException e) {
                e.printStackTrace();
                postLoadFailed();
            } catch (AccountException e) {
                e.printStackTrace();
                postLoadFailed();
            }
        }
    };

    public void initData() {
        try {
            /** 数据初始化 **/
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg == null) {
                        return true;
                    }

                    switch (msg.what) {
                        case HANDLER_INIT_DATA_FINISH: {
                            dismissProgressDialog();
                            listView.stopRefreshing();
                            // A null obj comes from postLoadFailed and shows the error toast after
                            // progress has already been dismissed.
                            if (msg.obj != null) {
                                NoticeEntity entity = (NoticeEntity) msg.obj;
                                if (noticeEntity == null) {
                                    noticeEntity = new NoticeEntity();
                                }

                                int oldSize = noticeEntity.getNotices().size();
                                // Each page holds older notices in ascending order, so it is
                                // inserted at index 0, above what is already shown; the member map
                                // is merged so senders on the new page resolve.
                                noticeEntity.getNotices().addAll(0, entity.getNotices());
                                noticeEntity.getMembSumMap().putAll(entity.getMembSumMap());

                                listView.requestLayout();
                                noticeListAdapter.notifyDataSetChanged();
                                // On the first batch the list jumps either to the searched notice
                                // or to the newest notice at the bottom. On later batches it
                                // selects the last inserted row; after 20 older notices are
                                // prepended, that is index 19, just above the old top.
                                if (oldSize == 0) {
                                    if (viewType == SEARCH_SPECIAL_CHAT) {
                                        for (ReliableNotice tempReliableNotice : noticeEntity.getNotices()) {
                                            // Matching relies on ReliableNotice.equals against the
                                            // notice from the intent; if nothing matches, no
                                            // selection is made.
                                            if (tempReliableNotice.equals(displayNotice)) {
                                                // 滚到消息记录里面的那条消息
                                                listView.setSelection(noticeEntity.getNotices().indexOf(tempReliableNotice)); // 设置选中的item
                                                break;
                                            }
                                        }
                                    } else {
                                        listView.setSelection(noticeEntity.getNotices().size() - 1);
                                    }
                                } else {
                                    listView.setSelection(entity.getNotices().size() - 1);
                                }

                            } else {
                                mToast.show("数据错误！");
                            }

                            break;
                        }
                        case HANDLER_DATA_CHANGE_FINISH: {
                            if (noticeListAdapter != null) {
                                noticeListAdapter.notifyDataSetChanged();
                            }
                            break;
                        }

                        // A sender change forces a full reload: both collections are cleared and
                        // baseRunable runs again with the current page.
                        case HANDLER_NEWDATA_CHANGE_FINISH: {// 人员信息变更重新拉取那条消息
                            noticeEntity.getMembSumMap().clear();
                            noticeEntity.getNotices().clear();// 重新清空消息列表

                            ThreadUtil.executor.execute(baseRunable);
                            break;
                        }

                        // Each message adds one to the unread badge, so "2" becomes "3"; an empty
                        // badge starts at "1", and non-numeric text is shown unchanged.
                        case HANDLER_NEW_UNLOOK: {
                            final String curNum = unLookView.getText().toString();
                            unLookView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(curNum)) {
                                try {
                                    int i = Integer.parseInt(curNum);
                                    unLookView.setText("" + (i + 1));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                unLookView.setText("1");
                            }
                            break;
                        }
                        case HANDLER_GET_NEW_MSG: {
                            // Jumps to the newest notice, used when a new notice arrives while the
                            // list is already near the bottom.
                            listView.setSelection(listView.getCount() - 1);
                            break;
                        }
                    }

                    return true;
                }
            });
            /** 清除未读 **/
            clearUnRead();

            if (viewType == SEARCH_SPECIAL_CHAT) {
                ThreadUtil.executor.execute(searchRunable);
            } else {
                ThreadUtil.executor.execute(baseRunable);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
            postLoadFailed();
        } catch (AccountException e) {
            e.printStackTrace();
            postLoadFailed();
        }
    }

    private void postLoadFailed() {
        // The static field is read once, so the null check and the send use the same reference
        // even if another instance reassigns it.
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(HANDLER_INIT_DATA_FINISH);
        }
    }

    private void clearUnRead() throws UnloginException, AccountException {
        ChatInfoDaoImp dao = ChatInfoDaoImp.getInstance(this);
        // Only the conversation id and a zero unread count are filled in, and updateWithId writes
        // them to the stored ChatInfo.
        ChatInfo info = new ChatInfo();
        if (chatEntity != null) {
            info.setConversationId(chatEntity.getConversationId());
        }
        info.setUnreadCount(0);
        dao.updateWithId(info, null, null);
        noticeDaoImp = ReliableNoticeDaoImp.getInstance(this);
        // Sets the starting page for this org before any load runs, then marks its notices as
        // read.
        currentPage = noticeDaoImp.getReliableNoticePage(chatEntity.getOrgId(), 0); // 获取页码
        noticeDaoImp.clearUnReadById(chatEntity.getOrgId(), 0);

        // 通知刷新主界面
        if (MsgFragment.uiHandler != null) {
            // Both the message list fragment and the notification helper receive the chat, so
            // their unread markers clear too; each is skipped when its handler is null.
            Message msg = new Message();
            msg.obj = chatEntity;
            msg.what = MsgFragment.HANDLER_CLEAR_UNREAD;
            MsgFragment.uiHandler.sendMessage(msg);
        }

        if (NotificationHelper.handler != null) {
            Message msg = new Message();
            msg.obj = chatEntity;
            msg.what = 0;
            NotificationHelper.handler.sendMessage(msg);
        }
        // viewType is read here, not in onCreate. HandleLeftNavBtn also calls this method, so the
        // notification branch runs again on leaving.
        viewType = intent.getIntExtra(TYPE_NOTICE, NORMAL_CHAT);
        if (viewType == NOTIFICATION_CHAT) { // 如果是通知过来的 那么需要关闭除了主界面的其他界面
            // Opening from a notification closes every other screen except the index, then sends
            // the index screen message 0.
            MainApplication.finishAllExceptIndex();
            if (IndexActivity.messageHandler != null) {
                Message msg2 = new Message();
                msg2.what = 0;
                IndexActivity.messageHandler.sendMessage(msg2);
            }
        } else if (viewType == SEARCH_SPECIAL_CHAT) {
            displayNotice = (ReliableNotice) intent.getSerializableExtra(RELIABLE_NOTICE);
        }
    }

    /*********************************************** 数据变更监听 ************************************************************************/

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // Receivers are created lazily and reused; unregisterReceivers sets them to null, so the
        // next registration builds new ones.
        if (personInfoBroadcastReceiver == null) {
            personInfoBroadcastReceiver = new PersInfoNoticeReceiver() {
                @Override
                public void onPersonInfoChanged(List<PersonInfo> insertList, List<PersonInfo> updateList, List<PersonInfo> deleteList, boolean isHandledListeners) {
                    processPersonInfo(insertList, updateList, deleteList, isHandledListeners);
                }
            };
        }

        if (reliableNoticeReceiver == null) {
            reliableNoticeReceiver = new ReliableNoticeReceiver() {
                @Override
                public void onReliableNoticeChanged(List<ReliableNotice> insertList, List<ReliableNotice> updateList, List<ReliableNotice> deleteList) {
                    processNotice(insertList, updateList, deleteList);
                }
            };
        }

        if (userInfoReceiver == null) {
            userInfoReceiver = new UserInfoNoticeReceiver() {
                @Override
                public void onUserInfoChanged(List<UserInfo> insertList, List<UserInfo> updateList, List<UserInfo> deleteList, boolean isHandledListeners) {
                    processUserInfo(insertList, updateList, deleteList, isHandledListeners);
                }
            };
        }

        // Each receiver is bound to one broadcast action; the anonymous overrides only forward the
        // change lists to the synchronized process methods below.
        registerReceiver(personInfoBroadcastReceiver, new IntentFilter("com.alverio.torvodex.org_memb_sum_change"));
        registerReceiver(reliableNoticeReceiver, new IntentFilter("com.alverio.torvodex.reliable_notice_change"));
        registerReceiver(userInfoReceiver, new IntentFilter("com.alverio.torvodex.user_info_change"));

    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        // Each receiver is unregistered only if set, and then cleared, so a second call does
        // nothing.
        if (personInfoBroadcastReceiver != null) {
            unregisterReceiver(personInfoBroadcastReceiver);
            personInfoBroadcastReceiver = null;
        }
        if (reliableNoticeReceiver != null) {
            unregisterReceiver(reliableNoticeReceiver);
            reliableNoticeReceiver = null;
        }
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    /********************************** 消息列表处理 ****************************************************************************/

    /**
     * 提示更新
     */

    private void refreshUI() {
        // Background callers post a redraw request instead of touching the adapter from their own
        // thread.
        Message msgUpdateState = new Message();
        msgUpdateState.what = HANDLER_DATA_CHANGE_FINISH;
        handler.sendMessage(msgUpdateState);
    }

    /**
     * Posts HANDLER_NEW_UNLOOK so the badge count goes up by one on the main thread.
     */
    private void noticeNewUnlook() {
        Message msgUpdateState = new Message();
        msgUpdateState.what = HANDLER_NEW_UNLOOK;
        handler.sendMessage(msgUpdateState);
    }

    /**
     * Posts HANDLER_GET_NEW_MSG so the list scrolls to its last row on the main thread.
     */
    private void noticeNewMsg() {
        Message msgUpdateState = new Message();
        msgUpdateState.what = HANDLER_GET_NEW_MSG;
        handler.sendMessage(msgUpdateState);
    }

    /**
     * 处理人员变化 两层调用
     */

    private synchronized void processPersonInfo(List<PersonInfo> insertList, List<PersonInfo> updateList, List<PersonInfo> deleteList, boolean isHandledListeners) {
        // Nothing is cached before the first load merges members, so the change lists are ignored
        // until then.
        if (noticeEntity.getMembSumMap().size() == 0) {
            return;
        }

        // Each person in updateList is removed from the member cache by jid, and each removal
        // posts its own redraw.
        if (updateList != null && updateList.size() > 0) {// 删除列表人员的操作
            for (PersonInfo delItem : updateList) {
                noticeEntity.getMembSumMap().remove(delItem.getJid());
                refreshUI();// 删掉就重新刷新页面
            }

        }

        // Each person in deleteList that is already cached has its icon url, sex and name copied
        // onto the cached object, which the adapter reads on redraw.
        if (deleteList != null && deleteList.size() > 0) {// 更新列表中人数的操作
            for (PersonInfo updateItem : deleteList) {
                PersonInfo localPInfo = noticeEntity.getMembSumMap().get(updateItem.getJid());
                if (localPInfo != null) {
                    localPInfo.setHeadIconUrl(updateItem.getHeadIconUrl());
                    localPInfo.setSex(updateItem.getSex());
                    localPInfo.setName(updateItem.getName());
                    refreshUI();
                }
            }

        }

        // Inserts post one redraw for each notice whose sender matches an inserted jid, plus one
        // more after the loop, so any non-empty insert list causes at least one redraw.
        if (insertList != null && insertList.size() > 0) {// 新增列表人数的操作
            for (PersonInfo item : insertList) {
                for (ReliableNotice notice : noticeEntity.getNotices()) {
                    if (TextUtils.equals(item.getJid(), notice.getFromUser())) {
                        refreshUI();
                    }
                }

            }
            refreshUI();
        }

    }

    /**
     * 如果用户信息同步下来 回单 那就要从新拉取这个消息下来
     *
     * @param insertList
     * @param updateList
     * @param deleteList
     * @param isHandledListeners
     */
    private synchronized void processUserInfo(List<UserInfo> insertList, List<UserInfo> updateList, List<UserInfo> deleteList, boolean isHandledListeners) {
        // Runs only once the member cache has entries, so a change arriving before the first load
        // is ignored.
        if (noticeEntity == null || noticeEntity.getMembSumMap() == null || noticeEntity.getMembSumMap().size() == 0) {
            return;
        }

        boolean isListTag = false;
        if (insertList != null && insertList.size() > 0) {// 从网上拉取下来的insert 有可能就是list中的人的信息 那就需要刷新list了
            for (UserInfo item : insertList) {
                for (ReliableNotice notice : noticeEntity.getNotices()) { // 判断insert是否为列表中的人
                    // Matches an inserted user who sent a shown notice but is missing from the
                    // cache; break leaves only the inner loop, and the flag stays set.
                    if (TextUtils.equals(item.getJid(), notice.getFromUser()) && !noticeEntity.getMembSumMap().keySet().contains(item.getJid())) { // 判定插入的人员信息是否为列表中的某条消息的 并且这个map里没有数据
                        isListTag = true;
                        break;
                    }
                }
            }
        }

        // A matching user triggers HANDLER_NEWDATA_CHANGE_FINISH, which clears the list and
        // reloads it so the new sender details are used.
        if (isListTag) {
            Message msg = new Message();
            msg.what = HANDLER_NEWDATA_CHANGE_FINISH;
            handler.sendMessage(msg);

            LogUtils.logInfo("testtt", "新拉取下来的人 则重新刷新界面");
        }
    }

    /**
     * 新到通知加入列表 并补全发送人信息
     */
    private synchronized void processNotice(List<ReliableNotice> insertList, List<ReliableNotice> updateList, List<ReliableNotice> deleteList) {
        if (insertList != null && insertList.size() > 0) {
            for (ReliableNotice notice : insertList) {
                // New notices are appended at the end, where the newest sit in the ascending list.
                noticeEntity.getNotices().add(notice);
                // An uncached sender is looked up in the local person table; if the lookup fails
                // or finds nobody, the notice is shown without sender details.
                if (noticeEntity.getMembSumMap().get(notice.getFromUser()) == null) {
                    try {
                        PersonInfo personInfo = PersonInfoDaoImp.getInstance(this).getPersonInfoByJid(notice.getFromUser());
                        if (personInfo != null) {
                            noticeEntity.getMembSumMap().put(notice.getFromUser(), personInfo);
                        }
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                }
                refreshUI();
                // 不在底部时提示未读条数 否则滚到最新
                if (listView.getLastVisiblePosition() < listView.getCount() - 2) {
                    noticeNewUnlook();
                } else {
                    noticeNewMsg();
                }
            }
            // Notices that arrive while the screen is open are marked read at once for this org.
            noticeDaoImp.clearUnReadById(chatEntity.getOrgId(), 0);
        }
    }

    /*************************************************** 点击事件处理 ************************************************************************/

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the previous one are dropped before any tag or id is read.
        if (AppUtil.isFastClick()) {// 判断是否快速点击
            return;
        }
        Object obj = v.getTag();
        if (obj != null) {
            // A tagged view is treated as a notice item and its tag is cast to ReliableNotice;
            // untagged views are handled by id below.
            ReliableNotice noticeItem = (ReliableNotice) obj;
            int viewId = v.getId();
            switch (viewId) {
                case R.id.notice_item_left_layout:
                    onClickNormalItem(noticeItem);
                    break;
                case R.id.notice_item_left_ico: // 点击头像
                    // The sender may be missing from the member cache; onClickIcon ignores null.
                    PersonInfo personSum = noticeEntity.getMembSumMap().get(noticeItem.getFromUser());
                    onClickIcon(personSum, false);
                    break;
                default:
                    break;
            }
        } else {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.common_title_left_btn: // 返回
                    finish();
                    AppUtil.transitionSlideLeft(mContext);
                    break;
                case R.id.activity_notice_bar:
                    break;
                // Tapping the badge clears it and jumps to the newest notice.
                case R.id.activity_notice_unlook:
                    unLookView.setVisibility(View.GONE);
                    unLookView.setText("");
                    listView.setSelection(listView.getCount() - 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            ReliableNotice noticeItem = (ReliableNotice) obj;
            onLongClickNormalItem(v, noticeItem);
        }
        // Returning false leaves the long press marked as not consumed.
        return false;
    }

    /**
     * 点击头像
     */

    private void onClickIcon(PersonInfo personSum, boolean businessIsvalid) {
        // No details screen opens without a cached person.
        if (personSum == null) {
            return;
        }
        // 跳转到好友界面
        Intent friendIntent = new Intent(mContext, DetailsActivity.class);
        // DetailsActivity receives the person under the "orgMembSumInfo" key.
        friendIntent.putExtra("orgMembSumInfo", personSum);
        LogUtils.logInfo("zzw", "orgMembSumInfo===" + personSum);
        mContext.startActivity(friendIntent);
        AppUtil.transitionSlide(mContext);
    }

    /**
     * 点击正常的消息条处理
     */
    private void onClickNormalItem(ReliableNotice noticeItem) {
    }

    /**
     * 长按处理
     *
     * @param itemView
     * @param noticeItem
     */
    private void onLongClickNormalItem(View itemView, ReliableNotice noticeItem) {
        // 弹出的popWindow的布局
        onLongClickText(itemView, noticeItem);
    }

    /**
     * 长按类型为Text的内容的处理函数
     *
     * @param view
     * @param noticeItem
     */
    private void onLongClickText(final View view, final ReliableNotice noticeItem) {
        int startPosition = listView.getFirstVisiblePosition();
        int endPosition = listView.getLastVisiblePosition();
        // The notice's list index plus one is compared with the first and last visible positions
        // to decide where the popup goes.
        int position = noticeEntity.getNotices().indexOf(noticeItem) + 1;
        final PopupWindow popupwindow = new PopupWindow();
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater lf = getLayoutInflater();
        View popView = lf.inflate(R.layout.chat_pop_window_single_option, null);
        popupwindow.setContentView(popView);
        // Width and height are density-scaled; the width matches the 73.33 used in the horizontal
        // offset below.
        popupwindow.setWidth((int) (MainApplication.imageDensityScale * 73.33F));// popupwindow宽度
        popupwindow.setHeight((int) (MainApplication.imageDensityScale * 40.67));

        popupwindow.setFocusable(true);
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // 复制按钮
        TextView copyBtn = (TextView) popView.findViewById(R.id.pop_window_single_option_1);
        copyBtn.setText(R.string.copy);

        // 新增的条目设置Margin
        popItemLayoutParams.setMargins(0, (int) (MainApplication.imageDensityScale * 3.34), 0, (int) (MainApplication.imageDensityScale * 10.67));

        // In this branch the popup sits above the item: the y offset is minus the item height plus
        // the popup height. The x offset centers it, for example (300 - 73.33s)/2 + 5.67s.
        if (position > startPosition && position <= endPosition) {
            // 设置边距
            popItemLayoutParams.setMargins(0, (int) (MainApplication.imageDensityScale * 3.34), 0, (int) (MainApplication.imageDensityScale * 10.67));
            copyBtn.setLayoutParams(popItemLayoutParams);
            popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            popupwindow.showAsDropDown(view, (int) ((view.getWidth() - MainApplication.imageDensityScale * 73.33F) / 2.0F + MainApplication.imageDensityScale * 5.67),
                    -(int) (view.getHeight() + MainApplication.imageDensityScale * 40.67));
        } else if (position == startPosition && position != endPosition) {
            popView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
            popItemLayoutParams.setMargins(0, (int) (MainApplication.imageDensityScale * 10.67), 0, (int) (MainApplication.imageDensityScale * 3.34));
            copyBtn.setLayoutParams(popItemLayoutParams);
            popupwindow.showAsDropDown(view, (int) ((view.getWidth() - MainApplication.imageDensityScale * 73.33F) / 2.0F + MainApplication.imageDensityScale * 5.67),
                    -(int) (MainApplication.imageDensityScale * 8.67));
        } else if (position == endPosition && position == startPosition) {
            popItemLayoutParams.setMargins(0, (int) (MainApplication.imageDensityScale * 3.34), 0, (int) (MainApplication.imageDensityScale * 10.67));
            copyBtn.setLayoutParams(popItemLayoutParams);
            popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
            popupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        }

        copyBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                // API level 11 and later use ClipData, older levels use the text clipboard; both
                // copy the subject, a newline, then the content.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipboardManager clipboard = (ClipboardManager) ReliableNoticeActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("newPlainTextLabel", noticeItem.getSubject() + "\n" + noticeItem.getContent());
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ReliableNoticeActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText((noticeItem.getSubject() + "\n" + noticeItem.getContent()));
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /*********************************************** 事件处理 ************************************************************************/

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The hardware back key is routed to the same handling as the title back button; returning
        // false leaves it unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 监听到返回按钮点击事件
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
    }

    /*********************************************** 返回处理 ************************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // repeatCount 0 makes a held back key act only once: unsubscribe, finish, then slide left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 监听到返回按钮点击事件
            setSessionStatus(false);
            finish();
            AppUtil.transitionSlideLeft(mContext);
        }
        return false;
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        try {
            // Clears unread state again so notices that arrived while the screen was open are
            // marked read; failures are only logged, and the unsubscribe below still runs.
            clearUnRead();
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        setSessionStatus(false);
        AppUtil.transitionSlideLeft(mContext);
    }
}
