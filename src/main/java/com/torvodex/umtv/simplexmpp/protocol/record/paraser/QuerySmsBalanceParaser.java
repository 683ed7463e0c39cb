/*
 * Parses an SMS balance response into a QuerySmsBalancePacket carrying at most one item. The item
 * start tag supplies the account-type, account-id, sms and call attributes. Parsing stops at the
 * first closing item tag, and the item is attached only if one was seen.
 */
package com.torvodex.umtv.simplexmpp.protocol.record.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySmsBalanceParaser extends RecordRespParaser {
    @Override
    public RecordIQ parase(XmlPullParser parse) throws XmlPullParserException, IOException {
        QuerySmsBalancePacket iq = new QuerySmsBalancePacket("","");
        QuerySmsBalancePacket.Item item = null;
        boolean done = false;
        while (!done){
            int eventType = parse.next();
            if(eventType == XmlPullParser.START_TAG){
                String tag = parse.getName();
                if(TextUtils.equals(tag,"item")){
                    // A new Item is made at the item tag. Only one is ever kept, because the loop
                    // ends at the first closing item tag.
                    item = new QuerySmsBalancePacket.Item();
                    String accountType= parse.getAttributeValue("","account-type");
                    String accountId= parse.getAttributeValue("","account-id");
                    String sms = parse.getAttributeValue("","sms");
                    String call = parse.getAttributeValue("","call");
                    item.setAccount_type(accountType);
                    item.setAccount_id(accountId);
                    // Integer.valueOf throws NumberFormatException when call or sms is missing
                    // (null) or is not a decimal integer.
                    item.setCall(Integer.valueOf(call));
                    item.setSms(Integer.valueOf(sms));
                }
            }
            else if(eventType == XmlPullParser.END_TAG){
                String tag = parse.getName();
                if(TextUtils.equals(tag,"item")){
                    done = true;
                }
            }
        }
        // Without an item element, the packet keeps whatever item its constructor set.
        if(item !=null) {
            iq.setItem(item);
        }
        return iq;
    }
}
