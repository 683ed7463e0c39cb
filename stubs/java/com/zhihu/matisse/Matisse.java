/*
 * Stand-in for Matisse, the image and video picker (no registry serves it): only the members the
 * app calls. from(activity) starts a selection; the picked items come back in the result intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "com.zhihu.matisse.extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "com.zhihu.matisse.extra_result_selection_path";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
