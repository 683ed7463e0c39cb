/*
 * Identity rests on the phone alone, so a HashSet or list.contains treats two records of one
 * number as the same whatever their time or state; the nested comparator orders by the time text,
 * newest first.
 */
package com.torvodex.umtv.simplexmpp.protocol.bean.Record;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One call record of the dial list: the other side (name, phone, avatar, sex), when and how long,
 * its state and etag, and how many unanswered calls in a row it stands for (alike). Records of the
 * same phone number are equal.
 */
public class CallRecordBean implements Serializable {

    private String name;
    private String phone;
    private String time;
    private int duration;
    private String headUrl;
    private int sex;
    private int state;
    private String etag;
    private int alike;
    private String nameSortKey1;
    private String nameSortKey2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getAlike() {
        return alike;
    }

    public void setAlike(int alike) {
        this.alike = alike;
    }

    public String getNameSortKey1() {
        return nameSortKey1;
    }

    public void setNameSortKey1(String nameSortKey1) {
        this.nameSortKey1 = nameSortKey1;
    }

    public String getNameSortKey2() {
        return nameSortKey2;
    }

    public void setNameSortKey2(String nameSortKey2) {
        this.nameSortKey2 = nameSortKey2;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null phones as equal, so records without a phone all match
        // one another.
        return o instanceof CallRecordBean && TextUtils.equals(phone, ((CallRecordBean) o).phone);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, with 0 for a null phone, so equal records always
        // land in the same hash bucket.
        return phone == null ? 0 : phone.hashCode();
    }

    /**
     * Newest call first (the server's times sort as texts).
     */
    public static class ComparatorCallRecordBean implements Comparator<CallRecordBean> {
        @Override
        public int compare(CallRecordBean a, CallRecordBean b) {
            // A null time becomes the empty text, which is smaller than any other, so such records
            // sort last.
            String timeA = a.getTime() == null ? "" : a.getTime();
            String timeB = b.getTime() == null ? "" : b.getTime();
            // b is compared with a to reverse the order: for times 0930 and 1005 it returns a
            // positive value when a is 0930, putting 1005 first; this only holds while times share
            // one fixed-width format.
            return timeB.compareTo(timeA);
        }
    }
}
