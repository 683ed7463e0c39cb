/*
 * Shows the user's contacts as an alphabetically sorted list with an A–Z letter bar and a floating
 * letter hint, for browsing or for picking one or several contacts. loadContacts fills the shared
 * static contactBeans list on a background executor, merging local contacts and cached friends,
 * applying filters and preselections, then sorting. It posts message 1 so the main thread copies a
 * snapshot to ContactListAdapter and sends presence for the listed jids. The static refreshHandler
 * lets other code trigger refreshes or reloads. Touching the letter bar highlights a letter, shows
 * the hint window and jumps the list; scrolling back to idle re-highlights the letter for the
 * first visible row. Every access to contactBeans from different threads goes through synchronized
 * blocks on that list.
 */
package com.alverio.school.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.ContactListAdapter;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友列表 联系人列表
 *
 */

public class ContactListFragment extends TitleBarFragment {

    /**
     * Static, so code outside the fragment can post what 1, 2, 12 or 13; it is replaced on each
     * onActivityCreated and is null until the first one.
     */
    public static Handler refreshHandler;
    /**
     * Static friend cache shared by all instances; reloadFriends clears and refills it and
     * updateContactBeans merges it into contactBeans.
     */
    public static List<FriendBean> friendBeans = new ArrayList<>();
    /**
     * Static, so all instances share one list; each read or write of it in this class locks on the
     * list itself, and the UI only ever sees copies taken under that lock.
     */
    public static List<SelectContactBean> contactBeans = new ArrayList<>(); //通讯录列表

    private View rootView;
    /**
     * Passed to ContactListAdapter; only newInstanceWithSelection sets it.
     */
    boolean checkable = false;
    /**
     * Selects which loading steps run in loadContacts (0 loads local contacts, 8 drops one jid)
     * and goes to the adapter unless noPadding replaces it with 4.
     */
    int type = 0;
    private ListView contactListView = null;
    public ContactListAdapter adapter = null;
    private TextView emptyText;
    private View letterBar;
    private RelativeLayout contactLayout;
    /**
     * Stays null when the host activity does not implement ContactSelectListener.
     */
    private ContactSelectListener listener;

    /**
     * Chat messages handed straight to the adapter; only newInstanceWithChats sets them.
     */
    private List<ChatMsg> chatMsgs;
    private OrgMemberDaoImp orgMemberDao;

    // 字母条
    private String currentLetter = "A";
    /**
     * Resource id of the highlighted letter-bar entry; -100 means no entry has been highlighted
     * yet.
     */
    private int selectedLetterId = -100;
    private WindowManager windowManager;
    /**
     * Separate window added through windowManager, not a child of the fragment layout, so it is
     * added and removed in step with the lifecycle.
     */
    private LinearLayout hintPopup;//上悬字母提示框
    /**
     * hintText1..3 show up to three letters before the selected one, hintText4 the selected
     * letter, and hintText5..9 up to five letters after it.
     */
    private TextView hintText1;
    private TextView hintText2;
    private TextView hintText3;
    private TextView hintText4;
    private TextView hintText5;
    private TextView hintText6;
    private TextView hintText7;
    private TextView hintText8;
    private TextView hintText9;
    /**
     * Index into letters; keeps its previous value when a selected tag matches no entry.
     */
    public int letterIndex = 0;//当前选中字母下标


    /**
     * Parallel to letters: letterIds[i] is the bar view showing letters[i], so both arrays must
     * keep the same 27-entry order.
     */
    private final int[] letterIds = {R.id.az01, R.id.az02, R.id.az03, R.id.az04, R.id.az05, R.id.az06, R.id.az07, R.id.az08,
            R.id.az09, R.id.az10, R.id.az11, R.id.az12, R.id.az13, R.id.az14, R.id.az15, R.id.az16, R.id.az17, R.id.az18,
            R.id.az19, R.id.az20, R.id.az21, R.id.az22, R.id.az23, R.id.az24, R.id.az25, R.id.az26, R.id.az27};

    /**
     * Index 0 is "#", indices 1..26 are A..Z; the hint code depends on these exact positions (e.g.
     * 26 is "Z").
     */
    private final String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private HideHintTask hideHintTask = new HideHintTask();
    /**
     * HideHintTask hides the popup only while this is 0.
     */
    private int pendingHide;

