package com.alverio.school;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A system content provider that the tests stand in for: it only answers queries, and changes nothing. */
public abstract class ReadOnlyProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
