/*
 * Carries a chat-list synchronization reply: a BaseResponse holding one SynData with a list of
 * deleted SynItem entries, a list of new or updated ones, a sync type string and a last anchor
 * string. It is a plain holder that setters fill and getters read. The synData field is also
 * public, so code can read or replace it directly.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.response;

import com.torvodex.umtv.simplexmpp.protocol.chat.SynItem;
import com.torvodex.umtv.simplexmpp.protocol.common.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatListEntityResponse extends BaseResponse {
    public SynData getSynData() {
        return synData;
    }

    public void setSynData(SynData synData) {
        this.synData = synData;
    }

    public SynData synData;

    /**
     * 消息列表实体
     */
    public static class SynData {
        public static final String ALERT="synAlert",PART="partScale",FULL="fullScale";
        /**
         * Both lists start empty, so their getters return an empty list rather than null unless
         * setSynNewUpDatas is handed null.
         */
        private List<SynItem> synDelDatas=new ArrayList<>();
        private List<SynItem> synNewUpDatas=new ArrayList<>();
        private String synType;
        private String lastAnchor;

        public List<SynItem> getSynDelDatas() {
            return synDelDatas;
        }

        public void setSynDelDatas(List<SynItem> synDelDatas) {
            // Appends to the existing list instead of replacing it, so two calls with lists of 2
            // and 3 items leave 5 entries; the new/updated setter below replaces its list instead.
            this.synDelDatas.addAll(synDelDatas);
        }

        public List<SynItem> getSynNewUpDatas() {
            return synNewUpDatas;
        }

        public void setSynNewUpDatas(List<SynItem> synNewUpDatas) {
            this.synNewUpDatas = synNewUpDatas;
        }

        public String getSynType() {
            return synType;
        }

        public void setSynType(String synType) {
            this.synType = synType;
        }


        public String getLastAnchor() {
            return lastAnchor;
        }

        public void setLastAnchor(String lastAnchor) {
            this.lastAnchor = lastAnchor;
        }
    }
}
