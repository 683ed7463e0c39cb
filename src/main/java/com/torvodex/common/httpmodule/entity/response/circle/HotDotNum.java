/*
 * Holds one int count decoded from JSON; it stays 0 when the key is absent.
 */
package com.torvodex.common.httpmodule.entity.response.circle;

public class HotDotNum {
    private int hotDotNum;

    public int getHotDotNum() {
        return hotDotNum;
    }

    public void setHotDotNum(int hotDotNum) {
        this.hotDotNum = hotDotNum;
    }

}
