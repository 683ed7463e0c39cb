/*
 * Binds a mixed list of call-search results to rows of the item_search layout. Each result is a
 * recent call record (type 0), a PersonInfo contact (type 1) or a phone contact (type 2). The
 * owner supplies the list at construction and replaces its contents through setSearchResults,
 * which also stores the key used for highlighting. getView reads the row's bean and fills the
 * title, highlighted name, number and subtitle from whichever object the type selects. It then
 * loads the avatar through the shared ImageLoader and sets a click that either places a call
 * through CallHelper or opens PContactDetailsActivity.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.PContactDetailsActivity;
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
public class CallSearchListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * setSearchResults changes this list in place, so the list given to the constructor must be
     * non-null and modifiable.
     */
    List<CallSearchBean> searchResults;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds the key from the last setSearchResults call and stays empty until then. It drives
     * highlighting and chooses which number of a phone contact is shown.
     */
    private String searchKey = "";

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class CallSearchListHolder {
        ImageView icon;
        TextView titleView;
        TextView numberView;
        TextView nameView;
        TextView nicknameView;
    }

    public CallSearchListAdapter(Activity activity, List<CallSearchBean> searchResults) {
        this.activity = activity;
        this.searchResults = searchResults;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A null list is ignored, which keeps the old rows and the old key. The input is copied into
     * temp before clearing because the caller may pass this adapter's own list; clearing first
     * would then empty the source as well.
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
        if (searchResults == null)
            return null;
        return searchResults.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CallSearchListHolder holder = null;
        if (convertView == null) {
            holder = new CallSearchListHolder();
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_search);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_title);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_search_number);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_search_nickname);
            convertView.setTag(holder);
        } else {
            holder = (CallSearchListHolder) convertView.getTag();
        }
        final CallSearchBean searchBean = (CallSearchBean) getItem(index);
        String mobile = "";
        String name = "";
        String headIcon = "";
        String title = "";
        String subTitle = "";
        String tip = "";
        int sex = 0;
        // When the bean is null, the freshly inflated or recycled row is returned without being
        // filled.
        if (searchBean == null)
            return convertView;
        final PersonInfo p = searchBean.getPersonInfo();
        CallRecordBean callRecordBean = searchBean.getCallRecordBean();
        final PhoneContact contact = searchBean.getPhoneContact();
        // Reset on every bind because type 1 hides numberView, and a recycled row would otherwise
        // keep it hidden.
        holder.numberView.setVisibility(View.VISIBLE);
        holder.nicknameView.setVisibility(View.VISIBLE);
        switch (searchBean.getType()) {
        case 0:
            // Only position 0 shows a section heading; every later row hides it, whatever its
            // type.
            if (index == 0) {
                holder.titleView.setText(R.string.recently_call);
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            // tip is the name highlighted against the key using the name or its two sort keys.
            // name is the highlighted phone text, which is later shown in nicknameView.
            tip = AppUtil.highlightMatch(callRecordBean.getName(), callRecordBean.getNameSortKey1(), callRecordBean.getNameSortKey2(), searchKey);
            name = AppUtil.getHighlightText(callRecordBean.getPhone(), searchKey);
            title = callRecordBean.getName();
            mobile = callRecordBean.getPhone();
            headIcon = callRecordBean.getHeadUrl();
            try {
                // Characters 8-9 and 10-11 of the time string become hours and minutes, so if
                // those four characters are "1430" the subtitle is "14:30". A shorter or null
                // string throws; the exception is printed and the subtitle stays empty.
                subTitle = callRecordBean.getTime().substring(8, 10) + ":" + callRecordBean.getTime().substring(10, 12);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            break;
        case 1:
            if (index == 0) {
                holder.titleView.setText(R.string.contact_list);
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            headIcon = p.getHeadIconUrl();
            sex = p.getSex();
            tip = AppUtil.highlightMatch(p.getName(), p.getNameSortKey1(), p.getNameSortKey2(), searchKey);
            name = AppUtil.getHighlightText(p.getMobile(), searchKey);
            title = p.getName();
            mobile = p.getMobile();
            // Contacts show no subtitle line.
            holder.numberView.setVisibility(View.GONE);
            break;
        case 2:
            if (index == 0) {
                holder.titleView.setText(R.string.contacts_phone);
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            headIcon = contact.getAvator();
            tip = AppUtil.highlightMatch(contact.getName(), contact.getNameSortKey1(), contact.getNameSortKey2(), searchKey);
            List<PhoneContactRelation> relations = contact.getPhoneContactRelations();
            PhoneContactRelation relation = null;
            // Uses the first relation whose number contains the key, or the first relation if none
            // does. For example, with numbers [A, B] where only B contains the key, B is chosen.
            // With no relations, mobile, name and subtitle all stay empty.
            if (relations != null && relations.size() > 0) {
                relation = relations.get(0);
                for (Iterator<PhoneContactRelation> iterator = relations.iterator(); iterator.hasNext();) {
                    PhoneContactRelation r = iterator.next();
                    if (r.getMobile().contains(searchKey)) {
                        relation = r;
                        break;
                    }
                }
                mobile = relation.getMobile();
                name = AppUtil.getHighlightText(mobile, searchKey);
                // Relation kinds 0 and 1 with a non-empty app name get a subtitle made of the
                // fixed label followed by that name.
                if (relation.getRelation() == 0 || relation.getRelation() == 1) {
                    if (!AppUtil.isEmpty(relation.getAppName()))
                        subTitle = "U脉：" + relation.getAppName();
                }
            }
            title = contact.getName();
            // sex -1 is passed to getAvatarOptions for phone contacts. Type 0 leaves sex at 0, so
            // call records use the sex-0 options.
            sex = -1;
            break;
        }

        imageLoader.displayImage(null == headIcon ? "" : headIcon, holder.icon, AppUtil.getAvatarOptions(sex));
        // 联系人名称关键字处理
        if (AppUtil.isEmpty(tip))
            tip = name;
        // If there is no name highlight, the highlighted number is shown in the name field
        // instead. Html.fromHtml renders the highlight markup.
        if (!AppUtil.isEmpty(tip))
            holder.nameView.setText(Html.fromHtml(tip));
        // 号码关键字处理
        if (AppUtil.isEmpty(name))
            name = mobile;
        // Falls back to the raw number. The field is cleared when both are empty, so a recycled
        // row does not keep an old number.
        if (!AppUtil.isEmpty(name))
            holder.nicknameView.setText(Html.fromHtml(name));
        else
            holder.nicknameView.setText("");
        // 副标题（通话时间或U脉名称）
        if (!AppUtil.isEmpty(subTitle))
            holder.numberView.setText(Html.fromHtml(subTitle));
        else
            holder.numberView.setText("");

        // Final copies let the listener capture this row's values. The listener is replaced on
        // every bind, so a recycled row acts on its current person.
        final String n = title;
        final String m = mobile;
        final int s = sex;
        final String head = headIcon;
        // 点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Call records and contacts are called directly with a PersonInfo built from the
                // displayed values. The contact type is copied only when a PersonInfo is present.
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
                    // phone contact is passed as the "phoneContact" extra.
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
