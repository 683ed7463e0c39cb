/*
 * Stand-in for Matisse's selection settings (no registry serves Matisse): collects the settings
 * and starts the picker screen for a result. The picker offers the device's media of the chosen
 * kinds and keeps to the limits; it takes no photos, so capture settings are only kept.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private int maxImageSelectable = -1;
    private int maxVideoSelectable = -1;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int theme;
    private boolean countable;
    private boolean capture;
    private int gridExpectedSize;
    private float thumbnailScale;
    private CaptureStrategy captureStrategy;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        this.maxImageSelectable = maxImageSelectable;
        this.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int theme) {
        this.theme = theme;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        MatisseActivity.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /**
     * Only the kinds, limits, orientation and theme go into the intent; countable, grid size and
     * thumbnail scale are dropped, so the picker neither numbers ticks nor sizes a grid the way
     * Matisse does.
     */
    public void forResult(int requestCode) {
        ArrayList<String> kinds = new ArrayList<String>();
        for (MimeType mimeType : mimeTypes) {
            kinds.add(mimeType.name());
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, kinds);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_MAX_IMAGE, maxImageSelectable);
        intent.putExtra(MatisseActivity.EXTRA_MAX_VIDEO, maxVideoSelectable);
        intent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        intent.putExtra(MatisseActivity.EXTRA_THEME, theme);
        activity.startActivityForResult(intent, requestCode);
    }
}
