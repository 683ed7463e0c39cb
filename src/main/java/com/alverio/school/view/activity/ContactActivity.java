/*
 * Hosts ContactFragment in the window's content area and keeps itself in MainApplication's
 * activity list from onCreate until onDestroy.
 */
package com.alverio.school.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import com.alverio.school.MainApplication;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.fragment.ContactFragment;

/**
 * The contact book, opened from MsgFragment. It only hosts ContactFragment (organisation, friends
 * and groups), whose back button finishes this screen.
 */
public class ContactActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a window without a title, before the fragment puts any content into it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // On recreation the fragment manager restores the tagged fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ContactFragment(), "contactFragment").commit();
        }
        MainApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeActivity(this);
    }
}
