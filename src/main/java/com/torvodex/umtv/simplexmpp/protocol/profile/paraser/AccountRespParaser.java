/*
 * Reads the reply to an account query into an AccountResponse, taking the user name when the
 * single returned item has status "200".
 */
package com.torvodex.umtv.simplexmpp.protocol.profile.paraser;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.AccountResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.List;
import java.util.Map;

public class AccountRespParaser extends CommonRespParaser<AccountResponse>{

    @Override
    public AccountResponse paraseResponseData(List<Item> items) {
        AccountResponse response = new AccountResponse();
        // Anything other than exactly one item returns a response with respState left at its
        // default.
        if(items == null || items.size() != 1){
            return response;
        }
        String statu = items.get(0).getStatus();
        if(TextUtils.equals(statu,"200")) {
            List<Map<String, String>> meps = parseToMaps(items);
            if (meps == null) {
                return response;
            }
            // respState is only set inside this loop, so an empty map list leaves it unset; with
            // several maps the last user-name wins.
            for (Map<String, String> map : meps) {
                response.setRespState(true);
                response.setUserName(DataParseUtil.parseString(map.get("user-name")));
            }
        }
        return response;
    }

}
