/*
 * Turns the single-item reply into a CreateOrgResponse carrying the new org-id, and marks success
 * only when the reply has that shape.
 */
package com.torvodex.umtv.simplexmpp.protocol.org.paraser;

import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.response.CreateOrgResponse;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.util.List;
import java.util.Map;

/**
 * Reply to add-org-join: one item whose row holds the new organisation's org-id.
 */
public class CreateOrgRespParaser extends CommonRespParaser<CreateOrgResponse> {

    @Override
    public CreateOrgResponse paraseResponseData(List<Item> items) {
        CreateOrgResponse response = new CreateOrgResponse();
        // Zero items, two or more items, or a status other than RESP_STATUS_SUCCESS_ALL all return
        // the response with no org id and without setRespState(true).
        if (items == null || items.size() != 1
                || !RESP_STATUS_SUCCESS_ALL.equals(items.get(0).getStatus())) {
            return response;
        }
        List<Map<String, String>> rows = parseToMaps(items);
        if (rows.isEmpty()) {
            return response;
        }
        // Only the first row is read; any further rows are ignored.
        response.setOrgId(DataParseUtil.parseString(rows.get(0).get("org-id")));
        response.setRespState(true);
        return response;
    }
}
