/*
 * Shows the contacts selected so far as a strip of avatars with names. It reads straight from the
 * static list SelectContactActivity.selectedContacts and keeps no list of its own. Tapping an
 * avatar clears that contact's checked flag, removes it from the shared list, redraws, and then
 * calls the HeadDeleteListener with it. Because the list is shared, a change made elsewhere
 * appears only after notifyDataSetChanged is called on this adapter.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.SelectContactActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

public class SelectHeadsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Called after each removal. It must be non-null, because both tap handlers call it without
     * checking.
     */
    private HeadDeleteListener listener;


    public SelectHeadsAdapter(Activity activity, HeadDeleteListener deleteListener) {
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();

        this.listener = deleteListener;
    }

    /**
     * The count follows the shared list, so it changes as soon as any other code adds or removes a
     * selection.
     */
    public int getCount() {

        if (SelectContactActivity.selectedContacts == null) {
            return 0;
        }

        return SelectContactActivity.selectedContacts.size();
    }

    public Object getItem(int position) {
        if (SelectContactActivity.selectedContacts == null) {
            return null;
        }

        return SelectContactActivity.selectedContacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HeadViewHolder holder;
        if (convertView == null) {
            holder = new HeadViewHolder();

            convertView = inflater.inflate(R.layout.item_select_heads, parent,
                    false);

            holder.headIcon = (ImageView) convertView
                    .findViewById(R.id.iv_select_head);

            holder.titleView = (TextView) convertView.findViewById(R.id.activity_main_msg_title);

            convertView.setTag(holder);
        } else {
            holder = (HeadViewHolder) convertView.getTag();
        }

        // A bean may carry person info, a phone contact or both. Each part that is present binds
        // the icon, the name and the tap handler in turn.
        final SelectContactBean contact = (SelectContactBean) getItem(position);

        if (contact != null) {
            PersonInfo personinfo = contact.getPersonInfo();

            if (personinfo != null) {
                String headIconUrl = personinfo.getHeadIconUrl() == null ? ""
                        : personinfo.getHeadIconUrl();

                // Person type 1 gets the chat image options and other types get the status
                // options; both are chosen by sex.
                if (personinfo.getType() == 1) {
                    imageLoader.displayImage(
                            headIconUrl,
                            holder.headIcon,
                            AppUtil.getChatImageOptions(personinfo
                                    .getSex()));
                } else {
                    imageLoader.displayImage(
                            headIconUrl,
                            holder.headIcon,
                            AppUtil.getStatusImageOptions(personinfo
                                    .getSex()));
                }

                holder.titleView.setText(personinfo.getName());

                holder.headIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The flag is cleared on the bean itself, then the bean is removed from
                        // the shared list by equals. The listener runs after the redraw.
                        contact.setChecked(false);

                        // 删除联系人
                        SelectContactActivity.selectedContacts.remove(contact);

                        // 刷新列表
                        notifyDataSetChanged();

                        listener.OnDeleteSelectedHead(contact);
                    }
                });
            }

            // Bound after the person info, so for a bean that has both, the phone contact's
            // avatar, name and tap handler replace the earlier ones.
            PhoneContact phoneContact = contact.getPhoneContact();

            if (phoneContact != null) {
                // Phone contacts use the status image options with -1 in place of a sex value.
                imageLoader.displayImage(
                        phoneContact.getLocalAvator() == null ? "" : phoneContact.getLocalAvator(),
                        holder.headIcon,
                        AppUtil.getStatusImageOptions(-1));

                holder.titleView.setText(phoneContact.getName());

                holder.headIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        contact.setChecked(false);

                        // 删除联系人
                        SelectContactActivity.selectedContacts.remove(contact);

                        // 刷新列表
                        notifyDataSetChanged();

                        listener.OnDeleteSelectedHead(contact);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Caches the avatar and name views in the row's tag.
     */
    static class HeadViewHolder {
        private ImageView headIcon;
        private TextView titleView;
    }

    /**
     * Receives the bean that has just been removed from the selection.
     */
    public interface HeadDeleteListener {
        public void OnDeleteSelectedHead(SelectContactBean contact);
    }

}
