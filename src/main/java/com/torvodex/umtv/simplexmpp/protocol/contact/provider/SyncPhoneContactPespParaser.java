/*
 * Turns a collected contact IQ into a SyncPhoneContactListPacket carrying a SynFriendBeanResponse.
 * Each Item holds a comma-separated header in "h" and data rows in "r". Every row becomes a
 * FriendBean by matching header positions. It then lands in the add, update or delete list
 * according to the sync type and the row's flag.
 */
package com.torvodex.umtv.simplexmpp.protocol.contact.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.ContactIQ;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.SyncPhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.paraser.ContactRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.contact.response.SynFriendBeanResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通讯录IQ回调解析类
 * 每个回调都要解析成需要的格式回调给上层使用
 */

public class SyncPhoneContactPespParaser extends ContactRespParaser {

    public static final String ACTION_SYN = "syn";
    public static final String ACTION_SYNALERT = "synAlert";


    @Override
    public ContactIQ parase(ContactIQ contactIQ) throws XmlPullParserException, IOException {
        // A fresh result packet; action, dataid, synType, lastAnchor and items are copied over
        // from the parsed IQ.
        SyncPhoneContactListPacket iq = new SyncPhoneContactListPacket(IQ.Type.result,"","","","0",null,"");
        iq.setAction(contactIQ.getAction());
        iq.setDataid(contactIQ.getDataid());
        iq.setSynType(contactIQ.getSynType());
        iq.setLastAnchor(contactIQ.getLastAnchor());
        iq.getItems().addAll(contactIQ.getItems());

        List<Item> items = iq.getItems();
        // String concatenation turns a null anchor into the text "null".
        String lastAnchor = ""+iq.getLastAnchor();

        // A dataid of "0002" returns the copied packet with no response attached.
        if(iq.dataid.equals("0002"))
            return iq;
        SynFriendBeanResponse synPhoneContactResponse = new SynFriendBeanResponse();
        // With no items, the packet is returned with a failed response attached.
        if(items == null || items.size() == 0){
            synPhoneContactResponse.setRespState(false);
            iq.setSynFriendBeanResponse(synPhoneContactResponse);
            return iq;
        }
        List<FriendBean> resultAdds = new ArrayList<FriendBean>();
        List<FriendBean> resultUpdates = new ArrayList<FriendBean>();
        List<FriendBean> resultDeletes = new ArrayList<FriendBean>();
        List<String> hashs = new ArrayList<String>();
        synPhoneContactResponse.setLastAnchor(lastAnchor);
        for(Item item : items){
            // 表头字段名，与每行数据按位置对应
            String hash = item.getH().toString();
            // Each item's own header applies to its rows, because the list is replaced for every
            // item.
            hashs = Arrays.asList(hash.split(","));
            List<String> joinList = item.getR();
            for(String join : joinList){
                // The -1 limit keeps trailing empty fields, so "a,b," yields three entries and the
                // columns stay aligned with the header.
                String[] joins = join.split(",",-1);
                FriendBean friendBean = new FriendBean();
                String flag = "";
                // For example, header "jid,name,flag" with row "1001@host,n1,1" sets jid and name
                // and takes flag "1"; header names not listed here are ignored.
                for(int i=0;i<hashs.size();i++){
                    if(TextUtils.equals(hashs.get(i),"jid")){
                        friendBean.setJid(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"profileid")){
                        // A non-numeric profileid or sex value throws NumberFormatException out of
                        // parase, because these parses sit outside the try below.
                        friendBean.setProfileId(Long.parseLong(joins[i]));
                    }else if(TextUtils.equals(hashs.get(i),"mobile")){
                        friendBean.setMobile(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"avatar")){
                        friendBean.setHeadIconUrl(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"name")){
                        friendBean.setName(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"sex")){
                        friendBean.setSex(Integer.parseInt(joins[i]));
                    }else if(TextUtils.equals(hashs.get(i),"py-name")){
                        friendBean.setNameSortKey2(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"pyjc-name")){
                        friendBean.setNameSortKey1(joins[i]);
                    }else if(TextUtils.equals(hashs.get(i),"flag")){
                        flag = joins[i];
                    }
                }
                try {
                    String jid = friendBean.getJid();
                    // The profile id taken from the part of jid before "@" overrides any profileid
                    // column, so "1001@host" gives 1001; a non-numeric prefix is only logged and
                    // keeps the earlier value.
                    if(!TextUtils.isEmpty(jid) && jid.length() > 2){
                        String profileId = jid.split("@")[0];
                        friendBean.setProfileId(Long.parseLong(profileId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A fullScale sync treats every row as an addition and ignores flag.
                if(TextUtils.equals(iq.getSynType(),SynFriendBeanResponse.FULL)){
                    resultAdds.add(friendBean);
                }else {
                    // For other sync types, flag "0" adds and "1" updates; anything else,
                    // including an empty or missing flag, deletes. The example row above therefore
                    // goes to updates.
                    if(TextUtils.equals(flag,"0")){
                        resultAdds.add(friendBean);
                    }else if(TextUtils.equals(flag,"1")){
                        resultUpdates.add(friendBean);
                    }else {
                        resultDeletes.add(friendBean);
                    }
                }

            }
        }

        // Reached only when items exist; respState true marks success, and the three lists replace
        // the response's defaults.
        synPhoneContactResponse.setRespState(true);
        synPhoneContactResponse.setAddDatas(resultAdds);
        synPhoneContactResponse.setMidifyDatas(resultUpdates);
        synPhoneContactResponse.setDeleteDatas(resultDeletes);
        synPhoneContactResponse.setSynType(iq.getSynType());

        iq.setSynFriendBeanResponse(synPhoneContactResponse);

        return iq;
    }
}
