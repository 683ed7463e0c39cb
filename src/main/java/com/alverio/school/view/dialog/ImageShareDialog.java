/*
 * Abstract centred dialog that lists two fixed share actions in a ListView built from
 * item_image_share rows. The constructor sets the content view before calling setupWindow.
 * setupWindow sizes and centres the window and then fills the list through initContent, so the
 * list view already exists when it is looked up.
 */
package com.alverio.school.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alverio.school.R;

public abstract class ImageShareDialog extends Dialog {

    private ArrayAdapter<String> adapter;
    private Context context;

    public ImageShareDialog(Context context) {
        super(context, R.style.ImageShareDialog);
        this.context  = context;
        setContentView(R.layout.dialog_image_share);
        setupWindow();
    }

    public void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        initContent();
        // A context that is not an Activity gets the system alert window type.
        if (!(context instanceof Activity)) {
            getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        }
    }

    /**
     * Public and called from the constructor chain, so an override in a subclass runs before that
     * subclass's own field initialisers.
     */
    public void initContent() {
      initList();
    }

    private void initList() {
        // Positions 0 and 1 in the click listener match the order of the two add calls.
        adapter = new ArrayAdapter<String>(context, R.layout.item_image_share);
        adapter.add("发送给朋友");
        adapter.add("保存图片");
        ListView listView = findViewById(R.id.lv_dialog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        });
    }

    /**
     * Returns this, so further calls can be chained after dismissing.
     */
    public ImageShareDialog dismissSelf() {
        dismiss();
        return this;
    }

}
