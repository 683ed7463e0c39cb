/*
 * Parses a helper-info IQ into a HelperInfoPacket by walking parser events until the closing "sec"
 * tag. The text of an "h" element is a comma-separated header of property names, and each "r"
 * element holds one comma-separated row of values. When "sec" closes, paraseToMaps pairs the
 * header with every row to make one map per row. Those maps fill the avator, name, sex, birthday,
 * hometown, address, area and school fields of a single Item, which is then set on the packet.
 */
package com.torvodex.umtv.simplexmpp.protocol.helpermsg.provider;

import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.protocol.helpermsg.packet.HelperInfoPacket;
import com.torvodex.umtv.simplexmpp.utils.DataParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HelperInfoProvider extends IQProvider<HelperInfoPacket> {

    @Override
    public HelperInfoPacket parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        HelperInfoPacket packet = new HelperInfoPacket();
        String action = parser.getAttributeValue("", "action");

        HelperInfoPacket.Item item = new HelperInfoPacket.Item();

        boolean done = false;

        // Starts empty so that with no "h" element paraseToMaps returns an empty list; the loop
        // below then sets nothing, and the packet still gets an Item with no fields set.
        String propertiesStr = "";
        List<String> propertiesValue = new ArrayList<>();

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    DataParseUtil.parseInt(parser.getAttributeValue("", "type"));
                } else if ("h".equals(name)) {
                    // A later "h" replaces an earlier one, so only the last header counts.
                    propertiesStr = DataParseUtil.parseString(parser.nextText());
                } else if ("r".equals(name)) {
                    // Rows are kept in document order, so list index i is the i-th "r" seen.
                    propertiesValue.add(DataParseUtil.parseString(parser.nextText()));
                }


            } else if (eventType == XmlPullParser.END_TAG) {
                // Only the closing "sec" ends the loop; every other end tag, including those of
                // "h", "r" and "item", is passed over.
                if ("sec".equals(parser.getName())) {
                    done = true;
                    List<Map<String, String>> list = paraseToMaps(propertiesStr, propertiesValue);
                    if (list == null) {
                        return packet;
                    }

                    for (Map<String, String> map : list) {
                        item.setAvator(DataParseUtil.parseString(map.get("avator"))); //头像
                        item.setName(DataParseUtil.parseString(map.get("name"))); //名称
                        item.setSex(DataParseUtil.parseInt(map.get("sex"))); //性别
                        item.setBirthday(DataParseUtil.parseString(map.get("birthday"))); //生日
                        item.setHometown(DataParseUtil.parseString(map.get("hometown"))); //家乡
                        item.setAddress(DataParseUtil.parseString(map.get("address"))); //地址
                        item.setArea(DataParseUtil.parseString(map.get("area"))); //地区
                        item.setSchool(DataParseUtil.parseString(map.get("school"))); //学校

                    }
                    packet.setItem(item);
                }
            }
        }

        // Reached after "sec" has closed and the item has been set on the packet.
        return packet;
    }

        /**
     * 解析propertiesStr，确定每个map的内容
     *
     * @param propertiesStr 逗号分隔的属性名
     * @param propertiesValue 逗号分隔的属性值
     *
     * @return List<Map<String,String>>
     */
    private List<Map<String, String>> paraseToMaps(String propertiesStr, List<String> propertiesValue) {
        List<Map<String, String>> list = new ArrayList<>();
  
        // TextUtils.isEmpty is true for both null and "", so a missing or blank header gives an
        // empty list, as does having no rows.
        if (TextUtils.isEmpty(propertiesStr) || propertiesValue == null || propertiesValue.size() == 0) {
            return list;
        }

        // A limit of -1 keeps trailing empty fields, so "a,b," yields three names with "" as the
        // last; values are split the same way, so "1,," keeps its two empty values as "".
        String[] properties = propertiesStr.split(",", -1);
        for (int index = 0 ; index < propertiesValue.size(); index++){
            String[] valueStr = propertiesValue.get(index).split(",", -1);
            Map<String, String> map = new HashMap<>();
            // Names and values pair by position up to the shorter array: header "name,sex,school"
            // with row "Li,1" gives {name=Li, sex=1}, and the key school is absent from that map.
            for(int pi = 0; pi < properties.length && pi < valueStr.length; pi++ ) {
                // If a name repeats in the header, the value at its later position overwrites the
                // earlier one.
                map.put(properties[pi], valueStr[pi]);
            }
            list.add(map);
        }

        return list;
    }


}
