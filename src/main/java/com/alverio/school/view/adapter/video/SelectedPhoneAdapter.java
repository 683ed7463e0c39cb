/*
 * Lists a phone contact's numbers and lets the user tick at most one of them. The constructor
 * copies the given relations into its own list and records the preselected number. Each row shows
 * a friend icon, a logo icon or none, depending on the relation type and on whether its profile ID
 * is in ContactListFragment.friendBeans. A tap toggles that row, stores the outcome in
 * selectedMobile, selectedPosition and selected, and rebinds the previously ticked row so it
 * clears. It then forwards the tap to dispatchItemClick.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhoneAdapter extends BaseClickAdapter {
    private Context context;
    private List<PhoneContactRelation> contacts = new ArrayList<>();
    /**
     * Checked state after the most recent tap; false until the first tap, whatever selectedMobile
     * was passed in.
     */
    private boolean selected = false;
    /**
     * Adapter position of the row ticked by tapping, or -1 when there is none.
     */
    private int selectedPosition = -1;
    private String selectedMobile;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectedPhoneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SelectedPhoneAdapter(Context context, String selectedMobile, List<PhoneContactRelation> contacts) {
        this.context = context;
        this.selectedMobile = selectedMobile;
        // The relations are copied into this adapter's own list, so later changes to the caller's
        // list do not reach it; a null argument gives an empty list.
        this.contacts.clear();
        if (contacts != null) this.contacts.addAll(contacts);
    }

    public SelectedPhoneViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_selected_phone, parent, false);

        return new SelectedPhoneViewHolder(itemView);
    }

    public void bindHolder(final SelectedPhoneViewHolder holder, final int position) {
        PhoneContactRelation relation = contacts.get(position);
        FriendBean friendBean = null;
        if (relation != null && relation.getProfileID() != null) {
            friendBean = new FriendBean();
            // The profile ID must be a decimal long string, or parseLong throws
            // NumberFormatException; the bean built here only serves as a probe for contains,
            // which relies on FriendBean.equals.
            friendBean.setProfileId(Long.parseLong(relation.getProfileID()));
        }

        int type = relation.getRelation();
        // Relation type 0, or a profile found among the friends, gets the friend icon; type 1 gets
        // the logo; anything else hides the icon.
        if (type == 0 || (friendBean != null && ContactListFragment.friendBeans.contains(friendBean))) {
            holder.relationIcon.setImageResource(R.drawable.phone_contact_friend);
            holder.relationIcon.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            holder.relationIcon.setVisibility(View.VISIBLE);
            holder.relationIcon.setImageResource(R.drawable.phone_contact_logo);
        } else {
            holder.relationIcon.setVisibility(View.GONE);
        }

        final String mobile = relation.getMobile();
        holder.mobileText.setText(mobile);
        // Rows are checked by comparing numbers, not positions, so a rebind after another row is
        // chosen unchecks this one; mobile must not be null here.
        holder.checkBox.setChecked(mobile.equals(selectedMobile));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                selected = holder.checkBox.isChecked();

                // Saved before the update so the old row can be refreshed. Example: with row 2
                // ticked, tapping row 4 sets selectedPosition to 4 and rebinds row 2, which now
                // sees a different selectedMobile and unchecks; tapping row 4 again sets null and
                // -1 with no extra rebind, since previousPosition equals position.
                int previousPosition = selectedPosition;
                if (selected) {
                    selectedMobile = mobile;
                    selectedPosition = position;
                } else {
                    selectedMobile = null;
                    selectedPosition = -1;
                }

                if (previousPosition != -1 && previousPosition != position) {
                    notifyItemChanged(previousPosition);
                }

                dispatchItemClick(v, position);
            }
        });
    }

    /**
     * Reports the outcome of the last tap only.
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class SelectedPhoneViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mobileText;
        public ImageView relationIcon;
        public CheckBox checkBox;

        public SelectedPhoneViewHolder(View itemView) {
            super(itemView);
            mobileText = (TextView) itemView.findViewById(R.id.tv_phone);
            relationIcon = (ImageView) itemView.findViewById(R.id.iv_relation);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            rootView = itemView;
        }
    }
}
