/*
 * Searches one conversation's chat history by keyword and lists the hits, adding another page each
 * time the list's load-more fires. A background task on ThreadUtil.executor calls
 * HistoryDataManager.searchChatMsg using the current keyword, pageIndex and chatEntity. The result
 * callback posts to the main-thread handler, which appends the hits to historyList and sends
 * message 1 to refresh the list. Submitting a search, or any edit of the search text, resets
 * pageIndex to 0 and clears the list. Tapping a hit closes the existing chat screens and opens
 * ChatActivity at that message.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.ChatHistoryAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ChatHistoryActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Holds this activity so anonymous listeners can use it as a Context for toasts, intents and
     * transitions.
     */
    private Activity activity;

    ToastUtils toast;

    XListView listView;

    TextView emptyView;

    /**
     * Every page loaded so far for the current keyword. The adapter is given this same list, so
     * changes show up after notifyDataSetChanged.
     */
    List<SearchChatBean> historyList;

    ChatHistoryAdapter adapter;

    /**
     * Set only when a search is submitted; searchTask reads it and the adapter uses it for
     * highlighting.
     */
    String keyword = "";

    private EditText searchInput;

    /**
     * Zero-based page passed to searchChatMsg: reset to 0 on a new search or edit, and increased
     * by one on each load-more.
     */
    int pageIndex = 0;

    private int pageSize = 30;

    private Handler handler;

    private Intent intent;

    private ChatEntity chatEntity;

    /**
     * Taken from the "type" extra, -1 if absent; a value of 1 hides defaultView from the start.
     */
    private int type = -1;

    LinearLayout defaultView;

    private TextView cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        StatusBarUtil.setDefaultStatusBarColor(this);
        activity = this;
        toast = ToastUtils.getInstance(this);
        intent = getIntent();
        type = intent.getIntExtra("type", -1);
        chatEntity = (ChatEntity) intent.getSerializableExtra("chatEntity");
        // The search needs a conversation id, so a missing entity or an empty id shows an error
        // and closes the screen before any views are set up.
        if (chatEntity == null || TextUtils.isEmpty(chatEntity.getConversationId())) {
            toast.showToast("数据错误！");
            finish();
            AppUtil.transitionSlideLeft(activity);
            return;
        }
        // Created on the main thread, so handleMessage and every posted Runnable run there and can
        // touch the views and lists.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(
                    android.os.Message msg) {
                if (msg.what == 1) {
                    defaultView.setVisibility(View.GONE);
                    adapter.setKeyword(keyword);
                    listView.setEmptyView(emptyView);
                    listView.requestLayout();
                    adapter.notifyDataSetChanged();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // searchResults holds only the latest page. For example, when load-more asks
                    // for page 2 and gets 0 hits, the rows already shown stay and the "no more
                    // data" toast appears.
                    if (searchResults.size() == 0) {
                        toast.showToast(getString(R.string.no_more_data));
                    }
                }

                return true;
            }
        });
        initViews();
    }

    private void initViews() {
        cancelBtn = (TextView) findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AppUtil.transitionSlideLeft(activity);
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        defaultView = (LinearLayout) findViewById(R.id.default_view);
        listView = (XListView) findViewById(R.id.chat_history);
        searchInput = (EditText) findViewById(R.id.search_keyword);
        // Creates the list only once, since the adapter and searchTask both rely on it being
        // non-null.
        if (historyList == null) {
            historyList = new ArrayList<SearchChatBean>();
        }
        adapter = new ChatHistoryAdapter(this, historyList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Gets the bean from the adapter, so the position lines up with its rows.
                SearchChatBean bean = (SearchChatBean) parent.getAdapter()
                        .getItem(position);
                ChatMsg msg = bean.getChatMsg();
                if (msg == null) {
                    toast.showToast("数据异常!");
                    return;
                }
                Intent i = new Intent();
                ChatEntity entity = new ChatEntity();
                entity.setConversationId(bean.getConversationId());
                // 0: 单聊, 1: 群聊
                if (bean.getType() == 0
                        && bean.getPersonInfo() != null) {
                    PersonInfo info = bean.getPersonInfo();
                    entity.setIconUrl(info.getHeadIconUrl());
                    entity.setJid(info.getJid());
                    entity.setName(info.getName());
                    entity.setConversationType(Message.Type.chat.toString());
                } else if (bean.getType() == 1
                        && bean.getGroupInfo() != null) {
                    GroupInfo info = bean.getGroupInfo();
                    entity.setIconUrl(info.getIconUrl());
                    entity.setJid(info.getJid());
                    entity.setName(info.getName());
                    entity.setConversationType(Message.Type.groupchat
                            .toString());
                    entity.setGroupType(info.getType());
                } else {
                    toast.showToast("数据异常!");
                    return;
                }
                // Closes open chat screens first so the opened conversation does not stack on an
                // existing one.
                MainApplication.finishChatActivities();
                i.putExtra("type_chat", 6);
                i.putExtra("chat_msg", msg);
                i.putExtra("chat_data", entity);
                i.setClass(activity, ChatActivity.class);
                activity.startActivity(i);
                AppUtil.transitionSlide(activity);
                finish();

            }

        });
        // Pull-to-refresh is off, which is why onRefresh is empty; only loading more pages is
        // supported.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.OnXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the task is queued. For example, after a
                        // first search (page 0) a load-more asks for page 1 with the same keyword,
                        // and its hits are appended.
                        pageIndex++;
                        ThreadUtil.executor.execute(searchTask);
                    }
                });
            }

        });
        searchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Accepts either the keyboard's search action or an Enter key event. An
                        // empty box returns false, so the old results and keyword stay.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            keyword = searchInput.getText().toString();
                            if ("".equals(keyword)) {
                                return false;
                            }
                            // A new search starts again from page 0 with an empty list, so earlier
                            // hits are not mixed with the new ones.
                            pageIndex = 0;
                            historyList.clear();
                            adapter.notifyDataSetChanged();
                            ThreadUtil.executor.execute(searchTask);
                            return true;
                        }
                        return false;
                    }
                });
        // Any edit clears the list and resets paging, but keyword keeps its old value until the
        // next submit.
        searchInput.addTextChangedListener(new KeywordWatcher() {
            @Override
            protected void onKeywordChanged() {
                pageIndex = 0;
                historyList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        if (type == 1) {
            defaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    List<SearchChatBean> searchResults = new ArrayList<SearchChatBean>();

    /**
     * Runs off the main thread and reads keyword and pageIndex as they are when it starts. Of the
     * callback's lists only the chat hits are used.
     */
    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            try {
                HistoryDataManager
                        .getInstance(ChatHistoryActivity.this)
                        .searchChatMsg(keyword, -1, pageIndex, pageSize,
                                chatEntity, activity,
                                new HistoryDataManager.SearchResultCallback() {
                                    @Override
                                    public void onSearchResult(
                                            List<PersonInfo> persons,
                                            List<GroupInfo> groups,
                                            List<SearchChatBean> chats,
                                            List<SearchNoticeBean> notices,
                                            List<PersonInfo> phones,
                                            List<PhoneContact> friends) {
                                        final List<SearchChatBean> hits = chats;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Both lists are changed on the handler thread, and
                                                // searchResults is cleared first so it reflects only
                                                // this page.
                                                searchResults.clear();
                                                if (hits != null && hits.size() > 0) {
                                                    historyList.addAll(hits);
                                                    searchResults.addAll(hits);
                                                }
                                                // Sent even when the page is empty, so the loading
                                                // indicators always stop and the empty view is set.
                                                handler.sendEmptyMessage(1);
                                            }
                                        });
                                    }
                                });
            } catch (UnloginException e) {
                e.printStackTrace();
                // Login or account errors end the loading indicators and show a failure toast; the
                // list keeps its current rows.
                stopLoadingOnError();
            } catch (AccountException e) {
                e.printStackTrace();
                stopLoadingOnError();
            }

        }
    };

    private void stopLoadingOnError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                toast.showToast("搜索失败！");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        AppUtil.transitionSlideLeft(activity);
    }

    /**
     * Turns TextWatcher into one onKeywordChanged hook, called on every text change; the before
     * and after callbacks do nothing.
     */
    abstract class KeywordWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            onKeywordChanged();
        }

        protected abstract void onKeywordChanged();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
