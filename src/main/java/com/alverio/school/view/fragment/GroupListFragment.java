/*
 * Lists the user's groups from a static list shared across the app, keeping it in sync with the
 * database and with group-change broadcasts. At startup, a background task reloads the list from
 * the database, and reloadGroupsFromDb swaps the contents on the main thread. The static handler2
 * carries refresh requests back to the UI, where refreshList reorders groups by type and binds
 * them to the adapter. Broadcasts apply adds, removes and updates in place, or reload everything,
 * and then ask for a refresh. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.alverio.school.view.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.receiver.GrpInfoNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.GroupListAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 群组列表
 */
@SuppressLint("ValidFragment")
public class GroupListFragment extends TitleBarFragment {

  private ListView listView;
  private LinearLayout emptyView;
  private GroupListAdapter adapter;
  /**
   * Set by newInstance. When true, the list's padding is cleared, and the value is passed to the
   * adapter along with chatMsgs.
   */
  private boolean paddingEnabled = false;
  private List<ChatMsg> chatMsgs;
  /**
   * Passed to the adapter unchanged; -1 unless newInstance sets it.
   */
  private int sourceType = -1;
  private List<UserInfo> userInfos = new ArrayList<UserInfo>();
  private List<GroupMember> groupMembers = new ArrayList<GroupMember>();
  /**
   * Static, so every instance and the static reload share one list. It is cleared and refilled in
   * place, never replaced.
   */
  public static List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
  /**
   * Reassigned by each instance in onActivityCreated, so messages go to whichever instance started
   * last.
   */
  public static Handler handler2;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_group, container, false);
    listView = (ListView) view.findViewById(R.id.lv_grouplist);
    if (paddingEnabled) {
      listView.setPadding(0, 0, 0, 0);
    }
    emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_group);
    return view;
  }

  /**
   * Stores its arguments directly in fields instead of in a Bundle.
   */
  public static synchronized GroupListFragment newInstance(boolean isContactShare,
                                                           List<ChatMsg> chatMsgs, int sourceType) {
    GroupListFragment fragment = new GroupListFragment();
    fragment.paddingEnabled = isContactShare;
    fragment.chatMsgs = chatMsgs;
    fragment.sourceType = sourceType;
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle arg0) {
    super.onActivityCreated(arg0);
    // Sends every message to handleMessage3. Returning false also lets the Handler's own
    // handleMessage run.
    handler2 = new Handler(new Handler.Callback() {

      @Override
      public boolean handleMessage(Message msg) {
        handleMessage3(msg);
        return false;
      }
    });

    loadGroupsAsync();
    activity.registerReceiver(groupInfoReceiver, new IntentFilter("com.alverio.torvodex.group_info_change"));
  }

  /**
   * Runs on the shared executor so database reads stay off the main thread. Message 1 comes after
   * the reload; message 2 follows for each group whose organization has type 1.
   */
  void loadGroupsAsync() {
    Runnable task = new Runnable() {
      public void run() {
        try {
          reloadGroupsFromDb();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        } catch (UnloginException e) {
          e.printStackTrace();
        } catch (AccountException e) {
          e.printStackTrace();
        }
        // Checked for null because the task can run on the executor before handler2 is assigned.
        if (handler2 != null) {
          handler2.sendEmptyMessage(1);
        }
        // Iterates over a copy, so main-thread changes to groupInfos during the organization
        // lookups do not disturb the loop.
        List<GroupInfo> tempInfos = new ArrayList<GroupInfo>();
        tempInfos.addAll(groupInfos);
        for (GroupInfo it : tempInfos) {
          if (it == null) {
            continue;
          }
          try {
            OrgInfo orgInfo = OrgInfoDaoImp.getInstance(MainApplication.getContext()).getOrgInfoById(it.getOrgId());

            if (orgInfo != null && orgInfo.getType() == 1) {
              Message msg = new Message();
              msg.what = 2;
              msg.obj = it;
              if (handler2 != null) {
                handler2.sendMessage(msg);
              }
            }
          } catch (UnloginException e) {
            e.printStackTrace();
          } catch (AccountException e) {
            e.printStackTrace();
          }
        }
      }
    };

    ThreadUtil.executor.execute(task);
  }

  /**
   * Synchronized so broadcasts are applied one at a time. Either flag path ends with message 1, so
   * the list is redrawn after any change.
   */
  private synchronized void onGroupsChanged(List<GroupInfo> addGroups, List<GroupInfo> removeGroups,
                                            List<GroupInfo> updateGroups, boolean requeryAllFromDb) {
    if (!requeryAllFromDb) {
      if (!(addGroups == null || addGroups.size() == 0)) {
        for (GroupInfo it : addGroups) {
          // An add only happens if the group is absent and non-null. Message 2 is still sent for
          // every element, duplicates included.
          if (it != null && !groupInfos.contains(it)) {
            groupInfos.add(it);
          }
          Message msg = new Message();
          msg.what = 2;
          msg.obj = it;
          handler2.sendMessage(msg);
        }
      }
      if (!(removeGroups == null || removeGroups.size() == 0)) {
        for (GroupInfo it : removeGroups) {
          if (it == null) {
            continue;
          }
          groupInfos.remove(it);
        }
      }
      if (!(updateGroups == null || updateGroups.size() == 0)) {
        for (GroupInfo it : updateGroups) {
          if (it == null) {
            continue;
          }
          // An update only replaces a group already present, found by equals. Updates for unknown
          // groups are dropped.
          int index = groupInfos.indexOf(it);
          if (index != -1) {
            groupInfos.set(index, it);
          }
        }
      }
    } else {

      try {
        reloadGroupsFromDb();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      } catch (UnloginException e) {
        e.printStackTrace();
      } catch (AccountException e) {
        e.printStackTrace();
      }
    }

    handler2.sendEmptyMessage(1);
  }

  /**
   * Reorders groupInfos in place: type "1" first, then other types, then "0" last. For example,
   * types 0, 1, 2 become 1, 2, 0.
   */
  private void refreshList() {
    if (groupInfos != null && groupInfos.size() > 0) {
      List<GroupInfo> groupStates = new ArrayList<GroupInfo>();
      List<GroupInfo> groups = new ArrayList<GroupInfo>();
      List<GroupInfo> groupNo = new ArrayList<GroupInfo>();
      for (GroupInfo it : groupInfos) {
        if ("0".equals(it.getType())) {
          groups.add(it);
        } else if ("1".equals(it.getType())) {
          groupStates.add(it);
        } else {
          groupNo.add(it);
        }
      }
      groupInfos.clear();
      groupInfos.addAll(groupStates);
      groupInfos.addAll(groupNo);
      groupInfos.addAll(groups);

      // The adapter is built once, on the first non-empty list, and chat messages are passed to it
      // then. After that it only receives the reordered list.
      if (adapter == null) {
        adapter = new GroupListAdapter(activity, groupInfos);
        listView.setAdapter(adapter);
        adapter.setChatMsgs(chatMsgs, paddingEnabled, sourceType);
      } else {
        adapter.setGroups(groupInfos);
      }
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Message 1 redraws from groupInfos. Message 10 only notifies the existing adapter that the data
   * changed.
   */
  @Override
  protected void handleMessage3(Message msg) {
    super.handleMessage3(msg);
    switch (msg.what) {
      case 1:
        refreshList();
        break;
      case 10:
        if (adapter != null && groupInfos != null) {
          adapter.notifyDataSetChanged();

        }
    }
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onActivityCreated.
    if (groupInfoReceiver != null) {
      activity.unregisterReceiver(groupInfoReceiver);
    }
    super.onDestroy();
  }

  @Override
  protected void finishActivity() {
    super.finishActivity();
    AppUtil.refreshPersonNames(activity);
  }

  private GrpInfoNoticeReceiver groupInfoReceiver = new GrpInfoNoticeReceiver() {

    @Override
    public void onGroupInfoChanged(List<GroupInfo> addGroups, List<GroupInfo> removeGroups,
                                   List<GroupInfo> updateGroups, boolean b) {
      onGroupsChanged(addGroups, removeGroups, updateGroups, b);
    }

  };

  /**
   * The database is read on the calling thread. The shared list's contents are replaced on the
   * main thread, and each group's room is then cached.
   */
  public static void reloadGroupsFromDb() throws NumberFormatException, UnloginException,
      AccountException {
    final List<GroupInfo> list = GroupInfoDaoImp.getInstance(MainApplication.getContext()).getAllGroupInfos();
    Runnable replace = new Runnable() {
      public void run() {
        if (groupInfos != null) {
          groupInfos.clear();
        }
        if (list != null) {
          groupInfos.addAll(list);
        }
      }
    };
    // On the main thread, the swap runs directly. Posting it and waiting there would block
    // forever.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      replace.run();
    } else {
      // From any other thread, the swap is posted and the thread waits for it, so the caller's
      // next message 1 sees the new contents.
      FutureTask<Void> replaceTask = new FutureTask<Void>(replace, null);
      new Handler(Looper.getMainLooper()).post(replaceTask);
      try {
        replaceTask.get();
      } catch (InterruptedException e) {
        // Restores the interrupt flag. The room caching below still runs.
        Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
    // GroupChatManager.getInstance is called before any cacheRoom call, which then runs once per
    // group jid.
    if (list != null) {
      GroupChatManager.getInstance(GeneralManager.getInstance().getConnection(),
          MainApplication.getContext(), GeneralManager.getServiceName());
      for (GroupInfo it : list) {
        GroupChatManager.cacheRoom(GeneralManager.getInstance().getConnection(),
            it.getJid(), GeneralManager.getServiceName());
      }
    }
  }
}
