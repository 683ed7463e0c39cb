package com.alverio.school.view.circle.circleindex;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.alverio.school.util.StatusBarUtil;

/**
 * Hosts a CircleIndexFragment that fills the whole content area and sets the default status bar
 * colour, with no layout or views of its own.
 */
public class CircleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, new CircleIndexFragment());
        transaction.commit();
        StatusBarUtil.setDefaultStatusBarColor(this);
    }
}
