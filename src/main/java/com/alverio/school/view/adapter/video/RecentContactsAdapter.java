/*
 * Shows recent contacts as checkable rows for choosing call participants. Check state is derived
 * on each bind from the locked list passed in and from SelectActivity's static initialContacts and
 * selectedContacts. A click toggles the contact's flag, enforces a cap on the combined selection
 * and reports the row to the listener. The nested ItemDecoration draws one-pixel separators under
 * the rows.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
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
import com.alverio.school.view.activity.video.SelectActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：最近联系人
 */
public class RecentContactsAdapter extends RecyclerView.Adapter {
    private Context context;

    private ImageLoader imageLoader;

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after a
     * notify.
     */
    private List<SelectContactBean> contacts;

    private ArrayList<SelectContactBean> selectedContacts;

    /**
     * Contacts in this list are shown checked and cannot be toggled.
     */
    private ArrayList<SelectContactBean> lockedContacts;

    public RecentContactsAdapter(Context context,List<SelectContactBean> contacts, ArrayList<SelectContactBean> selectedContacts, ArrayList<SelectContactBean> lockedContacts) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        this.contacts = contacts;
        this.selectedContacts = selectedContacts;
        this.lockedContacts = lockedContacts;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView avatar;
        public TextView nameText;
        public CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ImageView) this.itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) this.itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) this.itemView.findViewById(R.id.cb_selected);
        }
    }

    /**
     * Reserves one pixel under each row and draws a line there, indented by dividerMargin except
     * on a few rows.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        private Paint dividerPaint;

        private int dividerMargin;

        public ItemDecoration(Context context) {
            dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.recent_contacts_divider_margin);
            int dividerColor = context.getResources().getColor(R.color.line);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Lines end at the list's right padding.
            int parentRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                int left = parent.getPaddingLeft() + dividerMargin;

                // i counts the currently attached child views, not adapter positions. After
                // scrolling, the full-width lines fall under whichever rows sit third, fourth and
                // last on screen. Example: with paddingLeft 0 and margin 16, lines start at 16, or
                // at 0 for those rows.
                if (i == childCount - 1 || i == 2 || i == 3) {  // 最后一项及第 3、4 项的分隔线不留左边距
                    left -= dividerMargin;
                }

                // The line sits just below the child's bottom margin, inside the one-pixel offset
                // reserved by getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;

                c.drawRect(left, top, parentRight, top + 1, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_call_recent, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    public void bindHolder(final ContactViewHolder contactViewHolder, int position) {
        // A null entry leaves the recycled row untouched. A non-null contact must carry person
        // info.
        final SelectContactBean contact = contacts.get(position);
        if (contact != null) {
            PersonInfo info = contact.getPersonInfo();
            contactViewHolder.nameText.setText(info.getName());

            String userHeadUri =
                    info.getHeadIconUrl() == null ? "" : info.getHeadIconUrl();
            // Type 1 contacts use the chat image options and all others the status options, both
            // chosen by sex.
            imageLoader.displayImage(userHeadUri,
                    contactViewHolder.avatar, info.getType() == 1 ?
                            AppUtil.getChatImageOptions(info.getSex()) :
                            AppUtil.getStatusImageOptions(info.getSex()));

            // A locked row is always checked and disabled. A disabled view doesn't fire onClick,
            // so a listener left from an earlier bind stays silent.
            if (lockedContacts.contains(contact)) {
                contactViewHolder.checkBox.setChecked(true);
                contactViewHolder.itemView.setEnabled(false);
            } else {
                // contains uses equals, so a contact counts as chosen when an equal bean is in
                // either static list. The bean's flag is overwritten from those lists on every
                // bind.
                boolean isChecked =
                        SelectActivity.initialContacts.contains(contact) || SelectActivity.selectedContacts
                                .contains(contact);
                contact.setChecked(isChecked);
                contactViewHolder.checkBox.setChecked(contact.isChecked());
                contactViewHolder.itemView.setEnabled(true);

                contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding is refused once the two static lists together hold 31 or more,
                        // while unchecking is always allowed. Example: 20 initial plus 11 selected
                        // makes 31, so tapping an unchecked row only shows the toast.
                        if (SelectActivity.selectedContacts.size() + SelectActivity.initialContacts
                                .size() >= 31 && !contact.isChecked()) {
                            ToastUtils.getInstance(context)
                                    .showToast(R.string.join_meeting_count_limit, 300);
                            return;
                        }
                        // The position is read at click time, and NO_POSITION is skipped.
                        int position = contactViewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        contactViewHolder.checkBox
                                .setChecked(!contactViewHolder.checkBox.isChecked());
                        contact.setChecked(contactViewHolder.checkBox.isChecked());
                        // This adapter does not update SelectActivity's lists itself. The listener
                        // is called without a null check, so setOnItemClickListener must run
                        // before any row is clicked.
                        listener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
