/*
 * Lists contacts as checkable rows with the search keyword highlighted in each name, followed by
 * one footer row. getItemViewType returns 1 for rows backed by the contacts list and 2 for the
 * single trailing footer, and onCreateViewHolder inflates a matching holder for each. Rows for
 * check types 1, 2 and 4 forward taps to dispatchItemClick. Rows for type 3 phone contacts first
 * open PContactDetailsActivity for a result when the contact has several linked numbers and is not
 * yet checked. The footer shows a loading, load-more or empty state according to displayMode,
 * which the caller sets, unless the adapter type is 3 or 4.
 */
package com.alverio.school.view.adapter.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.List;

public class ContactListAdapter extends BaseClickAdapter<RecyclerView.ViewHolder> {
	/**
	 * Footer states for displayMode; any other value hides the whole footer.
	 */
	private static final int LOADING = 0;
	private static final int LOAD_MORE = 1;
	private static final int EMPTY = 2;

    private Activity activity;
    /**
     * Read only by the footer: types 3 and 4 hide its content.
     */
    private int type;
    /**
     * Passed to AppUtil.highlightMatch for every name; fixed for the life of the adapter, since
     * nothing here changes it.
     */
    private String keyword;
    private List<SelectContactBean> contacts;
    private int displayMode = LOADING;
	
	private ImageLoader imageLoader;

    public ContactListAdapter(Activity activity, int type, String keyword, List<SelectContactBean> contacts) {
        this.activity = activity;
        this.type = type;
        this.keyword = keyword;
        this.contacts = contacts;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
	public int getItemViewType(int position) {
		// Positions past the last contact are the footer, and getItemCount adds exactly one such
		// position.
		if (position < contacts.size()) {
			return 1;
		} else {
			return 2;
		}
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_more_contacts, parent, false);
            viewHolder = new ContactViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_more_contacts_bottom, parent, false);
            viewHolder = new FooterViewHolder(itemView);
        }

        return viewHolder;
    }

    public void setDisplayMode(int displayMode) {
        // Only stores the value; the footer shows it on its next bind, so the caller must also
        // notify the footer position, which is contacts.size().
        this.displayMode = displayMode;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder contactHolder = (ContactViewHolder) holder;

            final SelectContactBean contact = contacts.get(position);
            int checkType = contact.getCheckType();
            // For these types the name is highlighted against the stored sort keys, or against
            // AppUtil.getPinyin of the name (with "1" and "0" respectively) when a key is empty.
            if (checkType == 1 || checkType == 2 || checkType == 4) {
                PersonInfo personInfo = contact.getPersonInfo();
                if (personInfo != null) {
                    String name = personInfo.getName();
                    // 名字高亮显示
                    String nameSortKey1 = personInfo.getNameSortKey1();
                    String nameSortKey2 = personInfo.getNameSortKey2();
                    name = AppUtil.highlightMatch(name,
                        TextUtils.isEmpty(nameSortKey1) ? AppUtil.getPinyin(name, "1") : nameSortKey1,
                        TextUtils.isEmpty(nameSortKey2) ? AppUtil.getPinyin(name, "0") : nameSortKey2,
                        keyword);

                    contactHolder.checkBox.setChecked(contact.isChecked());
                    // highlightMatch's output is parsed as HTML, so any highlight it adds arrives
                    // as markup inside the returned string.
                    contactHolder.nameText.setText(Html.fromHtml(name));
                    imageLoader.displayImage(personInfo.getHeadIconUrl(), contactHolder.avatar, AppUtil.getStatusImageOptions(personInfo.getSex()));

                    contactHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops taps that AppUtil.isFastClick reports as too soon after the
                            // previous one.
                            if (AppUtil.isFastClick()) {
                                return;
                            }

                            // Read at click time rather than captured at bind time, since rows may
                            // have moved since binding; NO_POSITION means the row is leaving the
                            // list.
                            final int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }

                            dispatchItemClick(v, position);
                        }
                    });
                }
            } else if (checkType == 3) {
                // Phone contacts use their sort keys as stored, with no pinyin fallback, and load
                // the avatar with status options for -1 rather than a sex value.
                final PhoneContact phoneContact = contact.getPhoneContact();
                if (phoneContact != null) {
                    String name = phoneContact.getName();
                    // 名字高亮显示
                    String nameSortKey1 = phoneContact.getNameSortKey1();
                    String nameSortKey2 = phoneContact.getNameSortKey2();
                    name = AppUtil.highlightMatch(name, nameSortKey1, nameSortKey2, keyword);

                    contactHolder.checkBox.setChecked(contact.isChecked());
                    contactHolder.nameText.setText(Html.fromHtml(name));
                    imageLoader.displayImage(phoneContact.getAvator(), contactHolder.avatar, AppUtil.getStatusImageOptions(-1));

                    contactHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtil.isFastClick()) {
                                return;
                            }

                            List<PhoneContactRelation> phoneContactRelations = phoneContact.getPhoneContactRelations();
                            boolean isChecked = contact.isChecked();
                            // An unchecked contact with more than one PhoneContactRelation opens
                            // the detail screen instead of dispatching; a checked contact, or one
                            // with a null list or at most one relation, goes straight to
                            // dispatchItemClick.
                            if (phoneContactRelations != null && phoneContactRelations.size() > 1 && !isChecked) {
                                Intent intent = new Intent();
                                intent.setClass(activity, PContactDetailsActivity.class);
                                // The contact travels under the key "phoneContact" together with a
                                // "hasCheckBox" flag set to true; putExtra accepts it only because
                                // PhoneContact is Serializable or Parcelable.
                                intent.putExtra("phoneContact", phoneContact);
                                intent.putExtra("hasCheckBox", true);
                                // The result is delivered to the host activity's onActivityResult
                                // with request code 10010, not to this adapter.
                                activity.startActivityForResult(intent, 10010);
                                AppUtil.transitionSlide(activity);
                            } else {
                                final int position = holder.getAdapterPosition();
                                if (position == RecyclerView.NO_POSITION) {
                                    return;
                                }

                                dispatchItemClick(v, position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Adapter types 3 and 4 keep the footer row but collapse its content.
            if (type == 3 || type == 4) {
                footerHolder.moreLayout.setVisibility(View.GONE);
            } else {
                footerHolder.moreLayout.setVisibility(View.VISIBLE);
                // All three states are hidden first so that a recycled footer never shows two at
                // once.
                footerHolder.loadingView.setVisibility(View.GONE);
                footerHolder.loadMoreView.setVisibility(View.GONE);
                footerHolder.emptyView.setVisibility(View.GONE);
                if (displayMode == LOADING) {
                    footerHolder.loadingView.setVisibility(View.VISIBLE);
                } else if (displayMode == LOAD_MORE) {
                    footerHolder.loadMoreView.setVisibility(View.VISIBLE);
                } else if (displayMode == EMPTY) {
                    footerHolder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.moreLayout.setVisibility(View.GONE);
                }
            }
        }
	}

	@Override
	public int getItemCount() {
		// An empty or null list yields no rows at all, footer included; otherwise one extra row
		// holds the footer.
		return contacts == null || contacts.size() <= 0 ? 0 : contacts.size() + 1;
	}

	class ContactViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView avatar;
        public TextView nameText;
        public CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout moreLayout;
        public LinearLayout loadingView;
        public LinearLayout emptyView;
        public LinearLayout loadMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            loadingView = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            emptyView = (LinearLayout) itemView.findViewById(R.id.ll_empty);
            loadMoreView = (LinearLayout) itemView.findViewById(R.id.ll_load_more);
        }
    }
}
