/*
 * Stand-in for the CJT2325 camera's error listener (no registry serves it).
 */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
