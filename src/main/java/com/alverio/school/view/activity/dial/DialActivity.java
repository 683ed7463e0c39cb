/*
 * Shows a dial pad over a paged list of voice call records, filters that list by the digits typed
 * and places calls. onCreate builds the views and listeners, and every onResume, and every
 * load-more request from the list, runs getData. getData asks the server for older records and
 * appends only those whose phone is not already listed. The server callback and the load-more
 * timer report back through mBaseHandler messages, which handleBaseMessage turns into adapter
 * refreshes or a closed progress dialog. callRecordList is shared by the adapter, the search
 * watcher, the search screen and the paging logic, and calls go through the static dialCallPhone
 * methods.
 */
package com.alverio.school.view.activity.dial;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.adapter.DialRecordAdapter;
import com.alverio.school.view.view.ListViewCompat;
import com.alverio.school.view.view.MyEditText;
import com.alverio.school.view.view.SlideView;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.response.DialResponse;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DialActivity extends BaseActivity implements
        View.OnClickListener, SlideView.OnSlideListener,
        XListView.OnXListViewListener {
    private TextView ib_contact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        StatusBarUtil.setDefaultStatusBarColor(this);
        initView();
    }

    /**
     * Wires the title bar, the list with load-more only, the twelve dial keys and the pad buttons
     * to this activity's onClick, then adds the search header, scroll handling, adapter and the
     * call permission request.
     */
    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(R.string.umai_call);
        listView = (ListViewCompat) findViewById(R.id.dial_list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
        et_tel_num = (MyEditText) findViewById(R.id.et_tel_num);
        ib_close = (TextView) findViewById(R.id.ib_close);
        ib_call = (ImageButton) findViewById(R.id.ib_call);
        ib_delete = (ImageButton) findViewById(R.id.ib_delete);
        ib_contact = (TextView) findViewById(R.id.ib_contact);
        gotoTop = (ImageView) findViewById(R.id.iv_goto_top);
        findViewById(R.id.DigitOneButton).setOnClickListener(this);
        findViewById(R.id.DigitTwoButton).setOnClickListener(this);
        findViewById(R.id.DigitThreeButton).setOnClickListener(this);
        findViewById(R.id.DigitFourButton).setOnClickListener(this);
        findViewById(R.id.DigitFiveButton).setOnClickListener(this);
        findViewById(R.id.DigitSixButton).setOnClickListener(this);
        findViewById(R.id.DigitSevenButton).setOnClickListener(this);
        findViewById(R.id.DigitEightButton).setOnClickListener(this);
        findViewById(R.id.DigitNineButton).setOnClickListener(this);
        findViewById(R.id.DigitXHButton).setOnClickListener(this);
        findViewById(R.id.DigitZeroButton).setOnClickListener(this);
        findViewById(R.id.DigitJHButton).setOnClickListener(this);
        ib_close.setOnClickListener(this);
        ib_call.setOnClickListener(this);
        ib_delete.setOnClickListener(this);
        ib_contact.setOnClickListener(this);
        // The inflated search layout becomes the list's first row, so list positions are shifted
        // by one relative to callRecordList.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole loaded list to the search screen; callRecordList is declared as
                // a List, so it is cast to Serializable for the extra.
                Intent i = new Intent(mContext, CallSearchActivity.class);
                i.putExtra("callRecordBeens", (Serializable) callRecordList);
                mContext.startActivity(i);
                AppUtil.playEnterAnimation(mContext);
            }
        });
        listView.addHeaderView(view);
        // Any change in scroll state collapses an open dial pad and updates the toggle button to
        // match, so the pad never covers a list being scrolled.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isOpen) {
                    isOpen = false;
                    ll_dial.setVisibility(View.GONE);
                }
                setTextBg();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The jump-to-top button appears only once more than 50 rows have scrolled past
                // the top, for example at first visible item 51 but not at 50.
                if (firstVisibleItem > 50) {
                    gotoTop.setVisibility(View.VISIBLE);
                } else {
                    gotoTop.setVisibility(View.GONE);
                }
            }
        });
        // The adapter gets callRecordList itself plus this activity as click and slide listener,
        // so row clicks reach onClick and row slides reach onSlide.
        adapter = new DialRecordAdapter(mContext, callRecordList, this, this);
        listView.setAdapter(adapter);

        gotoTop = (ImageView) findViewById(R.id.iv_goto_top);
        gotoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
                gotoTop.setVisibility(View.GONE);
            }
        });
        // Runtime permission requests exist only from Android M on; request code 805 is matched
        // again in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.CALL_PHONE};
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
            if (mPermissionsChecker.lacksAnyPermission(permissions)) {
                requestPermissions(permissions, 805);
            }
        }
    }

    /**
     * Loads one page of call records and then configures the number field; runs from onResume and
     * from the LOAD_MORE message.
     */
    private void getData() {
        // The progress dialog is opened only while isLoading is false, and the flag is set right
        // after opening it.
        if (!isLoading) {
            isLoading = true;
            this.loadProgressDialog("加载中...");
        }

        Filter filter = new Filter();
        filter.setMyPhone(MainApplication.currentPerson.getMobile());

        String etag = "";

        // Use the smallest etag among loaded records as the paging position
        if (callRecordList != null && callRecordList.size() > 0) {
            // Keeps the numerically smallest etag, comparing as longs; with etags "1005", "1002"
            // and "1009" the result is "1002". A non-numeric etag would throw
            // NumberFormatException here.
            for (CallRecordBean bean : callRecordList) {
                if (AppUtil.isBlank(etag) || Long.parseLong(bean.getEtag()) < Long.parseLong(etag)) {
                    etag = bean.getEtag();
                }
            }
        }

        // On the first load the list is empty, etag stays blank and no paging position is set, so
        // the request starts from the server's default position.
        if (!AppUtil.isBlank(etag)) {
            filter.setStarEnd(etag);
        }

        // Asks for at most 100 "voice" records; the callback writes into callRecordList and then
        // only posts a message, so the adapter is refreshed in handleBaseMessage.
        ServerRequests.queryDialRecords("", "voice", 100, filter, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean result, Object data) {
                if (result && data != null) {
                    DialResponse response = (DialResponse) data;
                    List<CallRecordBean> canAdds = new ArrayList<>();
                    // Drops any returned record whose phone already appears in the loaded list.
                    // With loaded phones A and B and a response of B and C, only C is added.
                    // Records in one response are not compared with each other.
                    for (CallRecordBean bean : response.getAddDatas()) {
                        boolean canAdd = true;
                        for (CallRecordBean c : callRecordList) {
                            if (TextUtils.equals(bean.getPhone(), c.getPhone())) {
                                canAdd = false;
                                break;
                            }
                        }
                        if (canAdd) {
                            canAdds.add(bean);
                        }
                    }
                    // An empty page, or one made only of duplicates, is reported as SHOW_FAIL,
                    // which closes the dialog and, during load-more, shows the no-more toast.
                    if (canAdds.size() > 0) {
                        callRecordList.addAll(canAdds);
                        mBaseHandler.sendEmptyMessage(SHOW_CALL);
                    } else {
                        mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                    }
                } else {
                    mBaseHandler.sendEmptyMessage(SHOW_FAIL);
                }
            }
        });
        // Stops the system keyboard from appearing for the number field so that digits come only
        // from the on-screen pad; old platforms just get TYPE_NULL input.
        if (Build.VERSION.SDK_INT <= 10) {
            et_tel_num.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // setShowSoftInputOnFocus is looked up by reflection and called with false; any
            // reflection failure is printed and the field keeps its default keyboard behaviour.
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(false);
                setSoftInputShownOnFocus.invoke(et_tel_num, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= 11)
            et_tel_num.setTextIsSelectable(true);

        // The watcher keeps input in step with the field and filters the list as the number
        // changes.
        et_tel_num.addTextChangedListener(new SearchTextWatcher());
        et_tel_num.setFocusable(true);
        et_tel_num.setFocusableInTouchMode(true);
        et_tel_num.requestFocus();
        et_tel_num.requestFocusFromTouch();
    }

    /**
     * Keeps at most one list row slid open: a different row starting to scroll closes the
     * remembered one, a finishing scroll on the remembered row closes it, and an opened row
     * becomes the remembered one.
     */
    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewOn != null && status == SLIDE_STATUS_ON_START_SCROLL) {
            if (mLastSlideViewOn != view) {
                mLastSlideViewOn.close();
            }
        } else if (mLastSlideViewOn != null && status == SLIDE_STATUS_ON_FINISH_SCROLL) {
            if (mLastSlideViewOn == view) {
                mLastSlideViewOn.close();
            }
        } else if (status == SLIDE_STATUS_OPEN) {
            mLastSlideViewOn = (SlideView) view;
        }
    }

    /**
     * Asks for confirmation before removing a record; either answer closes the currently slid-open
     * row by replaying the finish-scroll status through onSlide.
     */
    private void deleteMsgItem(View v) {
        DialogUtils.showSizedDialog((int) (60.0f * MainApplication.imageDensityScale),
                "删除", "是否删除本条记录？", "", 0, mContext, new DialogUtils.StandardDialogListener() {
                    @Override
                    public void onPositive() {
                        if (mLastSlideViewOn != null) {
                            onSlide(mLastSlideViewOn, SLIDE_STATUS_ON_FINISH_SCROLL);
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (mLastSlideViewOn != null) {
                            onSlide(mLastSlideViewOn, SLIDE_STATUS_ON_FINISH_SCROLL);
                        }
                    }
                });
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View arg0) {
        // Dial keys append their character through setEdText; the holder id comes from list rows
        // that use this activity as their click listener.
        switch (arg0.getId()) {
            case R.id.DigitOneButton:
                setEdText("1");
                break;
            case R.id.DigitTwoButton:
                setEdText("2");
                break;
            case R.id.DigitThreeButton:
                setEdText("3");
                break;
            case R.id.DigitFourButton:
                setEdText("4");
                break;
            case R.id.DigitFiveButton:
                setEdText("5");
                break;
            case R.id.DigitSixButton:
                setEdText("6");
                break;
            case R.id.DigitSevenButton:
                setEdText("7");
                break;
            case R.id.DigitEightButton:
                setEdText("8");
                break;
            case R.id.DigitNineButton:
                setEdText("9");
                break;
            case R.id.DigitXHButton:
                setEdText("*");
                break;
            case R.id.DigitZeroButton:
                setEdText("0");
                break;
            case R.id.DigitJHButton:
                setEdText("#");
                break;
            case R.id.holder:
                deleteMsgItem(arg0);
                break;
            // Removes the last character; if what remains is only whitespace the field is cleared,
            // so " 5" becomes " " and then "". The caret is put back at the end.
            case R.id.ib_delete: {
                String s = et_tel_num.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    s = "";
                } else {
                    s = s.substring(0, s.length() - 1);
                }
                if (TextUtils.isEmpty(s.trim())) {
                    s = "";
                }
                et_tel_num.setText(s);
                et_tel_num.setSelection(s.length());
            }
            break;
            case R.id.ib_contact: {
                Intent intent = new Intent(mContext, SelectContactActivity.class);
                intent.putExtra("create_type", SelectContactActivity.CALL_MEMBERS_TYPE);
                startActivity(intent);
                AppUtil.playEnterAnimation(mContext);
            }
            break;
            // Toggles the dial pad; when opening, focus returns to the number field so typed
            // digits land there.
            case R.id.ib_close:
                if (isOpen) {
                    isOpen = false;
                    ll_dial.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    ll_dial.setVisibility(View.VISIBLE);
                    et_tel_num.setFocusable(true);
                    et_tel_num.setFocusableInTouchMode(true);
                    et_tel_num.requestFocus();
                    et_tel_num.requestFocusFromTouch();
                }
                setTextBg();
                break;
            case R.id.ib_call:
                // Numbers shorter than three characters are refused with a toast. The check uses
                // the raw field text, while the call uses input, the trimmed text kept by the
                // watcher.
                if (et_tel_num.getText().toString().length() < 3) {
                    mToast.show("请输入正确号码");
                    return;
                }
                dialCallPhone(mContext, input);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the pad toggle a highlighted icon and theme colour while the pad is open and a plain
     * icon and colour while it is closed.
     */
    private void setTextBg() {
        Drawable top;
        if (isOpen) {
            top = resource.getDrawable(R.drawable.dia_dial_num_close_select);
        } else {
            top = resource.getDrawable(R.drawable.dia_dial_num_close_no);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        ib_close.setCompoundDrawables(null, top, null, null);
        ib_close.setTextColor(isOpen ? resource.getColor(R.color.theme_green) : resource.getColor(R.color.edit_input));
    }

    /**
     * 实现通话功能(CallRecordBean)
     *
     * @param mContext
     * @param bean
     */
    public static void dialCallPhone(Activity mContext, CallRecordBean bean) {
        // Looks the phone up among stored people first and then among friends; login or account
        // errors are printed and treated as not found.
        PersonInfo person = null;
        try {
            person = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByPhone(bean.getPhone());
            // 2.若不存在则从 好友列表取
            person = (person == null) ? FriendBeanDaoImp.getInstance(mContext).getFriendBeanByPhone(bean.getPhone()) : person;
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // With no stored person, a temporary PersonInfo is built from the record's name, phone,
        // sex and head icon so CallHelper still gets a complete contact.
        if (person == null) {
            person = new PersonInfo();
            person.setName(bean.getName());
            person.setMobile(bean.getPhone());
            person.setSex(bean.getSex());
            person.setHeadIconUrl(bean.getHeadUrl());
        }
        CallHelper.getInstance().call(person, mContext);
    }

    /**
     * 实现通话功能
     *
     * @param mContext
     * @param phone
     */
    public static void dialCallPhone(Activity mContext, String phone) {
        // Same lookup order as the record overload, keyed by the raw phone string that the dial
        // button passes in.
        PersonInfo person = null;
        try {
            person = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByPhone(phone);
            // 2.若不存在则从 好友列表取
            person = (person == null) ? FriendBeanDaoImp.getInstance(mContext).getFriendBeanByPhone(phone) : person;
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // An unknown number is used both as the display name and as the mobile.
        if (person == null) {
            person = new PersonInfo();
            person.setName(phone);
            person.setMobile(phone);
        }
        CallHelper.getInstance().call(person, mContext);
    }

    /**
     * 设置拨号框的信息上
     */
    private void setEdText(String str) {
        // A blank current text is replaced by the new character rather than appended to, and the
        // caret is moved to the end after every key.
        String s = et_tel_num.getText().toString();
        if (!AppUtil.isBlank(s)) {
            s += str;
        } else {
            s = str;
        }
        et_tel_num.setText(s);
        et_tel_num.setSelection(et_tel_num.getText().length());
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // After the base back handling, person names are refreshed through AppUtil.
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, so holding the key does not repeat the
        // navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();

        }
        // Returns false for every key, reporting none as consumed.
        return false;
    }

    /**
     * 拨号框打开关闭
     */
    private boolean isOpen = true;


    /**
     * 显示通话列表更新数据
     */
    private final int SHOW_CALL = 0;

    /**
     * 关闭刷新条，并给出提示:没有更多
     */
    private final int SHOW_FAIL = 1;

    /**
     * Message code posted by onLoadMore after its one second delay and handled in
     * handleBaseMessage.
     */
    private final int LOAD_MORE = 2;

    /**
     * True only for loads started from the list's load-more, so an empty result after onResume
     * shows no toast.
     */
    private boolean isLoadMore = false;

    /**
     * Scratch references used by the watcher while it builds the filtered list.
     */
    private CallRecordBean searchBean;
    private List<CallRecordBean> searchList;


    /**
     * Filters the loaded records by a substring of their phone numbers and shows or hides the
     * delete key.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // input holds the trimmed field text, which the call button dials and the adapter
            // highlights.
            input = s.toString();
            if (!AppUtil.isBlank(input))
                input = input.trim();
            // Empty text restores the full list with no keyword and hides the delete key.
            if (TextUtils.isEmpty(input)) {
                if (!TextUtils.isEmpty(input) && searchList == null) {
                    return;
                }
                if (searchList != null) {
                    searchList = null;
                }
                adapter.setRecordsWithKeyword(callRecordList, "");
                ib_delete.setVisibility(View.GONE);
                return;
            } else {
                ib_delete.setVisibility(View.VISIBLE);
                // A fresh list is built on every change; typing "138" keeps "13812345678" and
                // "0138000", but not "1380" once "1381" is typed.
                searchList = new ArrayList<>();
                for (int i = 0; i < callRecordList.size(); i++) {
                    searchBean = callRecordList.get(i);
                    if (searchBean.getPhone().contains(input)) {
                        searchList.add(searchBean);
                    }
                }
                if (null != searchList && null != input) {
                    adapter.setRecordsWithKeyword(searchList, input);
                }
                et_tel_num.setSelection(input.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private MyEditText et_tel_num;
    private LinearLayout ll_dial;
    private TextView ib_close;
    private ImageButton ib_call;
    private ImageButton ib_delete;
    /**
     * Latest trimmed number text set by the watcher; stays null until the field first changes.
     */
    private String input;

    private ListViewCompat listView;
    /**
     * Shared record list; getData appends to it in place and the adapter, watcher and search
     * screen read that same object.
     */
    private List<CallRecordBean> callRecordList = new ArrayList<>();

    private DialRecordAdapter adapter;
    /**
     * The single row currently slid open, tracked by onSlide.
     */
    private SlideView mLastSlideViewOn;

    private ImageView gotoTop;

    @Override
    public void onRefresh() {
        // Pull refresh is disabled in initView; if it is triggered anyway, the refresh indicator
        // is simply stopped after one second.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more is delayed one second and then routed through the handler as LOAD_MORE.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBaseHandler.sendEmptyMessage(LOAD_MORE);
            }
        }, 1000);
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // New records arrived: close the progress dialog and give the adapter the grown list.
            case SHOW_CALL:
                dismissProgressDialog();
                adapter.setRecords(callRecordList);
                break;
            case SHOW_FAIL:
                dismissProgressDialog();
                // The no-more toast appears only for a load the user asked for.
                if (isLoadMore) {
                    mToast.show("未加载到更多");
                }
                break;
            case LOAD_MORE:
                // The load-more indicator is stopped right after the request is sent, not when its
                // result arrives.
                isLoadMore = true;
                getData();
                listView.stopLoadMore();
                break;
        }
    }

    /**
     * Guards the progress dialog in getData.
     */
    boolean isLoading = false;

    @Override
    protected void onResume() {
        // Clears the load-more flag before the resume load so that an empty result here stays
        // silent.
        isLoadMore = false;
        getData();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 805:
                // Matches the request made in initView; an empty result array or a denial shows
                // the missing-permission dialog.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMissingPermissionDialog("缺少电话权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
