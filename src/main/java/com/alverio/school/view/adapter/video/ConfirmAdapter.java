/*
 * Shows the chosen call members as a grid of square tiles followed by two action tiles, "add" and
 * "delete". The adapter reads the caller's contacts list directly and removes entries from it
 * while in delete mode. getItemCount refreshes contactCount, and bindHolder uses that count to
 * tell the add tile (position contactCount) and the delete tile (contactCount + 1) from member
 * tiles. Tapping the delete tile flips inDeleteMode and rebinds the members so their delete badges
 * appear or vanish. Tapping a removable member while the mode is on drops it from the list, and
 * the add tile only forwards to the OnAddListener given to setListener.
 */
package com.alverio.school.view.adapter.video;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.ToastUtils;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;

public class ConfirmAdapter extends BaseClickAdapter {
    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<SelectContactBean> contacts;

    /**
     * Cached list size, written only by getItemCount; bindHolder reads it, so it is current only
     * once the RecyclerView has asked for the count after the list last changed.
     */
    private int contactCount = 0;
    private OnAddListener listener2;
    boolean inDeleteMode = false;

    private RelativeLayout.LayoutParams itemParams = null;
    /**
     * Tile edge in pixels. The cast applies before dividing by 5, so the division is integer: with
     * screenWidth 1080 and imageDensityScale 3, (int)(1080 - 306) = 774 and 774 / 5 = 154.
     */
    private int itemSize = (int) (MainApplication.screenWidth - MainApplication.imageDensityScale * 102.0f) / 5;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ConfirmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ConfirmAdapter(Activity activity, ArrayList<SelectContactBean> contacts) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        this.contacts = contacts;
        // One LayoutParams instance is made here and later given to every holder's avatar, so all
        // avatars share its size, rule and margins.
        itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    public ConfirmViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_confirm, parent, false);
        return new ConfirmViewHolder(itemView);
    }

    public void bindHolder(final ConfirmViewHolder holder, int position) {
        // Add tile; it has no bean behind it, which is why it must be checked before contacts.get.
        if (position == contactCount) {
            holder.nameText.setText(R.string.add);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.avatar.setImageResource(R.drawable.video_call_member_add);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.onAddClick();
                    }
                }
            });
        } else if (position == contactCount + 1) {
            holder.nameText.setText(R.string.delete);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.avatar.setImageResource(R.drawable.video_call_member_del);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inDeleteMode = !inDeleteMode;
                    // With n members getItemCount is n + 2, so this rebinds n - 1 tiles starting
                    // at position 1; for example 4 members rebind positions 1 to 3, leaving
                    // position 0 and both action tiles alone.
                    notifyItemRangeChanged(1, getItemCount() - 3);
                }
            });
        } else {
            final SelectContactBean bean = contacts.get(position);
            // Check type 0 members get no badge and no click handler; clearing the listener
            // matters because a recycled holder may have been bound to a removable member before.
            if (bean.getCheckType() == 0) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
            } else {
                holder.deleteIcon.setVisibility(inDeleteMode ? View.VISIBLE : View.GONE);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ConfirmAdapter.this.inDeleteMode) {
                            // Refuses to remove when two or fewer members remain, showing a toast
                            // instead.
                            if (contacts.size() <= 2) {
                                ToastUtils.getInstance(MainApplication.getContext()).showToast(activity.getResources().getString(R.string.meeting_more_one_person_add));
                                return;
                            }

                            // The bound position can be stale after earlier removals, so the live
                            // adapter position is read; NO_POSITION means the holder is no longer
                            // tied to an item.
                            final int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }

                            // Removal is by object, not index; the slot is then animated out and
                            // the remaining members are rebound with the same range the delete
                            // tile uses.
                            contacts.remove(bean);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(1, getItemCount() - 3);
                        }
                    }
                });
            }

            // 手机联系人
            if (bean.getCheckType() == 3 || bean.getCheckType() == 5) {
                // Types 3 and 5 read the PhoneContact and show the fixed phone-contact icon
                // instead of loading an image.
                PhoneContact phoneContact = bean.getPhoneContact();
                holder.nameText.setText(phoneContact.getName());
                holder.avatar.setImageResource(R.drawable.icon_default_phone_contact);
            } else {
                // Every other type, including 0, is expected to carry a PersonInfo; its avatar
                // loads through the shared ImageLoader with options chosen from the person's sex.
                PersonInfo personInfo = bean.getPersonInfo();
                holder.nameText.setText(personInfo.getName());
                imageLoader.displayImage(personInfo.getHeadIconUrl(), holder.avatar, AppUtil.getStatusImageOptions(personInfo.getSex()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Also refreshes contactCount for bindHolder; the two extra rows are the add and delete
        // tiles.
        contactCount = contacts.size();
        return contactCount + 2;
    }

    public void setListener(OnAddListener listener) {
        this.listener2 = listener;
    }

    public interface OnAddListener {
        public void onAddClick();
    }

    class ConfirmViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView avatar;
        public TextView nameText;
        public ImageView deleteIcon;

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);

            // These calls rerun for each new holder on the shared itemParams with the same rule
            // and an 8 dp top margin converted to pixels, so repeating them gives the same result.
            itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            itemParams.setMargins(0, DensityUtil.dpToPx(8.0f), 0, 0);
            avatar.setLayoutParams(itemParams);

            nameText = (TextView) rootView.findViewById(R.id.tv_name);
            deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        }
    }
}
