/*
 * Shows contacts as checkable rows, optionally highlighting a search keyword in each name and
 * pre-checking those already chosen. bindHolder marks a bean checked when it appears in
 * selectedContacts, then binds the checkbox from the bean's flag. A tap toggles both the checkbox
 * and the bean's checked flag before handing the row to dispatchItemClick. Checking a contact that
 * is not yet checked is refused with a toast once GroupMemberActivity.selectContact holds 31 or
 * more entries.
 */
package com.alverio.school.view.adapter.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.video.GroupMemberActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.List;

public class MoreContactsAdapter extends BaseClickAdapter {
    private Activity activity;
    private String keyword;
    private List<SelectContactBean> contacts;
    /**
     * Null when built with the two-argument constructor, which also leaves keyword null, so names
     * then show without highlighting and nothing is pre-checked.
     */
    private List<SelectContactBean> selectedContacts;// 已选

    private ImageLoader imageLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MoreContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MoreContactsAdapter(Activity activity, List<SelectContactBean> contacts) {
        this.contacts = contacts;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
    }

    public MoreContactsAdapter(Activity activity, String keyword, List<SelectContactBean> contacts, List<SelectContactBean> selectedContacts) {
        this.activity = activity;
        this.keyword = keyword;
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        imageLoader = ImageLoader.getInstance();
    }

    public MoreContactViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_more_contacts, parent, false);

        return new MoreContactViewHolder(itemView);
    }

    public void bindHolder(final MoreContactViewHolder holder, final int position) {
        final SelectContactBean contact = contacts.get(position);
        // Null beans, and beans without a PersonInfo, leave the row unbound.
        if (contact == null) {
            return;
        }

        final PersonInfo personInfo = contact.getPersonInfo();
        if (personInfo == null) {
            return;
        }

        imageLoader.displayImage(personInfo.getHeadIconUrl(), holder.avatar, AppUtil.getStatusImageOptions(personInfo.getSex()));
        String name = personInfo.getName();
        // Highlighting runs only for a non-empty keyword; the plain name still goes through
        // Html.fromHtml.
        if (!TextUtils.isEmpty(keyword)) {
            String nameSortKey1 = personInfo.getNameSortKey1();
            String nameSortKey2 = personInfo.getNameSortKey2();
            name = AppUtil.highlightMatch(name,
                TextUtils.isEmpty(nameSortKey1) ? AppUtil.getPinyin(name, "1") : nameSortKey1,
                TextUtils.isEmpty(nameSortKey2) ? AppUtil.getPinyin(name, "0") : nameSortKey2,
                keyword);
        }
        holder.nameText.setText(Html.fromHtml(name));

        // 判断是否已选联系人
        if (selectedContacts != null && selectedContacts.contains(contact)) {
            contact.setChecked(true);
        }

        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(contact.isChecked());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only adding is capped; unchecking an already checked contact is always allowed.
                if (!contact.isChecked() && GroupMemberActivity.selectContact.size() >= 31) {
                    ToastUtils.getInstance(activity).showToast(R.string.join_meeting_count_limit, 300);
                    return;
                }

                // The checkbox is flipped first and its new state copied to the bean, so view and
                // data agree before the listener runs.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                contact.setChecked(holder.checkBox.isChecked());
                // Passes the position captured when the row was bound.
                dispatchItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public void setKeyword(String keyword) {
        // Takes effect on rows bound afterwards; rows already on screen keep their old
        // highlighting until rebound.
        this.keyword = keyword;
    }

    class MoreContactViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView avatar;
        public TextView nameText;
        public CheckBox checkBox;

        public MoreContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
