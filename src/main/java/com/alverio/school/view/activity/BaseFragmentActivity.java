/*
 * Minimal fragment-activity base that holds the activity reference, a logger and a Handler whose
 * callback sends every message to handleBaseMessage. That method acts only on code 4004, running
 * the other-login handling. onDestroy unregisters otherloginreceiver if it is set, then clears it.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.alverio.school.MainApplication;
import com.alverio.school.receiver.OtherLoginNoticeReceiver;
import com.alverio.school.util.LoginHelper;

import org.apache.log4j.Logger;

public class BaseFragmentActivity extends FragmentActivity {
    private Activity mContext;

    /**
     * handler
     */
    protected Handler mBaseHandler;
    private OtherLoginNoticeReceiver otherloginreceiver;
    /**
     * The logger is named after this base class rather than the subclass.
     */
    protected Logger logger = org.apache.log4j.Logger
            .getLogger(BaseFragmentActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mBaseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });

    }

    public void handleBaseMessage(Message msg) {
        switch (msg.what) {
            // 4004 is the same value as the OTHER_LOGIN code in BaseCordovaActivity;
            // MainApplication.currentPerson must be non-null here.
            case 4004:
                LoginHelper.handleOtherLogin(mContext, MainApplication.currentPerson.getMobile());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otherloginreceiver != null) {
            mContext.unregisterReceiver(otherloginreceiver);
            otherloginreceiver = null;
        }
    }

}
