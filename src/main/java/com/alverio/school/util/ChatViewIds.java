package com.alverio.school.util;

import android.view.View;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Ids given at run time to the picture views of chat rows, with the URL each one shows, so the
 * chat screens can tell a click or long press on a picture from one on other views.
 */
public class ChatViewIds {
    private static final Set<Integer> pictureViewIds = new CopyOnWriteArraySet<Integer>();
    private static final Map<Integer, String> imageUrls = new ConcurrentHashMap<Integer, String>();

    public static int generateViewId() {
        int viewId = View.generateViewId();
        pictureViewIds.add(viewId);
        return viewId;
    }

    public static void putImageUrl(int viewId, String imageUrl) {
        if (imageUrl != null) {
            imageUrls.put(viewId, imageUrl);
        }
    }

    public static Set<Integer> getPictureViewIds() {
        return pictureViewIds;
    }

    public static Set<Integer> getLongClickViewIds() {
        return pictureViewIds;
    }

    public static Set<Integer> getViewIds() {
        return pictureViewIds;
    }

    public static Set<Integer> getRefuseViewIds() {
        return pictureViewIds;
    }

    /** Forgets the URLs; the ids stay, as the views that carry them may still be shown. */
    public static void reset() {
        imageUrls.clear();
    }
}
