/*
 * Binds the grouped call-search results page: recent call records (type 0), PersonInfo contacts
 * (type 1) and phone contacts (type 2). A title row heads each group and a more button closes it.
 * Groups are found by comparing a row's type with its neighbours, so the grouping holds only when
 * each type's results are contiguous. A contact without a server profile turns its row into a link
 * for searching the server with the key. Tapping a result calls the person or opens phone-contact
 * details; the more button and the server link open CallSearchDetailsActivity with the type and
 * key.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.alverio.school.view.activity.dial.CallSearchDetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallRecordBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.CallSearchBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
* @Description: 电话搜索列表
 */
public class CallSearchResultAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * setSearchResults clears and refills this list in place, so the constructor's list must be
     * non-null and modifiable.
     */
    List<CallSearchBean> searchResults;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds the key from the last setSearchResults call. It is used for highlighting, for choosing
     * a phone contact's number, for the server-search label and for the detail-screen extras.
     */
    private String searchKey = "";

    /**
     * Holds a row's child views and is stored as the row's tag. The same row can act as a result,
     * a group header plus result, or a server-search link.
     */
    class CallSearchResultHolder {
        ImageView icon;
        TextView titleView;
        LinearLayout titleLayout;
        LinearLayout emptyItemLayout;
        RelativeLayout itemLayout;
        TextView numberView;
        TextView nameView;
        TextView nicknameView;
        TextView allView;
        Button moreButton;
        View lineView;
    }

    public CallSearchResultAdapter(Activity activity, List<CallSearchBean> searchResults) {
        this.activity = activity;
        this.searchResults = searchResults;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A null list is ignored, which keeps the old rows and the old key. The copy into temp
     * protects the data when the caller passes this adapter's own list, because clearing first
     * would empty the source too.
     */
    public void setSearchResults(List<CallSearchBean> searchResults, String key) {
        if (searchResults == null)
            return;
        List<CallSearchBean> temp = new ArrayList<CallSearchBean>();
        temp.addAll(searchResults);
        if (temp != null) {
            this.searchResults.clear();
            this.searchResults.addAll(temp);
        }
        searchKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (searchResults == null)
            return 0;
        return searchResults.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns null on an empty list, and getView then returns the row without filling it.
        if (searchResults == null || searchResults.size() == 0)
            return null;
        return searchResults.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CallSearchResultHolder holder = null;
        if (convertView == null) {
            holder = new CallSearchResultHolder();
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_search);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_title);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_search_title);
            holder.emptyItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_empty_item);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_search_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_search_nickname);
            holder.allView = (TextView) convertView.findViewById(R.id.tv_search_all);
            holder.moreButton = (Button) convertView.findViewById(R.id.btn_search_more);
            holder.lineView = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (CallSearchResultHolder) convertView.getTag();
        }
        final CallSearchBean searchBean = (CallSearchBean) getItem(index);
        String mobile = "";
        String name = "";
        String headIcon = "";
        String title = "";
        String subTitle = "";
        String tip = "";
        int sex = 0;
        // When the bean is null, the row is returned without being filled.
        if (searchBean == null)
            return convertView;
        CallRecordBean callRecordBean = searchBean.getCallRecordBean();
        PhoneContact phoneContact = searchBean.getPhoneContact();
        final PersonInfo p = searchBean.getPersonInfo();
        // Resets every visibility that the branches below change, because a recycled row may have
        // been a server-search row or a contact row with a hidden number.
        holder.numberView.setVisibility(View.VISIBLE);
        holder.nicknameView.setVisibility(View.VISIBLE);
        holder.emptyItemLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.VISIBLE);

        switch (searchBean.getType()) {
        case 0:
            if (callRecordBean == null)
                break;
            // Only position 0 shows the recent-call heading. Types 1 and 2 also head any row whose
            // previous row has another type.
            if (index == 0) {
                holder.titleView.setText(R.string.recently_call);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            headIcon = callRecordBean.getHeadUrl();
            sex = callRecordBean.getSex();
            tip = AppUtil.highlightMatch(callRecordBean.getName(), callRecordBean.getNameSortKey1(), callRecordBean.getNameSortKey2(), searchKey);
            name = AppUtil.getHighlightText(callRecordBean.getPhone(), searchKey);
            title = callRecordBean.getName();
            mobile = callRecordBean.getPhone();
            try {
                // Characters 8-11 of the time string become "HH:MM", so "1430" there gives
                // "14:30". A short or null string is caught and leaves the subtitle empty.
                subTitle = callRecordBean.getTime().substring(8, 10) + ":" + callRecordBean.getTime().substring(10, 12);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The more button and divider close a group. They show on the last row, or when the
            // next row has a different type. For example, with types [0,0,1] row 0 hides them and
            // row 1 shows them.
            if (searchResults.size() - 1 == index) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else if (index + 1 < searchResults.size() && ((CallSearchBean) getItem(index + 1)).getType() != searchBean.getType()) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
            break;
        case 1: {
            if (p == null)
                break;
            // Heads the group when this is the first row or the previous row has another type. For
            // example, with types [0,1,1] row 1 gets the contact heading and row 2 does not.
            if (index == 0 || ((index > 0 && ((CallSearchBean) getItem(index - 1)).getType() != searchBean.getType()))) {
                holder.titleView.setText(R.string.contact);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // A contact with a non-zero profile id, or whose jid equals this literal, is shown as
            // a normal result. Any other contact becomes the server-search row in the else branch.
            if (p.getProfileId() != 0 || TextUtils.equals(p.getJid(), "sec.y")){// 服务器存在
            headIcon = p.getHeadIconUrl();
            sex = p.getSex();
            tip = AppUtil.highlightMatch(p.getName(), p.getNameSortKey1(), p.getNameSortKey2(), searchKey);
            name = AppUtil.getHighlightText(p.getMobile(), searchKey);
            title = p.getName();
            mobile = p.getMobile();
            // Contacts show no subtitle line.
            holder.numberView.setVisibility(View.GONE);
            // Same group-end rule as for call records: shown on the last row, or when the next
            // row's type differs.
            if (searchResults.size() - 1 == index) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else if (index + 1 < searchResults.size() && ((CallSearchBean) getItem(index + 1)).getType() != searchBean.getType()) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
            
            } else {
                // Replaces the result row with the server-search row and hides the group-end
                // button and divider.
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.emptyItemLayout.setVisibility(View.VISIBLE);
                String afterChange  = searchKey;
                // Keys longer than 8 characters are cut to their first 8 plus an ellipsis, so
                // "1234567890" shows as "12345678...". The label is underlined through HTML.
                if (searchKey.length() > 8) {
                    afterChange = searchKey.substring(0, 8) + "...";
                }
                holder.allView.setText(Html.fromHtml("<u>"+"到服务器搜索“" + afterChange + "”"+"</u>"));
                
            }
            break;
        }
        case 2: {
            if (phoneContact == null)
                break;
            if (index == 0 || ((index > 0 && ((CallSearchBean) getItem(index - 1)).getType() != searchBean.getType()))) {
                holder.titleView.setText(R.string.contacts_phone);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            headIcon = phoneContact.getAvator();
            tip = AppUtil.highlightMatch(phoneContact.getName(), phoneContact.getNameSortKey1(), phoneContact.getNameSortKey2(), searchKey);
            List<PhoneContactRelation> relations = phoneContact.getPhoneContactRelations();
            PhoneContactRelation relation = null;
            // Takes the first relation whose number contains the key, and sets mobile and the
            // highlighted name only on that match. If nothing matches, both stay empty and the
            // subtitle check uses the first relation.
            if (relations != null && relations.size() > 0) {
                relation = relations.get(0);
                for (Iterator<PhoneContactRelation> iterator = relations.iterator(); iterator.hasNext();) {
                    PhoneContactRelation r = iterator.next();
                    if (r.getMobile().contains(searchKey)) {
                        mobile = r.getMobile();
                        relation = r;
                        name = AppUtil.getHighlightText(relation.getMobile(), searchKey);
                        break;
                    }
                }
                // Relation kinds 0 and 1 with a non-empty app name get the fixed label followed by
                // that name as subtitle.
                if (relation.getRelation() == 0 || relation.getRelation() == 1) {
                    if (!AppUtil.isEmpty(relation.getAppName()))
                        subTitle = "U脉：" + relation.getAppName();
                }
            }
            title = phoneContact.getName();
            // Phone contacts show the more button whenever the row two places above has the same
            // type, which in a contiguous group means the third row and every row after it. For
            // example, with types [1,2,2,2] rows 1 and 2 hide it and row 3 shows it.
            if (index > 1 && ((CallSearchBean) getItem(index - 2)).getType() == searchBean.getType()) { // 上面已经有搜索结果
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
            // sex -1 selects the avatar options used for phone contacts, which have no sex.
            sex = -1;
            break;
        }
        }
        // 联系人名称关键字处理
        if (AppUtil.isEmpty(tip))
            tip = name;
        // If there is no name highlight, the highlighted number is shown in the name field.
        // Html.fromHtml renders the highlight markup.
        if (!AppUtil.isEmpty(tip))
            holder.nameView.setText(Html.fromHtml(tip));
        // 号码关键字处理
        if (AppUtil.isEmpty(name))
            name = mobile;
        // Falls back to the raw number. The field is cleared when both are empty, so a recycled
        // row shows no old number.
        if (!AppUtil.isEmpty(name))
            holder.nicknameView.setText(Html.fromHtml(name));
        else
            holder.nicknameView.setText("");
        // 副标题（通话时间或U脉名称）
        if (!AppUtil.isEmpty(subTitle))
            holder.numberView.setText(Html.fromHtml(subTitle));
        else
            holder.numberView.setText("");

        // A null head URL is sent to the loader as an empty string, together with the options for
        // this row's sex.
        imageLoader.displayImage(null == headIcon ? "" : headIcon, holder.icon, AppUtil.getAvatarOptions(sex));
        final String n = title;
        final String m = mobile;
        final int s = sex;
        final String head = headIcon;
        // Final copies of this bind's values for the listeners. All three listeners are reassigned
        // on every bind, so recycled rows act on their current bean.
        final PhoneContact contact = phoneContact;

        // 到服务器搜索
        holder.allView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The server-search link sends only the type and key. Unlike the more button, it
                // sends no title extra.
                Intent intent = new Intent();
                intent.setClass(activity, CallSearchDetailsActivity.class);
                intent.putExtra("type", searchBean.getType());
                intent.putExtra("searchKey", searchKey);
                activity.startActivity(intent);
                AppUtil.startActivityAnim(activity);
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CallSearchDetailsActivity.class);
                intent.putExtra("type", searchBean.getType());
                // The title extra follows the group type; any other type value sends no title.
                if (searchBean.getType() == 0)
                    intent.putExtra("title", activity.getString(R.string.recently_call));
                else if (searchBean.getType() == 1)
                    intent.putExtra("title", activity.getString(R.string.contact));
                else if (searchBean.getType() == 2)
                    intent.putExtra("title", activity.getString(R.string.contacts_phone));
                intent.putExtra("searchKey", searchKey);
                activity.startActivity(intent);
                AppUtil.startActivityAnim(activity);
            }
        });
        // 点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Call records and contacts are called with a PersonInfo built from the displayed
                // values. The contact type is copied only when a PersonInfo is present.
                if (searchBean.getType() != 2) {
                    PersonInfo info = new PersonInfo();
                    info.setName(n);
                    info.setMobile(m);
                    info.setSex(s);
                    info.setHeadIconUrl(head);
                    if (p != null)
                        info.setType(p.getType());
                    CallHelper.getInstance().call(info, activity);
                } else {
                    // The fast-double-click guard stops the details screen from opening twice. The
                    // phone contact travels as the "phoneContact" extra.
                    if (AppUtil.isFastDoubleClick())
                        return;
                    Intent intent = new Intent();
                    intent.setClass(activity, PContactDetailsActivity.class);
                    intent.putExtra("phoneContact", contact);
                    activity.startActivity(intent);
                    AppUtil.startActivityAnim(activity);
                }
            }
        });

        return convertView;
    }

}
