/*
 * Stand-in for Matisse's picker screen (no registry serves Matisse): lists the device's media of
 * the kinds asked for, newest first, lets the user tick them within the limits (images and videos
 * are not mixed) and returns the ticked items' content URIs and file paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "com.zhihu.matisse.extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "com.zhihu.matisse.extra_max_selectable";
    public static final String EXTRA_MAX_IMAGE = "com.zhihu.matisse.extra_max_image";
    public static final String EXTRA_MAX_VIDEO = "com.zhihu.matisse.extra_max_video";
    public static final String EXTRA_ORIENTATION = "com.zhihu.matisse.extra_orientation";
    public static final String EXTRA_THEME = "com.zhihu.matisse.extra_theme";

    /** Draws the thumbnails; set by the selection that started this screen. */
    public static ImageEngine imageEngine;

    private final List<Item> items = new ArrayList<Item>();
    private ListView list;
    private ArrayAdapter<Item> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        int orientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(orientation);
        }
        ArrayList<String> kinds = intent.getStringArrayListExtra(EXTRA_MIME_TYPES);
        if (kinds != null) {
            for (String kind : kinds) {
                load(MimeType.valueOf(kind));
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_multiple_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is built anew with no view reuse, in a single-column list instead of
                // Matisse's thumbnail grid with albums and preview.
                return itemView(position, parent);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tick that breaks a limit, including one that mixes images and videos, is
                // silently undone here, where Matisse refuses it and tells the user why.
                if (!withinLimits()) {
                    list.setItemChecked(position, false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void load(MimeType kind) {
        Uri table = kind.getContentUri();
        Cursor cursor = getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new Item(kind, ContentUris.withAppendedId(table, cursor.getLong(0)), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
    }

    private View itemView(int position, ViewGroup parent) {
        Item item = items.get(position);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(this);
        if (imageEngine != null) {
            imageEngine.loadThumbnail(this, size, null, thumbnail, item.uri);
        }
        row.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        CheckedTextView name = (CheckedTextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        name.setText(item.name);
        name.setChecked(list.isItemChecked(position));
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private boolean withinLimits() {
        Intent intent = getIntent();
        int max = intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        int maxImage = intent.getIntExtra(EXTRA_MAX_IMAGE, -1);
        int maxVideo = intent.getIntExtra(EXTRA_MAX_VIDEO, -1);
        int images = 0;
        int videos = 0;
        for (Item item : checkedItems()) {
            if (item.kind == MimeType.VIDEO) {
                videos++;
            } else {
                images++;
            }
        }
        if (images > 0 && videos > 0) {
            return false;
        }
        if (maxImage < 0 && maxVideo < 0) {
            return images + videos <= max;
        }
        return images <= (maxImage >= 0 ? maxImage : max) && videos <= (maxVideo >= 0 ? maxVideo : max);
    }

    private List<Item> checkedItems() {
        List<Item> checked = new ArrayList<Item>();
        for (int i = 0; i < items.size(); i++) {
            if (list.isItemChecked(i)) {
                checked.add(items.get(i));
            }
        }
        return checked;
    }

    private void returnSelection() {
        // The OK button returns RESULT_OK even when nothing is ticked, giving empty lists, whereas
        // Matisse keeps its apply button disabled until something is chosen.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ArrayList<String> paths = new ArrayList<String>();
        for (Item item : checkedItems()) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private static class Item {
        final MimeType kind;
        final Uri uri;
        final String path;
        final String name;

        Item(MimeType kind, Uri uri, String path, String name) {
            this.kind = kind;
            this.uri = uri;
            this.path = path;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
