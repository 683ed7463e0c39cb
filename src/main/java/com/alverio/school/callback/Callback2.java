/*
 * Callback interface with one method that receives a type string.
 */
package com.alverio.school.callback;

public interface Callback2 {
    void onCallBack(String type);
}
