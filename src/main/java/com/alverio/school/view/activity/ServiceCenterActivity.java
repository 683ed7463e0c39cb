/*
 * Shows the service conversations, taken once at creation from the stored conversation list, and
 * clears a row's unread count when ChatActivity reports that chat as read. The report comes
 * through the static handler: a message with what 20 and a ChatEntity zeroes every listed row with
 * that conversation id and redraws the list. The handler exists from onCreate until onDestroy sets
 * it back to null, so a sender must check for null first. Tapping a row opens ChatActivity for
 * that conversation.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.ChatListAdapter;
import com.alverio.school.view.view.SlideView;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The service conversations (conversation type "service") in a ChatListAdapter list. A row opens
 * its ChatActivity; ChatActivity posts what 20 with the chat to handler when its unread messages
 * are read, and the row's count is cleared.
 */
public class ServiceCenterActivity extends BaseActivity implements SlideView.OnSlideListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static Handler handler;

    private List<ChatEntity> chatEntities = new ArrayList<ChatEntity>();
    private ChatListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initBaseView();
        titleText.setText("服务中心");
        showLeftTxtBtn(R.drawable.bg_back_selector);
        try {
            // A login or account exception is only printed, which leaves the list empty.
            List<ChatEntity> all = ChatMsgDaoImp.getInstance(this).getSortMsg(this);
            if (all != null) {
                for (ChatEntity entity : all) {
                    // TextUtils.equals is null-safe, so a conversation with no type is left out.
                    if (TextUtils.equals(entity.getConversationType(), "service")) {
                        chatEntities.add(entity);
                    }
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        adapter = new ChatListAdapter(this, chatEntities, this, this);
        ListView listView = (ListView) findViewById(R.id.lv_service_chat);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Built in onCreate on the main thread, so handleMessage runs there and may touch the
        // adapter.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 20 && msg.obj instanceof ChatEntity) {
                    String conversationId = ((ChatEntity) msg.obj).getConversationId();
                    for (ChatEntity entity : chatEntities) {
                        // Rows are matched by conversation id, not by object, since the message
                        // may carry another copy of the chat.
                        if (TextUtils.equals(entity.getConversationId(), conversationId)) {
                            entity.setUnReadCount(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
        MainApplication.addActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        // Skips a position whose item is not a chat.
        if (!(item instanceof ChatEntity)) {
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        // ChatActivity is started with type_chat 0 and the tapped entity under chat_data.
        intent.putExtra("type_chat", 0);
        intent.putExtra("chat_data", (ChatEntity) item);
        startActivity(intent);
        AppUtil.transitionSlide(this);
    }

    @Override
    public void onSlide(View view, int status) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        MainApplication.removeActivity(this);
    }
}
