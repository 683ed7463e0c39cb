package com.alverio.school.view.activity.workline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.WorkLineCallback;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.adapter.WorkLineAdapter;
import com.alverio.school.view.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineListPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作圈首页
 */
public class WorkLineActivity extends BaseActivity {
    private LinearLayout llEmpty;
    private ListView lvWorkLine;
    private WorkLineAdapter workLineItemAdapter;

    private boolean isRefreshing = false;
    private boolean isLoading = false;
    private boolean isNoMoreData = false;
    private int startIndex = 0;
    // 每页数据量
    private int pageSize = 10;
    private List<WorkLine> workLines;

    private WorkLineItemListener clickListener;
    private List<WorkLine> mData;

    // 处理列表的FooterView
    private View footer;
    private View header;

    private final static int HANDLE_REFRESH_DATA = 1;
    private final static int HANDLE_LOAD_LOCAL_DATA = 2;
    private final static int HANDLE_LOAD_NETWORK_DATA = 3;
    private static final char REQUEST_CODE_UNREAD = '\u029a';

    private WorkLineComparator workLineComparator;
    
    private ImageLoader imageLoader;

    public class WorkLineItemListener extends WorkLineCallback implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onWorkLine(final WorkLine workLine, final int position) {
            int firstVisiblePosition = lvWorkLine.getFirstVisiblePosition();
            int lastVisiblePosition = lvWorkLine.getLastVisiblePosition();
            final int index = position + 1;
            if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
                View view = lvWorkLine.getChildAt(index - firstVisiblePosition);