    private boolean multiSelect = false; //是否多选
    private boolean singleChoice = false; //是否单选
    private boolean noPadding = false;

    /**
     * Passed to the adapter with singleChoice; stays -1 unless newInstanceWithChats sets it.
     */
    private int chatIndex = -1;
    /**
     * Entries equal to contactBeans items replace them after loading, so their state reaches the
     * adapter.
     */
    private List<SelectContactBean> preselected = null;

    // 本页面自己的消息处理,用于隐藏字母提示框和刷新列表
    private Handler letterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false after handling is harmless since nothing else sees the message.
            if (msg.what == 12 && adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * Each factory writes fields on a fresh instance directly; the values live only in that
     * object.
     */
    public static synchronized ContactListFragment newInstance(boolean multiSelect) {
        ContactListFragment ret = new ContactListFragment();
        ret.multiSelect = multiSelect;
        return ret;
    }

    /**
     * Preselected beans are swapped into contactBeans by equality after loading, not added when
     * absent.
     */
    public static synchronized ContactListFragment newInstanceWithSelection(boolean multiSelect,
                                                                           List<SelectContactBean> preselected, boolean checkable, int type) {
        ContactListFragment ret = new ContactListFragment();
        ret.multiSelect = multiSelect;
        ret.preselected = preselected;
        ret.checkable = checkable;
        ret.type = type;
        return ret;
    }

    /**
     * noPadd removes the list layout padding in initViews and also forces adapter type 4 in
     * setupAdapter.
     */
    public static synchronized ContactListFragment newInstanceWithChats(boolean multiSelect, boolean noPadd, final List<ChatMsg> list, boolean singleChoice, int index, int type) {
        ContactListFragment ret = new ContactListFragment();
        ret.multiSelect = multiSelect;
        ret.noPadding = noPadd;
        ret.chatMsgs = list;
        ret.singleChoice = singleChoice;
        ret.chatIndex = index;
        ret.type = type;
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contactlist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView = getView();

        // Created with no Looper argument, so the handler runs on the thread calling
        // onActivityCreated, the main thread, and may touch views directly.
        refreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        LogUtils.logInfo("testtt", "刷你界面");

                        // An empty list hides the letter bar because there is nothing to jump to.
                        if (contactBeans.size() <= 0) {
                            letterBar.setVisibility(View.GONE);
                        } else {
                            letterBar.setVisibility(View.VISIBLE);
                        }
                        contactListView.setVisibility(View.VISIBLE);
                        contactListView.requestLayout();
                        // Copying under the lock gives the adapter a list the background loader
                        // cannot change mid-draw.
                        List<SelectContactBean> temp = new ArrayList<>();
                        synchronized (contactBeans) {
                            temp.addAll(contactBeans);
                        }

                        ArrayList<String> jids = new ArrayList<>();
                        for (int i = 0; i < temp.size(); i++) {
                            jids.add(temp.get(i).getPersonInfo().getJid());
                        }
                        // Presence is requested for every jid in the snapshot; the result is
                        // ignored.
                        ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean success, Object data) {

                            }
                        }, jids);
                        adapter.updateContacts(temp);
                        break;
                    case 2:
                        // Unlike what 1, this quiet refresh sends no presence request and stops
                        // early on an empty list, leaving the list visibility as it was.
                        if (contactBeans.size() <= 0) {
                            letterBar.setVisibility(View.GONE);
                            break;
                        }
                        letterBar.setVisibility(View.VISIBLE);
                        contactListView.requestLayout();
                        List<SelectContactBean> temp1 = new ArrayList<>();
                        synchronized (contactBeans) {
                            temp1.addAll(contactBeans);
                        }
                        adapter.updateContacts(temp1);
                        break;
                    case 12:
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 13:
                        try {
                            // Reloading runs on this handler's thread and re-merges friends into
                            // contactBeans without posting a refresh.
                            reloadFriends();
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // Views and the adapter must exist before loadContacts, whose refresh message calls
        // adapter.updateContacts.
        initViews();
        try {
            // On failure orgMemberDao stays null; the exception is only printed.
            orgMemberDao = OrgMemberDaoImp.getInstance(activity);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        loadContacts();
    }

    /**
     * Posts what 1 to the base class's handler; nothing is sent while it is null.
     */
    private void sendRefresh() {
        // Message 1 carries the same refresh code as handleMessage3's case 1.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    // 通讯录刷新
    public void loadContacts() {

        // Runs on ThreadUtil.executor so contact loading stays off the main thread; the steps add
        // local contacts, filter, merge friends, apply preselection, then refresh, in that order.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (type == 0) {
                        // The callback may fire once per contact; the contains check skips beans
                        // equal to ones already listed, so repeated loads add no duplicates.
                        PersonInfoUtil.loadLocalContacts(activity, new PersonInfoUtil.ContactLoadCallback() {
                            @Override
                            public void onContactLoaded(PersonInfo info) {
                                if (info != null) {
                                    SelectContactBean bean = new SelectContactBean();
                                    bean.setPersonInfo(info);

                                    synchronized (contactBeans) {
                                        if (!contactBeans.contains(bean)) {
                                            contactBeans.add(bean);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    // Removes only the first bean whose jid equals "sec.y"; the loop breaks before
                    // removal so the list is not modified while being iterated.
                    if (type == 8) {
                        //过滤掉 jid 为 sec.y 的联系人
                        SelectContactBean selectContactBean = null;
                        synchronized (contactBeans) {
                            for (SelectContactBean contactBean : contactBeans) {
                                if (contactBean.getPersonInfo() != null &&
                                        "sec.y".equals(contactBean.getPersonInfo().getJid())) {
                                    selectContactBean = contactBean;
                                    break;
                                }
                            }
                            if (selectContactBean != null) {
                                contactBeans.remove(selectContactBean);
                            }
                        }
                    }

                    // Merges cached friends and sorts the whole list, so preselection below
                    // matches against the final contents.
                    reloadFriends();
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }

                // 指定勾选
                if (preselected != null && preselected.size() > 0) {
                    synchronized (contactBeans) {
                        for (SelectContactBean item : preselected) {
                            int index = contactBeans.indexOf(item);
                            if (index != -1) {
                                contactBeans.set(index, item);
                            }
                        }
                    }
                }
                // A refresh is always posted at the end, even when nothing changed.
                sendRefresh();
            }
        };
        ThreadUtil.executor.execute(runnable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement ContactSelectListener is accepted; listener
            // is then null and the adapter gets null.
            listener = (ContactSelectListener) activity;
        } catch (ClassCastException e) {
        }
    }

    private void initViews() {

        // windowManager is set here before setupAdapter, because initHintPopup adds the hint
        // window through it.
        contactListView = (ListView) rootView.findViewById(R.id.contactlistview);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        letterBar = rootView.findViewById(R.id.aazz);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contactlist);
        if (noPadding) {
            contactLayout.setPadding(0, 0, 0, 0);
        }
        // The adapter must be set before sendRefresh, whose handling calls adapter.updateContacts.
        setupAdapter();
        sendRefresh();
    }

    /**
     * Child hit rects are in letterBar's coordinates, the same space as the event's x and y, so
     * rect.contains picks the letter under the finger.
     */
    public void setupLetterBarTouch() {
        letterBar = rootView.findViewById(R.id.aazz);
        // The child count is read once; letters added to the bar later would not be hit-tested.
        final int childCount = ((LinearLayout) letterBar).getChildCount();
        letterBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                v.getHitRect(rect);

                // Down and move both select, so sliding a finger along the bar scrolls
                // continuously; other actions return false.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = 0; i < childCount; i++) {
                        View child = ((ViewGroup) letterBar).getChildAt(i);
                        child.getHitRect(rect);
                        if (rect.contains(x, y)) {
                            onLetterSelected(child);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    private void setupAdapter() {
        try {
            // Any construction failure is printed and leaves adapter null, but the task and hint
            // popup below still run.
            adapter = new ContactListAdapter(activity, multiSelect, listener, chatMsgs, noPadding ? 4 : type, checkable, singleChoice, chatIndex);

            contactListView.setOnScrollListener(new LetterScrollListener());
            contactListView.setAdapter(adapter);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // The task does no background work; its only effect is to post InitLetterBarTask so the
        // touch listener is installed on a later main-thread turn.
        new LoadContactsTask().execute();
        initHintPopup();
    }

    private void initHintPopup() {
        // 上悬的字母提示框
        if (hintPopup == null) {
            hintPopup = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_popup_char_hint, null);
            hintText1 = (TextView) hintPopup.findViewById(R.id.tv_num1);
            hintText2 = (TextView) hintPopup.findViewById(R.id.tv_num2);
            hintText3 = (TextView) hintPopup.findViewById(R.id.tv_num3);
            hintText4 = (TextView) hintPopup.findViewById(R.id.tv_num4);
            hintText5 = (TextView) hintPopup.findViewById(R.id.tv_num5);
            hintText6 = (TextView) hintPopup.findViewById(R.id.tv_num6);
            hintText7 = (TextView) hintPopup.findViewById(R.id.tv_num7);
            hintText8 = (TextView) hintPopup.findViewById(R.id.tv_num8);
            hintText9 = (TextView) hintPopup.findViewById(R.id.tv_num9);
            hintPopup.setVisibility(View.INVISIBLE);

            // Not focusable and not touchable, so the overlay never takes input and touches pass
            // to the views beneath it.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            try {
                windowManager.addView(hintPopup, lp);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Highlights the touched letter, fills the hint ladder around it, shows the popup for 700 ms
     * past the last touch, then scrolls to the first matching contact.
     */
    private void onLetterSelected(View v) {

        // Each letter-bar child carries its letter string as its tag.
        currentLetter = (String) v.getTag();

        // "#" jumps to the top and greys the old highlight but keeps selectedLetterId, so the next
        // letter greys it again.
        if ("#".equals(currentLetter)) {
            contactListView.setSelection(0);
            if (selectedLetterId != -100) {
                TextView oldselected1 = (TextView) rootView.findViewById(selectedLetterId);
                oldselected1.setTextColor(getResources().getColor(R.color.text_gray));
            }
        } else {
            if (selectedLetterId == -100) {
                selectedLetterId = v.getId();
                TextView oldselected2 = (TextView) rootView.findViewById(selectedLetterId);
                oldselected2.setTextColor(getResources().getColor(R.color.theme_red_2));
            } else {
                TextView oldselected3 = (TextView) rootView.findViewById(selectedLetterId);
                oldselected3.setTextColor(getResources().getColor(R.color.text_gray));
                selectedLetterId = v.getId();
                TextView selected = (TextView) rootView.findViewById(selectedLetterId);
                selected.setTextColor(getResources().getColor(R.color.theme_red_2));
            }
        }


        // Scans the full array without breaking; the last match wins, which is the only one since
        // entries are unique.
        for (int i = 0; i < letters.length; i++) {
            if (currentLetter.equals(letters[i])) {
                letterIndex = i;
            }
        }

        // Branches cover edges where before or after letters run out; e.g. index 2 ("B") shows "#"
        // and "A" before it, then showSixHints fills B through G.
        if (letterIndex == 2) {
            hintText1.setVisibility(View.GONE);
            hintText2.setVisibility(View.VISIBLE);
            hintText3.setVisibility(View.VISIBLE);
            hintText2.setText(letters[letterIndex - 2]);
            hintText2.setTextColor(AppUtil.getAlphaColor(3));
            hintText3.setText(letters[letterIndex - 1]);
            hintText3.setTextColor(AppUtil.getAlphaColor(2));
            showSixHints();
        } else if (letterIndex == 1) {
            hintText1.setVisibility(View.GONE);
            hintText2.setVisibility(View.GONE);
            hintText3.setVisibility(View.VISIBLE);
            hintText3.setText(letters[letterIndex - 1]);
            hintText3.setTextColor(AppUtil.getAlphaColor(2));
            showSixHints();
        } else if (letterIndex == 0) {
            hintText1.setVisibility(View.GONE);
            hintText2.setVisibility(View.GONE);
            hintText3.setVisibility(View.GONE);
            showSixHints();
        } else if (letterIndex == 26) {
            hintText5.setVisibility(View.GONE);
            hintText6.setVisibility(View.GONE);
            hintText7.setVisibility(View.GONE);
            hintText8.setVisibility(View.GONE);
            hintText9.setVisibility(View.GONE);
            showFourHints();
        } else if (letterIndex == 25) {
            hintText5.setVisibility(View.VISIBLE);
            hintText6.setVisibility(View.GONE);
            hintText7.setVisibility(View.GONE);
            hintText8.setVisibility(View.GONE);
            hintText9.setVisibility(View.GONE);
            hintText5.setText(letters[letterIndex + 1]);
            hintText5.setTextColor(AppUtil.getAlphaColor(2));
            showFourHints();
        } else if (letterIndex == 24) {
            hintText5.setVisibility(View.VISIBLE);
            hintText6.setVisibility(View.VISIBLE);
            hintText7.setVisibility(View.GONE);
            hintText8.setVisibility(View.GONE);
            hintText9.setVisibility(View.GONE);
            hintText5.setText(letters[letterIndex + 1]);
            hintText5.setTextColor(AppUtil.getAlphaColor(2));
            hintText6.setText(letters[letterIndex + 2]);
            hintText6.setTextColor(AppUtil.getAlphaColor(3));
            showFourHints();
        } else if (letterIndex == 23) {
            hintText5.setVisibility(View.VISIBLE);
            hintText6.setVisibility(View.VISIBLE);
            hintText7.setVisibility(View.VISIBLE);
            hintText8.setVisibility(View.GONE);
            hintText9.setVisibility(View.GONE);
            hintText5.setText(letters[letterIndex + 1]);
            hintText5.setTextColor(AppUtil.getAlphaColor(2));
            hintText6.setText(letters[letterIndex + 2]);
            hintText6.setTextColor(AppUtil.getAlphaColor(3));
            hintText7.setText(letters[letterIndex + 3]);
            hintText7.setTextColor(AppUtil.getAlphaColor(4));
            showFourHints();
        } else if (letterIndex == 22) {
            hintText5.setVisibility(View.VISIBLE);
            hintText6.setVisibility(View.VISIBLE);
            hintText7.setVisibility(View.VISIBLE);
            hintText8.setVisibility(View.VISIBLE);
            hintText9.setVisibility(View.GONE);
            hintText5.setText(letters[letterIndex + 1]);
            hintText5.setTextColor(AppUtil.getAlphaColor(2));
            hintText6.setText(letters[letterIndex + 2]);
            hintText6.setTextColor(AppUtil.getAlphaColor(3));
            hintText7.setText(letters[letterIndex + 3]);
            hintText7.setTextColor(AppUtil.getAlphaColor(4));
            hintText8.setText(letters[letterIndex + 4]);
            hintText8.setTextColor(AppUtil.getAlphaColor(5));
            showFourHints();
        } else {
            hintText1.setVisibility(View.VISIBLE);
            hintText2.setVisibility(View.VISIBLE);
            hintText3.setVisibility(View.VISIBLE);
            hintText1.setText(letters[letterIndex - 3]);
            hintText1.setTextColor(AppUtil.getAlphaColor(4));
            hintText2.setText(letters[letterIndex - 2]);
            hintText2.setTextColor(AppUtil.getAlphaColor(3));
            hintText3.setText(letters[letterIndex - 1]);
            hintText3.setTextColor(AppUtil.getAlphaColor(2));
            showSixHints();
        }

        hintPopup.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 700 ms countdown on every selection, so the
        // popup stays up while the finger moves.
        letterHandler.removeCallbacks(hideHintTask);
        letterHandler.postDelayed(hideHintTask, 700);

        int pos = findLetterPosition(currentLetter);
        if (pos != -1) {
            contactListView.setSelection(pos);
        }
    }

    /**
     * Used for indices 22..26; needs letterIndex >= 3 so letterIndex - 3 stays in range.
     */
    private void showFourHints() {
        hintText1.setVisibility(View.VISIBLE);
        hintText2.setVisibility(View.VISIBLE);
        hintText3.setVisibility(View.VISIBLE);
        hintText4.setVisibility(View.VISIBLE);
        hintText1.setText(letters[letterIndex - 3]);
        hintText1.setTextColor(AppUtil.getAlphaColor(4));
        hintText2.setText(letters[letterIndex - 2]);
        hintText2.setTextColor(AppUtil.getAlphaColor(3));
        hintText3.setText(letters[letterIndex - 1]);
        hintText3.setTextColor(AppUtil.getAlphaColor(2));
        hintText4.setText(letters[letterIndex]);
        hintText4.setTextColor(Color.WHITE);

    }

    /**
     * Used for indices 0..21; needs letterIndex <= 21 so letterIndex + 5 stays within the 27
     * entries.
     */
    private void showSixHints() {
        hintText4.setVisibility(View.VISIBLE);
        hintText5.setVisibility(View.VISIBLE);
        hintText6.setVisibility(View.VISIBLE);
        hintText7.setVisibility(View.VISIBLE);
        hintText8.setVisibility(View.VISIBLE);
        hintText9.setVisibility(View.VISIBLE);

        hintText4.setText(letters[letterIndex]);
        hintText4.setTextColor(Color.WHITE);
        hintText5.setText(letters[letterIndex + 1]);
        hintText5.setTextColor(AppUtil.getAlphaColor(2));
        hintText6.setText(letters[letterIndex + 2]);
        hintText6.setTextColor(AppUtil.getAlphaColor(3));
        hintText7.setText(letters[letterIndex + 3]);
        hintText7.setTextColor(AppUtil.getAlphaColor(4));
        hintText8.setText(letters[letterIndex + 4]);
        hintText8.setTextColor(AppUtil.getAlphaColor(5));
        hintText9.setText(letters[letterIndex + 5]);
        hintText9.setTextColor(AppUtil.getAlphaColor(6));
    }

    private class HideHintTask implements Runnable {
        @Override
        public void run() {
            if (pendingHide == 0) {
                hintPopup.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the first index whose nameSortKey1 index letter starts with the given letter,
     * ignoring case, e.g. "B" matches a key beginning "b"; "#" and no match both give -1.
     */
    private int findLetterPosition(String letter) {
        synchronized (contactBeans) {
            int size = contactBeans.size();
            for (int i = 0; i < size; i++) {
                String key = AppUtil.getIndexLetter(contactBeans.get(i).getPersonInfo().getNameSortKey1());
                if (!letter.equals("#")) {
                    // An empty key compares as "", which matches no single letter.
                    if (letter.equalsIgnoreCase("" + (AppUtil.isEmpty(key) ? "" : (Object) Character.valueOf(key.charAt(0))))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 字母导航栏移动或点击滚动
     */
    private class LetterScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Only the idle state does work, so the highlight updates once when scrolling settles
         * rather than on each frame.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 停止滚动
                    try {
                        SelectContactBean personInfo;
                        synchronized (contactBeans) {
                            // The first visible row's key picks the letter; this uses nameSortKey2
                            // while findLetterPosition uses nameSortKey1.
                            personInfo = contactBeans.get(view.getFirstVisiblePosition());
                        }
                        String name = personInfo.getPersonInfo().getNameSortKey2();
                        currentLetter = AppUtil.getIndexLetter(name);

                        // Starts at 1, so "#" is never highlighted by scrolling.
                        for (int i = 1; i < letters.length; i++) {
                            if (currentLetter.equals(letters[i])) {
                                // Skips the view lookups when the letter is already highlighted.
                                if (letterIds[i] != selectedLetterId) { // 避免每次拖动都去找view
                                    if (selectedLetterId != -100) {
                                        TextView oldselected4 = (TextView) rootView
                                                .findViewById(selectedLetterId);
                                        oldselected4.setTextColor(activity.getResources().getColor(R.color.contact_hint_text_bg));
                                    }
                                    selectedLetterId = letterIds[i];
                                    TextView selected = (TextView) rootView
                                            .findViewById(selectedLetterId);
                                    selected.setTextColor(activity.getResources().getColor(R.color.theme_red));
                                }
                                break;
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }

                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 手指拖动滚动
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // 惯性滚动
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used only to bounce through onPostExecute on the main thread before InitLetterBarTask is
     * posted.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void ret) {
            postRefresh(ret);
        }

        protected void postRefresh(Void ret) {

            letterHandler.post(new InitLetterBarTask());
        }
    }

    private class InitLetterBarTask implements Runnable {

        @Override
        public void run() {
            setupLetterBarTouch();
        }

    }

    @Override
    public void onDestroy() {
        // Nulling windowManager after removal lets onDestroy after onPause skip a second removal
        // and lets onResume know the popup must be re-added.
        try {
            if (windowManager != null) {
                if (hintPopup != null) {
                    windowManager.removeView(hintPopup);
                }
                windowManager = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Removes the overlay window when the fragment pauses; onResume adds it back.
            if (windowManager != null) {
                if (hintPopup != null) {
                    windowManager.removeView(hintPopup);
                }
                windowManager = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null windowManager with an existing popup means onPause removed it; it is re-added
        // with the params it was first added with.
        if (windowManager == null && hintPopup != null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.addView(hintPopup, hintPopup.getLayoutParams());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
        // Runs after the base finishActivity.
        AppUtil.refreshPersonNames(activity);
    }

    @Override
    protected void handleMessage3(Message msg) {

        // The base handling runs first; case 1 then matches refreshHandler's case 1, including the
        // presence request.
        super.handleMessage3(msg);
        switch (msg.what) {
            case 1:
                LogUtils.logInfo("testtt", "刷你界面");
                if (contactBeans.size() <= 0) {
                    letterBar.setVisibility(View.GONE);
                } else {
                    letterBar.setVisibility(View.VISIBLE);
                }
                contactListView.setVisibility(View.VISIBLE);
                contactListView.requestLayout();
                List<SelectContactBean> temp = new ArrayList<>();
                synchronized (contactBeans) {
                    temp.addAll(contactBeans);
                }

                ArrayList<String> jids = new ArrayList<>();
                for (int i = 0; i < temp.size(); i++) {
                    jids.add(temp.get(i).getPersonInfo().getJid());
                }
                ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {

                    }
                }, jids);
                adapter.updateContacts(temp);
                break;
            default:
                break;
        }

    }


    // 获取缓存的好友,添加到列表中
    public void reloadFriends() throws UnloginException, AccountException {
        // Clearing before refilling keeps the static cache from holding stale or duplicate
        // friends.
        if (friendBeans != null) {
            friendBeans.clear();
        }

        try {
            // Exceptions from this call are caught and printed, so updateContactBeans still runs
            // on whatever the cache holds.
            friendBeans.addAll(HistoryDataManager.getInstance(MainApplication.getContext()).getSortedFriends()); //赋值到全局
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateContactBeans(null);
    }


    /**
     * Null means merge the static friendBeans cache; each friend becomes a new bean with checkType
     * 1 that replaces an equal entry or is appended.
     */
    public static void updateContactBeans(List<FriendBean> friendBeanList) {
        List<FriendBean> list = (friendBeanList == null ? friendBeans : friendBeanList);
        for (FriendBean item : list) {
            SelectContactBean bean = new SelectContactBean();
            PersonInfo info = new PersonInfo();
            info.setJid(item.getJid());
            info.setProfileId(item.getProfileId());
            info.setMobile(item.getMobile());
            info.setHeadIconUrl(item.getHeadIconUrl());
            info.setName(item.getName());
            info.setNameSortKey1(item.getNameSortKey1());
            info.setNameSortKey2(item.getNameSortKey2());
            info.setSex(item.getSex());
            bean.setPersonInfo(info);
            bean.setCheckType(1);
            // The lock is taken per friend, so readers can see a partly merged list between
            // iterations but never mid-update.
            synchronized (contactBeans) {
                int idx = contactBeans.indexOf(bean);
                if (idx != -1) {
                    contactBeans.set(idx, bean);
                } else {
                    contactBeans.add(bean);
                }
            }
        }

        // Sorting under the lock, after all merges, leaves the list ordered by nameSortKey1 for
        // the letter jumps and adapter.
        SortKeyComparator comparator = new SortKeyComparator();
        synchronized (contactBeans) {
            Collections.sort(contactBeans, comparator);
        }
    }

    /**
     * 根据联系人姓名进行排序
     */
    public static class SortKeyComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            SelectContactBean bean1 = (SelectContactBean) lhs;
            SelectContactBean bean2 = (SelectContactBean) rhs;
            int ret = compareBySortKey(bean1, bean2);
            return ret;
        }

        /**
         * Beans with a null nameSortKey1 sort first: null vs "li" gives -1, both null gives 0.
         * Otherwise keys compare lowercased, so "Li" vs "ann" gives a positive value and "ann"
         * comes first.
         */
        public int compareBySortKey(SelectContactBean bean1, SelectContactBean bean2) {
            if (null == bean1.getPersonInfo().getNameSortKey1() || null == bean2.getPersonInfo().getNameSortKey1()) {
                if (null == bean1.getPersonInfo().getNameSortKey1()) {
                    return null == bean2.getPersonInfo().getNameSortKey1() ? 0 : -1;
                }
                return 1;
            }
            return bean1.getPersonInfo().getNameSortKey1().toLowerCase().compareTo(
                    bean2.getPersonInfo().getNameSortKey1().toLowerCase());
        }
    }


    /**
     * Host activity implements this to receive the contact picked in the list; onAttach passes it
     * to the adapter.
     */
    public interface ContactSelectListener {
        public void onContactSelected2(SelectContactBean item);
    }
}
