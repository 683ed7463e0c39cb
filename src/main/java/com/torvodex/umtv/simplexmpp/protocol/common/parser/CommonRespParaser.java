/*
 * Base for response parsers that turn a reply's items into a result of type T; its static helper
 * flattens each successful item's first table into one header-keyed map per row.
 */
package com.torvodex.umtv.simplexmpp.protocol.common.parser;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
/**
 * 响应信息解析
 * 
 * @param <T>
 */
public abstract class CommonRespParaser<T> {

	public static final int OPERATE_ADD = 1;
	public static final int OPERATE_DELETE = -1;
	public static final int OPERATE_MODIFY = 0;

	/**
	 * Statuses are strings because they are compared with the text of item status attributes.
	 */
	public static final String SET_RESP_STATUS_SUCCESS = "200";
	public static final String SET_RESP_STATUS_REGETDEPT = "301";

	public static final String RESP_STATUS_SUCCESS_ALL = "200";
	public static final String RESP_STATUS_SUCCESS_PART = "206";
	public static final String RESP_STATUS_SUCCESS_NO = "204";

	public abstract T paraseResponseData(List<Item> items);

	protected SimpleDateFormat dateFormat = Constants.threadLocal.get();

	/**
	 * 将响应数据解析成Map
	 * 
	 * @param items
	 * @return
	 */
	public static List<Map<String, String>> parseToMaps(List<Item> items) {
		List<Map<String, String>> profiles = new ArrayList<Map<String, String>>();
		// 返回204表示没有数据
		for (Item item : items) {
			if (TextUtils.equals(item.getStatus(), RESP_STATUS_SUCCESS_NO)) {
				continue;
			}

			// Any status other than 200 or 206, null included, is also skipped.
			if (TextUtils.equals(item.getStatus(), RESP_STATUS_SUCCESS_ALL)
					|| TextUtils
							.equals(item.getStatus(), RESP_STATUS_SUCCESS_PART)) {
				// Only the first table is read; an item with no tables throws
				// IndexOutOfBoundsException.
				Table table = item.getTables().get(0);
				String header = table.getH();
				List<Row> rows = table.getR();

				// The -1 limit keeps trailing empty fields: row "7," against header "id,name"
				// yields id=7 and an empty name.
				String keys[] = header.split(",", -1);
				for (int index = 0; index < rows.size(); index++) {
					Row profileRow = rows.get(index);
					String values[] = profileRow.getrValue().split(",", -1);
					Map<String, String> profileMap = new HashMap<String, String>();
					for (int keysIndex = 0; keysIndex < keys.length; keysIndex++) {
						// A row with fewer values than keys throws ArrayIndexOutOfBoundsException;
						// extra values are ignored, and a repeated key keeps the later value.
						profileMap.put(keys[keysIndex], values[keysIndex]);
					}

					profiles.add(profileMap);

				}
			}
		}
		return profiles;

	}

}
