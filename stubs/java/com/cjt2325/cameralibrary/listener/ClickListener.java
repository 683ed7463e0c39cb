/*
 * Stand-in for the CJT2325 camera's button listener (no registry serves it).
 */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
