/*
 * Binds a member's list of OrgMembDept entries to list rows, one row per entry. Each row is
 * inflated from item_organ_department and reused through a TextViewHolder kept as the row's tag.
 * The type passed to the constructor picks the label set: 1 gives class rows whose path has "/"
 * replaced by ">", and any other value gives department rows that show the path as stored. Titles
 * are numbered only when the list holds more than one entry, and the duty name line is hidden when
 * it is blank.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;

import java.util.List;

/**
 * 成员所属班级或部门列表适配器
 */
public class DepartmentAdapter extends BaseAdapter {
    /**
     * Label selector read in getView: 1 means class rows, any other value means department rows.
     */
    private int type = 0;

    /**
     * Backing list; getCount reads its size directly, so it must be set before the adapter is
     * attached to a list.
     */
    private List<OrgMembDept> items = null;

    public DepartmentAdapter (Context context, int type, List<OrgMembDept> items, String title) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.items = items;
        this.title = title;
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holder of the row being bound; it is reassigned on every getView call, so it only has
     * meaning within one call.
     */
    private TextViewHolder holder;
    private String title;
    private DepartmentInfo department = null;

    @Override
    public int getCount() {
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View item, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so the three text views are looked
        // up only when a row is first inflated.
        if (item != null) {
            holder = (TextViewHolder) item.getTag();
        } else {
            holder = new TextViewHolder();
            item = inflater.inflate(R.layout.item_organ_department, null);
            holder.titleView = (android.widget.TextView) item.findViewById(R.id.tv_title);
            holder.subtitleView = (android.widget.TextView) item.findViewById(R.id.tv_content);
            holder.detailView = (android.widget.TextView) item.findViewById(R.id.tv_dutyname);
            item.setTag(holder);
        }

        // type 为 1 时显示班级，否则显示部门
        if(type == 1){

            OrgMembDept  orgMembDept = items.get(position);
            // With two entries the titles read "班级1" and "班级2" (position plus one); a single entry
            // gets the bare label.
            if(items.size()>1) holder.titleView.setText("班级"+(position+1));
            else holder.titleView.setText("班级");

            String pathName = orgMembDept.getPathName();
            // For example, a path "A/B/C" is shown as "A>B>C".
            holder.subtitleView.setText(pathName.replace("/", ">"));

            if(orgMembDept!=null){
                String dn = orgMembDept.getDutyName();
                // The duty line is switched both ways because a recycled row may still be GONE or
                // VISIBLE from an earlier entry.
                if(!AppUtil.isBlank(dn)) {
                    holder.detailView.setVisibility(View.VISIBLE);
                    holder.detailView.setText(dn);
                } else holder.detailView.setVisibility(View.GONE);
            }

        }else{

            OrgMembDept  orgMembDept = null;
            if(items!=null ) {
                orgMembDept = items.get(position);
                String pathName = orgMembDept.getPathName();
                // Department paths are shown unchanged, and a blank path is shown as an empty
                // string.
                holder.subtitleView.setText(AppUtil.isBlank(pathName) ? "" : pathName);
            }
            if(items.size()>1) holder.titleView.setText("部门"+(position+1));
            else holder.titleView.setText("部门");

            if(orgMembDept!=null){
                String dn = orgMembDept.getDutyName();
                if(!AppUtil.isBlank(dn)) {
                    holder.detailView.setVisibility(View.VISIBLE);
                    holder.detailView.setText(dn);
                } else holder.detailView.setVisibility(View.GONE);
            }
        }

        return item;
    }

}