                if (view.getTag() instanceof WorkLineAdapter.ViewHolder) {

                    final WorkLineAdapter.ViewHolder holder = (WorkLineAdapter.ViewHolder) view.getTag();
                    holder.likeText = (TextView) view.findViewById(R.id.workline_item_like);

                    WorkLineActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            int likeNum = workLine.getLikeNum();
                            String likeTxt = "";
                            if (likeNum > 0) {
                                if (likeNum > 99) {
                                    likeTxt = "99+";
                                } else {
                                    likeTxt = likeNum + "";
                                }
                            } else {
                                likeTxt = mContext.getResources().getString(R.string.like);
                            }
                            int textColor;
                            Drawable likeDrawable;
                            if (workLine.getMylike() == 1) {
                                textColor = R.color.theme_green;
                                likeDrawable = mContext.getResources().getDrawable(R.drawable.workline_has_like);
                            } else {
                                textColor = R.color.theme_gray;
                                likeDrawable = mContext.getResources().getDrawable(R.drawable.workline_like);
                            }
                            holder.likeText.setText(likeTxt);
                            holder.likeText.setTextColor(mContext.getResources().getColor(textColor));
                            // 这一步必须要做,否则不会显示.
                            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                            holder.likeText.setCompoundDrawables(likeDrawable, null, null, null);
                        }
                    });
                }
            }
        }
    }

    TextView unreadMsgView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_line);
        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();
        workLineComparator = new WorkLineComparator();
        clickListener = new WorkLineItemListener();
        initView();
        initData();

        MainApplication.addActivity(this);
        mContext.registerReceiver(redDotReceiver,new IntentFilter("action_show_mine_workline_red"));
    }

    private void initView() {
        initBaseView();
        titleText.setText(R.string.mine_coworkers);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showRightNavaBtn(getString(R.string.publish));

        lvWorkLine = (ListView) findViewById(R.id.worker_line_list);
        lvWorkLine.requestDisallowInterceptTouchEvent(true);

        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        // 设置HeaderView
        header = getLayoutInflater().inflate(R.layout.listview_header_workline, null);
        initHeaderView();
        lvWorkLine.addHeaderView(header);

        // 设置加载更多的FooterView
        footer = getLayoutInflater().inflate(R.layout.listview_footer_workline, null);
        lvWorkLine.addFooterView(footer);

        lvWorkLine.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 空闲中 && 滚到了底部
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !isLoading && !isNoMoreData) {
                    isLoading = true;
                    LogUtils.logInfo("BlueV3", "加载");
                    startIndex = startIndex + 1;
                    ThreadUtil.finalThreadPool.execute(loadMoreData);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem > 0) && (visibleItemCount > 0) && (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if (!isLoading) {

                    }
                }
            }

        });

        mData = new ArrayList<WorkLine>();
        workLineItemAdapter = new WorkLineAdapter(mData, mContext, clickListener);

        lvWorkLine.setAdapter(workLineItemAdapter);
        lvWorkLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == workLineItemAdapter.getCount() + 1) {
                    view.setOnClickListener(null);
                } else {
                    Intent intent = new Intent(mContext, WorkLineDetailActivity.class);
                    intent.putExtra("operType", "show_detail");
                    intent.putExtra("workline", workLineItemAdapter.getWorkLine(position - 1));
                    startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                }
            }
        });

    }
    private void initHeaderView() {
        // 设置HeaderView.
        if(MainApplication.currentPerson == null){
            return;
        }
        PrefsUtil.putInt(MainApplication.getContext(), "jkey_workline_new_work_msg",
                0,"star_prefsname");
        mContext.sendBroadcast(new Intent("action_show_mine_workline_red"));
        unreadMsgView = (TextView) header.findViewById(R.id.workline_header_msg_count);
        setUnReadMsg();
        unreadMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tag", "文化墙");
                MobclickAgent.onEvent(MainApplication.getContext(), "WorkCircleMessage", map);
                Intent intent = new Intent(mContext,WorkMessageActivity.class);
                startActivityForResult(intent,REQUEST_CODE_UNREAD);
                AppUtil.getStatusBarHeight(mContext);
            }
        });

        TextView userName = (TextView) header.findViewById(R.id.workline_header_name);
        CircleImageView userAvatar = (CircleImageView) header.findViewById(R.id.workline_header_avatar);
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WorkLinePersonActivity.class);
                intent.putExtra("jid", MainApplication.currentPerson.getJid());
                intent.putExtra("personInfo",MainApplication.currentPerson);
                mContext.startActivity(intent);

                AppUtil.getStatusBarHeight(mContext);
            }
        });

        userName.setText(MainApplication.currentPerson.getName());
        String iconUrl = MainApplication.currentPerson.getHeadIconUrl();
        String finalIconUrl = AppUtil.isBlank(iconUrl) ? "" : iconUrl;

        imageLoader.displayImage(finalIconUrl, userAvatar, AppUtil.getRoleImageOptions(MainApplication.currentPerson.getSex()));
    }

    private void setUnReadMsg() {
        int appNewWorkMsg = PrefsUtil.getInt3(MainApplication.getContext(), "jkey_workline_msg_unread",
                0, "star_prefsname");
        if (appNewWorkMsg > 0) {
            unreadMsgView.setVisibility(View.VISIBLE);
            unreadMsgView.setText(appNewWorkMsg + "条消息");
        } else {
            unreadMsgView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_UNREAD:
                    setUnReadMsg();
            }
        }
    }

    // 处理加载更多的FooterView
    private void handleFooterView() {
        if (isNoMoreData) {
            LinearLayout llBottomLoading = (LinearLayout) footer.findViewById(R.id.ll_bottom_loading);
            LinearLayout llBottomNomoredata = (LinearLayout) footer.findViewById(R.id.ll_bottom_nomoredata);

            llBottomLoading.setVisibility(View.GONE);
            llBottomNomoredata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载本地请求条数
     * 
     */
    private void initData() {

        List<WorkLine> ret = null;
        WorkLineDaoImp daoImp = null;
        try {
            daoImp = WorkLineDaoImp.getInstance(MainApplication.getContext());
            ret = daoImp.getWorkLineList(startIndex,pageSize);
        } catch (AccountException e) {
            e.printStackTrace();
        } catch (UnloginException e) {
            e.printStackTrace();
        }
        if (ret != null && ret.size() > 0) {
            Message message = new Message();
            message.what = HANDLE_LOAD_LOCAL_DATA;
            message.obj = ret;
            mBaseHandler.sendMessage(message);
        }

    }

    // 刷新数据
    private void refreshData() {
        showTitleLoading();
        // 启动线程,读取本地etag后向服务器请求刷新
        ThreadUtil.finalThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String etag = "";
                try {
                    EtagDaoImp etagDaoImp = EtagDaoImp.getInstance(MainApplication.getContext());
                    Etag e = etagDaoImp.getEtag(etagDaoImp.GET_QUERYRECMSG_LIST);
                    if (e != null) {
                        etag = e.getValue();
                    }
                } catch (UnloginException e1) {
                    e1.printStackTrace();
                } catch (AccountException e1) {
                    e1.printStackTrace();
                }
                ServerRequests.getWorkLineList("queryrecmsg", null, "refresh", "", etag, new ServerRequests.ResultCallback() {

                    @Override
                    public void onResult(boolean success, final Object packet) {
                        if (success && packet != null && packet instanceof WorkLineListPacket) {
                            List<WorkLine> changeDatas = ((WorkLineListPacket) packet).getResponse().getChangeDatas();
                            // 刷新UI
                            Message message = new Message();
                            message.what = HANDLE_REFRESH_DATA;
                            message.obj = changeDatas;
                            mBaseHandler.sendMessage(message);
                        } else {
                            mBaseHandler.sendEmptyMessage(HANDLE_REFRESH_DATA);
                        }
                    }
                }, MainApplication.getContext());
            }
        });

    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            // 刷新数据完毕
            case HANDLE_REFRESH_DATA:
                List<WorkLine> objs = (List<WorkLine>) msg.obj;

                if (objs != null) {
                    if (0 < objs.size()) {
                        /*每次新增行组成一个集合及更新行组成一集合
                        *  为了方法处理操作起来更加方便
                         */
                        List<String> addCircleIds = new ArrayList<>();
                        List<String> modifyCircleIds = new ArrayList<>();
                        List<String> deleteCircleIds = new ArrayList<>();
                        List<WorkLine> deleteWorkLines = new ArrayList<>();

                        for (WorkLine temp : objs) {
                            if (temp.getDataFlag() == 1) {// 新增当前项
                                addCircleIds.add(temp.getCircleId());
                            } else if (temp.getDataFlag() == 2) {
                                modifyCircleIds.add(temp.getCircleId());
                            } else if (temp.getDataFlag() == 3) {
                                deleteCircleIds.add(temp.getCircleId());
                                deleteWorkLines.add(temp);
                            }
                        }

                        //删除已经被删除的
                        objs.removeAll(deleteWorkLines);
                        deleteWorkLines.clear();
                        //组装被删除的和修改的,并在原集合删除,后添加
                        for (WorkLine temp : mData ) {
                            if(addCircleIds.contains(temp.getCircleId())){
                                deleteWorkLines.add(temp);
                            }
                            if(deleteCircleIds.contains(temp.getCircleId())){
                                deleteWorkLines.add(temp);
                            }
                            if(modifyCircleIds.contains(temp.getCircleId())){
                                deleteWorkLines.add(temp);
                            }
                        }
                        mData.removeAll(deleteWorkLines);

                        mData.addAll(objs);

                        // 列表按circleId倒序排列
                        Collections.sort(mData, workLineComparator);
                        workLineItemAdapter.notifyDataSetChanged();
                    }
                }
                mBaseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mData.size() < pageSize) {
                            startIndex = startIndex + 1;
                            ThreadUtil.finalThreadPool.execute(loadMoreData);
                        } else if (lvWorkLine.getLastVisiblePosition() == lvWorkLine.getAdapter().getCount() - 1 && !isLoading && !isNoMoreData) {
                            isLoading = true;
                            startIndex = startIndex + 1;
                            ThreadUtil.finalThreadPool.execute(loadMoreData);
                        }
                    }
                }, 1000);
                hideTitleLoading();
                break;
            // 加载更多

            case HANDLE_LOAD_NETWORK_DATA:
                isLoading = false;
                if (msg.obj != null) {
                    List<WorkLine> workLines = (List<WorkLine>) msg.obj;
                    if (workLines.size() > 0) {
                        mData.addAll(workLines);
                        workLineItemAdapter.notifyDataSetChanged();

                    } else {
                        isNoMoreData = true;
                        // 处理底部加载更多的FooterView
                        handleFooterView();
                    }
                } else {

                    isNoMoreData = true;
                    // 处理底部加载更多的FooterView
                    handleFooterView();
                }
                break;

            case HANDLE_LOAD_LOCAL_DATA:
                isLoading = false;
                List<WorkLine> objs2 = (List<WorkLine>) msg.obj;
                mData.addAll(objs2);
                workLineItemAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        Map<String,String> map = new HashMap<String, String>();
        map.put("tag","文化墙右上角");
        MobclickAgent.onEvent(mContext, "WorkCirclePublish",map);

        Intent intent = new Intent();
        intent.setClass(mContext, WorklineEditOrSendActivity.class);
        intent.putExtra("from_type_normal", WorklineEditOrSendActivity.FROM_TYPE_NORMAL); // 正常传值
        mContext.startActivity(intent);
        AppUtil.getStatusBarHeight(mContext);
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WorkLineActivity");
        MobclickAgent.onResume(mContext);
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorkLineActivity");
        MobclickAgent.onPause(mContext);
    }

    private Runnable loadMoreData = new Runnable() {
        @Override
        public void run() {
            WorkLineDaoImp daoImp = null;
            List<WorkLine> ret = null;
            String timestamp = null;
            boolean isRequest = false;
            try {
                daoImp = WorkLineDaoImp.getInstance(MainApplication.getContext());
                if (workLineItemAdapter.getCount() > 0) {
                    ret = daoImp.getWorkLineList(workLineItemAdapter.getWorkLine(workLineItemAdapter.getCount() - 1).getCircleId(),pageSize);
                    if (ret.size() > 0) {
                        Message message = new Message();
                        message.what = HANDLE_LOAD_LOCAL_DATA;
                        message.obj = ret;
                        mBaseHandler.sendMessage(message);
                    }
                    if (ret.size() < pageSize) {
                        isRequest = true;
                        WorkLine minWorkLine = daoImp.getFirstWorkLine();
                        if(minWorkLine != null){
                            timestamp = minWorkLine.getCircleId();
                        }
                    }

                } else {
                    isRequest = true;
                }

            } catch (AccountException e) {
                e.printStackTrace();
            } catch (UnloginException e) {
                e.printStackTrace();
            }
            if (isRequest) {
                ServerRequests.getWorkLineList("queryrecmsg", null, "load", timestamp, "", new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object packet) {
                        List<WorkLine> workLines = null;
                        if (success && packet != null && packet instanceof WorkLineListPacket) {
                            workLines = ((WorkLineListPacket) packet).getResponse().getChangeDatas();
                            Message message = new Message();
                            message.what = HANDLE_LOAD_NETWORK_DATA;
                            message.obj = workLines;
                            mBaseHandler.sendMessage(message);
                        } else {
                            postLoadFinished();
                        }
                    }
                }, MainApplication.getContext());
            } else if (ret == null) {
                postLoadFinished();
            }
        }
    };

    private void postLoadFinished() {
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        });
    }

    private class WorkLineComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            WorkLine p1 = (WorkLine) object1; // 强制转换
            WorkLine p2 = (WorkLine) object2;
            return compareByCircleId(p1, p2);
        }

        public int compareByCircleId(WorkLine emp1, WorkLine emp2) {
            return emp1.getCircleId().compareTo(emp2.getCircleId()) * -1;
        }
    }

    BroadcastReceiver redDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_show_mine_workline_red".equals(action)) {
                setUnReadMsg();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (redDotReceiver != null){
            unregisterReceiver(redDotReceiver);
        }
    }
}
