package com.torvodex.umtv.simplexmpp.protocol.common.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Feedback request. Only the add operation builds a body.
 */
public class FeedBackPacket extends CommonInfoPacket {

    /**
     * 操作
     */

    public static final String OPERATION_ADD = "add-feedback";

    /**
     * 应用
     */

    public static final String APPLICATION = "feedback";

    /**
     * 操作类型
     */
    public static final int OPER_TYPE_ADD = 0;
    public static final int OPER_TYPE_MODIFY = 1;
    public static final int OPER_TYPE_DELETE = 2;
    public static final int OPER_TYPE_QUERY = 3;

    private static final String PARAMETER_ADD = "profile-id,text";

    public FeedBackPacket(IQ.Type type) {
        super(type);
    }

    /**
     * 构造添加用户反馈的消息
     * 
     * @param from
     * @param to
     * @param text
     * @param profileId
     * @param operType
     */
    public FeedBackPacket(String from, String to, String text, String profileId,
            int operType) {
        super(IQ.Type.get);
        // Any other operType leaves a bare get IQ with nothing set. OPER_TYPE_ADD fills it in and
        // switches the type to set.
        if (operType == OPER_TYPE_ADD) {
            List<Item> items = new ArrayList<Item>();
            Item item = new Item();
            Table table = new Table();
            List<Row> rows = new ArrayList<Row>();
            Row r = new Row();

            // Values are comma-joined in the PARAMETER_ADD header order. For example, profileId
            // "p1" and text "hi" give "p1,hi"; a comma in the text is sent as a full-width comma.
            StringBuffer sb = new StringBuffer();
            sb.append(profileId).append(",").append(text.replace(",", "，"));

            r.setrValue(sb.toString());
            rows.add(r);
            table.setH(PARAMETER_ADD);
            table.setR(rows);
            item.getTables().add(table);
            items.add(item);
            setType(IQ.Type.set);
            setApp(APPLICATION);
            setOper(OPERATION_ADD);
            // The profile id also serves as the packet's user.
            setUser(profileId);
            setItems(items);
            setFrom(from);
            setTo(to);
        }

    }

}
