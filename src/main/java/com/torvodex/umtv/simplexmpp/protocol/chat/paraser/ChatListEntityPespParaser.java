/*
 * Turns a parsed chat-list sync packet into a ChatListEntityResponse. Each item carries a
 * comma-separated header and rows, and each row becomes a SynItem by matching its values to the
 * header names. Rows are sorted into a new-or-updated list or a deleted list depending on the sync
 * type and each row's flag, and the packet's anchor and sync type are copied into the result.
 * getSynEntityFromItem reads the same header and row layout into plain maps instead.
 */
package com.torvodex.umtv.simplexmpp.protocol.chat.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.chat.SynItem;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.ChatListEntityResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListEntityPespParaser extends ChatEntityRespParaser{
    @Override
    public Object paraseResponseData(ChatListEntityPacket packet) {
        ChatListEntityResponse chatListEntityResponse = new ChatListEntityResponse();
        // A null packet or an empty item list yields a response with respState false and no
        // SynData set, so callers must check the state before reading the data.
        if (packet == null) {
            chatListEntityResponse.setRespState(false);
            return chatListEntityResponse;
        }
        List<ChatListEntityPacket.Item> items = packet.getItems();
        String lastAnchor = packet.getLastAnchor();
        if (items == null || items.size() == 0) {
            chatListEntityResponse.setRespState(false);
        } else {
            ChatListEntityResponse.SynData synData = new ChatListEntityResponse.SynData();
            List<SynItem> synDelDatas = new ArrayList<>();
            List<SynItem> synNewUpDatas = new ArrayList<>();
            List<Map<String, String>> extensionDatas = new ArrayList<>();

            synData.setLastAnchor(lastAnchor);

            for (ChatListEntityPacket.Item everyItem : items) {
                String h = everyItem.getH().toString();
                // Columns are matched by name, not by position, so the header may list them in any
                // order, and names other than the five below are ignored. For header
                // "sid,jid,maxsequence,status,flag" and row "s1,j1,10,1,2", the item gets sid s1,
                // jid j1, maxsequence 10, status parsed from "1" and flag 2.
                String[] heads = h.split(",");
                for (String everyR : everyItem.getR()) {
                    String[] values = everyR.split(",", -1);
                    SynItem synItem = new SynItem();
                    for (int i = 0; i < heads.length; i++) {
                        if (TextUtils.equals(heads[i], "sid")) {
                            synItem.setSid(values[i]);
                        } else if (TextUtils.equals(heads[i], "jid")) {
                            synItem.setJid(values[i]);
                        } else if (TextUtils.equals(heads[i], "maxsequence")) {
                            synItem.setMaxsequnece(values[i]);
                        } else if (TextUtils.equals(heads[i], "status")) {
                            synItem.setStatus(DataParseUtil.parseInt(values[i]));
                        } else if (TextUtils.equals(heads[i], "flag")) {
                            synItem.setFlag(values[i]);
                        }
                    }

                    // In a fullScale sync every row goes to the new-or-updated list whatever its
                    // flag. In any other sync type, the example row above, with flag 2, lands in
                    // the deleted list.
                    if (TextUtils.equals(packet.getSynType(), "fullScale")) {
                        synNewUpDatas.add(synItem);
                    } else {//如果现在不属于全量同步
                        //如果现在属于删除的item，则flag是2
                        if (TextUtils.equals(synItem.getFlag(), "2")) {
                            synDelDatas.add(synItem);
                        } else {
                            synNewUpDatas.add(synItem);
                        }
                    }
                }
            }

            // respState is true even if every item had no rows and both lists are empty.
            chatListEntityResponse.setRespState(true);
            synData.setSynDelDatas(synDelDatas);
            synData.setSynNewUpDatas(synNewUpDatas);
            synData.setSynType(packet.getSynType());
            chatListEntityResponse.setSynData(synData);
        }

        return chatListEntityResponse;
    }

    /**
     * Builds one map per row, keyed by header name, with every column's value copied in, so header
     * "sid,jid" and row "a,b" give {sid=a, jid=b}.
     */
    public List<Map<String, String>> getSynEntityFromItem(ChatListEntityPacket.Item item) {
        List<Map<String, String>> data = new ArrayList<>();
        String[] heads = item.getH().toString().split(",");
        for (String everyR : item.getR()) {
            // The -1 limit keeps trailing empty fields, so "a,b," gives three values. Each row
            // must have at least as many fields as the header, or values[i] throws.
            String[] values = everyR.split(",", -1);
            Map<String, String> itemMap = new HashMap<>();
            for (int i = 0; i < heads.length; i++) {
                if (TextUtils.equals(heads[i], "sid") ||
                        TextUtils.equals(heads[i], "jid")
                        || TextUtils.equals(heads[i], "maxsequnece")) {
                    itemMap.put(heads[i], values[i]);
                } else if (TextUtils.equals(heads[i], "flag")) {
                    itemMap.put(heads[i], values[i]);
                } else {
                    itemMap.put(heads[i], values[i]);
                }
            }
            data.add(itemMap);
        }
        return data;
    }

}
