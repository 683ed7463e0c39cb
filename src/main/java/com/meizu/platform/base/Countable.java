package com.meizu.platform.base;

/**
 * Base of the platform's shared objects: a tag for their log lines, and the start and stop hooks.
 */
public abstract class Countable {
    protected String mTag;

    protected Countable(String tag) {
        mTag = tag;
    }

    protected abstract void onInit();

    protected abstract void onDestroy();
}
