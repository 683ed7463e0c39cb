package com.alverio.school.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.entity.SystemMsgEntity;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.SystemMsgAdapter;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.ChatListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;

/**
 * System messages of one sender, opened from the "system" row of MsgFragment with the row's
 * ChatEntity in "chat_data". Shows the messages page by page (pull down for the previous page)
 * and clears the row's unread count.
 */
public class WatchSysMsgActivity extends BaseActivity {

    public static final String CHAT_DATA = "chat_data";
    private static final int MSG_LOADED = 1;

    private ChatEntity chatEntity;
    private ChatListView listView;
    private SystemMsgAdapter adapter;
    private SystemMsgEntity systemMsgEntity = new SystemMsgEntity();
    private long currentPage;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOADED) {
                SystemMsgEntity loaded = (SystemMsgEntity) msg.obj;
                if (loaded != null && loaded.getSystemMsgs() != null) {
                    // An earlier page goes in front of what is shown.
                    systemMsgEntity.getSystemMsgs().addAll(0, loaded.getSystemMsgs());
                }
                adapter.notifyDataSetChanged();
                listView.stopRefreshing();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        chatEntity = (ChatEntity) getIntent().getSerializableExtra(CHAT_DATA);
        if (chatEntity == null) {
            mToast.show("数据错误！");
            finish();
            AppUtil.transitionSlideLeft(mContext);
            return;
        }
        if (chatEntity.getName() != null) {
            titleText.setText(chatEntity.getName());
        }
        findViewById(R.id.activity_notice_unlook).setVisibility(View.GONE);
        systemMsgEntity.setSystemMsgs(new ArrayList<SystemMsg>());
        adapter = new SystemMsgAdapter(this, systemMsgEntity, null, null);
        listView = (ChatListView) findViewById(R.id.activity_notice_list);
        listView.setAdapter(adapter);
        listView.setPullLoadMoreEnable(true);
        listView.setChatListViewListener(new ChatListView.ChatListViewListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onRefresh() {
                if (currentPage > 1) {
                    currentPage--;
                    loadPage();
                } else {
                    listView.stopRefreshing();
                }
            }
        });
        try {
            SystemMsgDaoImp systemMsgDao = SystemMsgDaoImp.getInstance(this);
            currentPage = systemMsgDao.getSystemMsgPage();
            systemMsgDao.clearUnReadById(chatEntity.getJid());
            ChatInfo info = new ChatInfo();
            info.setConversationId(chatEntity.getConversationId());
            info.setUnreadCount(0);
            ChatInfoDaoImp.getInstance(this).updateWithId(info, null, null);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        if (MsgFragment.uiHandler != null) {
            Message msg = new Message();
            msg.obj = chatEntity;
            msg.what = 20;
            MsgFragment.uiHandler.sendMessage(msg);
        }
        loadPage();
        MainApplication.addActivity(this);
    }

    private void loadPage() {
        final long page = currentPage;
        ThreadUtil.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HistoryDataManager.getInstance(WatchSysMsgActivity.this).loadSystemMsgHistory(chatEntity.getOrgId(), page,
                            WatchSysMsgActivity.this, new HistoryDataManager.SystemMsgCallback() {
                                @Override
                                public void onSystemMsgLoaded(SystemMsgEntity entity) {
                                    handler.obtainMessage(MSG_LOADED, entity).sendToTarget();
                                }
                            });
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
