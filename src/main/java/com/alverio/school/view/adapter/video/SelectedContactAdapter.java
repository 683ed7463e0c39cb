/*
 * Shows the contacts already chosen as rows of avatar and name, reading each SelectContactBean by
 * its checkType. Phone-book entries (3) show the contact's name and avatar, typed numbers (5) show
 * the mobile number with a fixed phone icon, and every other type is read as a PersonInfo. Taps
 * are forwarded to BaseClickAdapter's dispatchItemClick with the row's current position.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.List;

public class SelectedContactAdapter extends BaseClickAdapter {
    /**
     * Caller's list, kept by reference; when it is null, getItemCount reports zero rows.
     */
    private List<SelectContactBean> contacts;
    private Context context;
    private ImageLoader imageLoader;

    public SelectedContactAdapter(Context context, List<SelectContactBean> contacts) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectedContactViewHolder)holder,position);
    }

    public SelectedContactViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_selected, parent, false);
        SelectedContactViewHolder holder = new SelectedContactViewHolder(convertView);
        return holder;
    }

    public void bindViewHolder(final SelectedContactViewHolder holder, final int position) {
        SelectContactBean bean = contacts.get(position);
        if (bean == null)
            return;
        int checkType = bean.getCheckType();
        String avatarUrl = null;
        // Phone-book selections take their name and avatar from the bean's PhoneContact.
        if (checkType == 3) {
            PhoneContact phoneContact = bean.getPhoneContact();
            avatarUrl = phoneContact.getAvator();
            holder.nameView.setText(phoneContact.getName()); //名称
            // A null avatar URL is replaced by an empty string before it reaches the image loader.
            avatarUrl = avatarUrl == null ? "" : avatarUrl;
            imageLoader.displayImage(avatarUrl, holder.avatarView, AppUtil.getAvatarOptions(-1));
        } else if (checkType == 5) {
            // A typed number is carried in a PhoneContact; only its mobile is shown, and no image
            // is loaded.
            PhoneContact phoneContact = bean.getPhoneContact();
            holder.nameView.setText(phoneContact.getMobile());
            holder.avatarView.setImageResource(R.drawable.icon_default_phone_contact);
        } else { //联系人或最近联系人
            PersonInfo info = bean.getPersonInfo();
            avatarUrl = info.getHeadIconUrl();
            holder.nameView.setText(bean.getPersonInfo().getName()); //名称
            avatarUrl = avatarUrl == null ? "" : avatarUrl;
            imageLoader.displayImage(avatarUrl, holder.avatarView, AppUtil.getAvatarOptions(info.getSex()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the row may have moved since binding;
                // NO_POSITION means it is detached, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                dispatchItemClick(v, pos);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of failing.
        return contacts == null ? 0 : contacts.size();
    }

    public static class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public View itemView;

        public SelectedContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
