/*
 * Lists recent chat contacts read from the local chat message store. newInstance sets the chat
 * messages and type that the adapter later receives. onCreateView sets up the list, header and
 * empty view, and onActivityCreated loads, filters and shows the contacts, or the empty view when
 * none remain.
 */
package com.alverio.school.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.adapter.RecentContactAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人Fragment
 *
 */
@SuppressLint("ValidFragment")
public class RecentContactFragment extends TitleBarFragment {
    /**
     * Filled only in onActivityCreated and never null; it is cleared first so a repeated call does
     * not duplicate entries.
     */
    private List<RecentContactBean> contacts = new ArrayList<RecentContactBean>();
    private List<ChatMsg> chatMsgs;
    private RecentContactAdapter adapter;
    private ListView listView;//最近联系人
    private LinearLayout emptyView;
    /**
     * Stays -1 unless set through newInstance.
     */
    private int chatType = -1;

    private View headerView;

    /**
     * 创建实例
     *
     * @param collaborators 聊天消息集合
     * @param type 类型
     */
    public synchronized static RecentContactFragment newInstance(List<ChatMsg> collaborators, int type) {
        // The list and type are kept in plain fields rather than fragment arguments; the list is
        // passed to the adapter as given.
        RecentContactFragment c = new RecentContactFragment();
        c.chatMsgs = collaborators;
        c.chatType = type;
        return c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group, container, false);
        listView = (ListView) v.findViewById(R.id.lv_grouplist);
        listView.setPadding(0, 0, 0, 0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Inflated without a parent; it is added to the list in onActivityCreated.
        headerView = LayoutInflater.from(activity).inflate(R.layout.tree_adapter_top_view, null);
        emptyView = (LinearLayout) v.findViewById(R.id.ll_empty_group);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contacts.clear();
        try {
            List<RecentContactBean> temps = ChatMsgDaoImp.getInstance(activity).getRecentlyContact(activity);
            if(temps != null && temps.size() > 0) {
                for (int i = 0; i < temps.size(); i++) {
                    RecentContactBean vo = temps.get(i);
                    // Skips entries of type 0 whose person info has type 1, then keeps only
                    // entries that carry person or group info; for example, a type 0 entry with
                    // neither is dropped.
                    if(vo.getType() == 0 && vo.getPersonInfo() != null && vo.getPersonInfo().getType() == 1){
                        continue;
                    }
                    if(vo.getPersonInfo() != null || vo.getGroupInfo() != null) {
                        contacts.add(temps.get(i));
                    }
                }
            }
        } catch (UnloginException e) {
            // Login or account failures are only printed; the list stays empty and the empty view
            // is shown.
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // The header goes in before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        if (contacts != null && contacts.size() > 0) {
            adapter = new RecentContactAdapter(activity, chatMsgs, contacts, chatType);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void finishActivity() {
        // Person names are refreshed through AppUtil after the base finish runs.
        super.finishActivity();
        AppUtil.refreshPersonNames(activity);
    }
}
