/*
 * Lists phone contacts for building a call, grouped under first-letter headers, each with a
 * checkbox and an expandable list of that contact's numbers. Choosing a number writes it into the
 * contact's mobile field and sets the member's checked flag. It then reports the click through
 * `dispatchItemClick`. A contact with one number toggles directly on a row tap. A contact with
 * several numbers expands its number list instead, and only the row at `selectedPosition` is
 * expanded at any time.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alverio.school.listener.OnViewItemClickListener;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.view.CallItemAnimator;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectMember;

import java.util.ArrayList;
import java.util.List;

public class CallContactsAdapter extends BaseClickAdapter {

	private Context context;
	private List<SelectMember> members = new ArrayList<>();
	private ImageLoader imageLoader;
	/**
	 * Position of the one row whose number list is shown, or -1 when none is expanded.
	 */
	private int selectedPosition = -1 ;


	public CallContactsAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_call_contacts, parent, false);
		return new ContactViewHolder(v);
	}


	public void bindContactHolder(final ContactViewHolder holder, final int position) {
		final SelectMember member = members.get(position);
		final PhoneContact contact = member.getPhoneContact();
		String nameSortKey = contact.getNameSortKey1();
		contact.getName();
		String preName = "";
		String currentName = "";
		if (!AppUtil.isBlank(nameSortKey)) {
			try {
				// The header letter comes from the first character of the sort key, uppercased. It
				// is compared with the previous row's letter, and row 0 compares with itself. If
				// either key is too short, the header is hidden here.
				currentName = contact.getNameSortKey1().substring(0, 1).toUpperCase();
				int index = position > 0 ? position - 1 : position;
				preName = members.get(index).getPhoneContact().getNameSortKey1().substring(0, 1).toUpperCase();
			} catch (Exception e) {
				holder.dividerLayout.setVisibility(View.GONE);
				holder.letterView.setText("");
				e.printStackTrace();
			}
		} else {
			currentName = "#";
			holder.nameView.setText("");
		}
		// The header is hidden when the letter matches the previous row or the key was blank,
		// except on row 0. For example, rows "Ann" and "Alex" show "A" only above the first.
		if (("#".equals(currentName) || currentName.equals(preName)) && position != 0) {
			holder.dividerLayout.setVisibility(View.GONE);
			holder.letterView.setText("");
		} else {
			if (nameSortKey != null && nameSortKey.length()>0){
				String first = nameSortKey.substring(0, 1);
				// A header appears only for a Latin letter or a CJK ideograph. Other leading
				// characters show "#" on row 0 and no header elsewhere.
				if (first.matches("[a-z]") || first.matches("[A-Z]") || first.matches("[\\u4e00-\\u9fa5]")){
					holder.letterView.setText(currentName);
					holder.dividerLayout.setVisibility(View.VISIBLE);
				}else {
					if (position == 0) {
						holder.letterView.setText("#");
						holder.dividerLayout.setVisibility(View.VISIBLE);
					} else {
						holder.dividerLayout.setVisibility(View.GONE);
						holder.letterView.setText("");
					}
				}
			} else {
				holder.dividerLayout.setVisibility(View.GONE);
				holder.letterView.setText("");
			}

		}

		holder.nameView.setText(contact.getName());
		imageLoader.displayImage(AppUtil.isBlank(contact.getAvator()) ? "" : contact.getAvator(), holder.avatarView, AppUtil.getStatusImageOptions(-1));
		final List<PhoneContactRelation> relations = contact.getPhoneContactRelations();
		PhoneContactRelation relation;
		if (relations != null && relations.size() > 0) {
			relation = relations.get(0);
		} else {
			relation = null;
		}
		if (relation != null) {
			FriendBean friendBean = null;
			if (relation.getProfileID() != null) {
				String profileId = relation.getProfileID();
				friendBean = new FriendBean();
				friendBean.setProfileId(Long.parseLong(profileId));
			}
			if (relation.getRelation() != 0) {
				// A nonzero relation shows the friend icon if the profile is in
				// `ContactListFragment.friendBeans`. Otherwise relation 1 shows the logo icon, and
				// any other value hides the icon.
				if (friendBean != null && ContactListFragment.friendBeans.contains(friendBean)) {
					holder.relationIcon.setVisibility(View.VISIBLE);
					holder.relationIcon.setImageResource(R.drawable.phone_contact_friend);
				} else {
					if (relation.getRelation() == 1) {
						holder.relationIcon.setVisibility(View.VISIBLE);
						holder.relationIcon.setImageResource(R.drawable.phone_contact_logo);
					} else {
						holder.relationIcon.setVisibility(View.GONE);
						imageLoader.displayImage(AppUtil.isBlank(contact.getAvator()) ? "" : contact.getAvator(), holder.avatarView, AppUtil.getStatusImageOptions(-1));
					}
				}
			} else {
				holder.relationIcon.setVisibility(View.VISIBLE);
				holder.relationIcon.setImageResource(R.drawable.phone_contact_friend);
			}
		} else {
			holder.relationIcon.setVisibility(View.GONE);
		}
		// A new layout manager and number adapter are built on every bind, so each recycled row
		// gets the current contact's numbers.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setStackFromEnd(true);
		holder.phoneList.setLayoutManager(layoutManager);
		holder.phoneList.setHasFixedSize(true);
		holder.phoneList.setItemAnimator(new CallItemAnimator());
		final String number = contact.getMobile();
		final SelectedPhoneAdapter phoneAdapter = new SelectedPhoneAdapter(context, number, relations);
		phoneAdapter.setListener(new OnViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Picking a number collapses any expanded row. The live adapter position is read
				// from the holder because the bound position may be stale after inserts or
				// removals.
				selectedPosition = -1;
				int realPosition = holder.getAdapterPosition();
				if (realPosition == RecyclerView.NO_POSITION)
					return;
				// `position` here is the index inside the number list, so the chosen relation's
				// mobile is stored on the contact. Deselecting clears the mobile.
				if (phoneAdapter.isSelected()) {
					String mobileNumber = relations.get(position).getMobile();
					contact.setMobile(mobileNumber);
				} else {
					contact.setMobile(null);
				}
				holder.selectBox.setChecked(phoneAdapter.isSelected());
				member.setChecked(phoneAdapter.isSelected());
				dispatchItemClick(view, realPosition);
				notifyItemChanged(realPosition);
			}
		});
		holder.phoneList.setAdapter(phoneAdapter);
		if (position == selectedPosition) {
			holder.phoneList.setVisibility(View.VISIBLE);
		} else {
			holder.phoneList.setVisibility(View.GONE);
		}
		holder.selectBox.setChecked(member.isChecked());

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With exactly one number, a tap toggles the checkbox and stores that number.
				// Otherwise the tap expands or collapses the number list.
				if (relations != null && relations.size() == 1) {
					int realPosition = holder.getAdapterPosition();
					if (realPosition == RecyclerView.NO_POSITION)
						return;
					String number = relations.get(0).getMobile();
					contact.setMobile(number);
					holder.selectBox.setChecked(!holder.selectBox.isChecked());
					member.setChecked(holder.selectBox.isChecked());
					dispatchItemClick(v, realPosition);
				} else {
					if (selectedPosition == -1){
						selectedPosition = position;
						notifyItemChanged(selectedPosition);
					}else {
						if (selectedPosition == position){
							selectedPosition = -1;
							notifyItemChanged(position);
						}else{
							// Switching from expanded row 2 to row 5 sets `selectedPosition` to 5
							// and redraws rows 5 and 2, so row 2 collapses.
							int oldPosition = selectedPosition;
							selectedPosition = position;
							notifyItemChanged(selectedPosition);
							notifyItemChanged(oldPosition);
						}
					}
				}
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ContactViewHolder contactHolder = (ContactViewHolder) holder;
		bindContactHolder(contactHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createContactHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return members.size();
	}

	public void updateMembers(List<SelectMember> mList) {
		// Null or empty lists are ignored, leaving the current rows in place.
		if (mList != null && mList.size() > 0) {
			members.clear();
			members.addAll(mList);
			notifyDataSetChanged();
		}
	}

	class ContactViewHolder extends RecyclerView.ViewHolder {
		public TextView letterView, nameView;
		public ImageView avatarView, relationIcon;
		public CheckBox selectBox;
		public LinearLayout dividerLayout;
		public RelativeLayout itemLayout;
		public RecyclerView phoneList;

		public ContactViewHolder(View itemView) {
			super(itemView);
			dividerLayout = (LinearLayout) itemView.findViewById(R.id.ll_divider);
			letterView = (TextView) itemView.findViewById(R.id.tv_letter);
			avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			selectBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
			relationIcon = (ImageView) itemView.findViewById(R.id.iv_relation);
			phoneList = (RecyclerView) itemView.findViewById(R.id.rv_phones);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
		}
	}

	/**
	 * Returns the first index whose sort key starts with `selectedLetter` after uppercasing, or -1
	 * if none does. A lowercase argument therefore never matches.
	 */
	public int findPositionForLetter(String selectedLetter) {
		int position = -1;
		for (int i = 0; i < getItemCount(); i++) {
			String contactName = members.get(i).getPhoneContact().getNameSortKey1();
			if (contactName != null && contactName.length() > 0 && contactName.toUpperCase().substring(0, 1).equals(selectedLetter)) {
				position = i;
				break;
			}
		}
		return position;
	}

	public SelectMember getMember(int position){
		return members.get(position);
	}
}
