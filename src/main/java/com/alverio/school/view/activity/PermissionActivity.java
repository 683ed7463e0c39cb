/*
 * Shows a two-button prompt under a transparent status bar. The negative button only closes it,
 * and the positive button sends a broadcast with a fixed action before closing.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alverio.school.R;
import com.alverio.school.util.StatusBarUtil;

public class PermissionActivity extends Activity {

    private Button btnNegative;
    private Button btnPositive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.transparent));
        initButtons();
    }

    private void initButtons() {
        btnNegative = (Button) findViewById(R.id.btn_negative);
        btnPositive = (Button) findViewById(R.id.btn_positive);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast carries no extras, so its receivers get only the action.
                Intent intent=new Intent("com.torvodex.action.SYNC_CONTACTS");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here, so the prompt can only be left through one of its two
                // buttons.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
