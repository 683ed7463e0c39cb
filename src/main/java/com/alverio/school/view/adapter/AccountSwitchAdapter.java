/*
 * Lists phone accounts as a single-choice list, grouping rows under titles by each account's tag
 * and marking the selected one with a check box. Selection lives in checkedStates, keyed by
 * position and set to false for every position when the adapter is built. selectByAccountId sets
 * the selection from an id, and a row tap sets it from the UI. A tap on an unselected row makes it
 * the only selected row and refreshes the list. It then sends the choice to the server through
 * ServerRequests.configAccount and, on success, saves it in preferences keyed by
 * GeneralManager.getProfileId2().
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.PrefsUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.UseAccountBean;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;

public class AccountSwitchAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UseAccountBean> accounts;
	private Activity activity;
	/**
	 * Holds at most the last tapped position; each selecting tap clears and refills it.
	 */
	private List selectedPositions = new ArrayList<>();
	/**
	 * Maps each position to its selected flag; the keys are the positions present at construction.
	 */
	private Map<Integer, Boolean> checkedStates;

	public AccountSwitchAdapter(Activity activity, List<UseAccountBean> accounts) {
		super();
		this.activity = activity;
		this.accounts = accounts;
		inflater = LayoutInflater.from(activity);
		checkedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < accounts.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		if (accounts == null) {
			return 0;
		}
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list, which makes getView skip binding.
		if (accounts == null || accounts.size() == 0) {
			return null;
		}
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Checks every position whose account id equals accountId and clears the rest, so repeated ids
	 * leave several rows checked; a null or empty id leaves the state as it was.
	 */
	public void selectByAccountId(String accountId) {
		if (TextUtils.isEmpty(accountId)) {
			return;
		}
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).getAccountId().equals(accountId)) {
				checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
			// The refresh runs on the last iteration, so an empty account list triggers no redraw.
			if (i == accounts.size() - 1) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder = null;
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = inflater.inflate(R.layout.item_phone_switch, parent, false);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_accout_title);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_accout_title);
			holder.accountNameText = (TextView) convertView.findViewById(R.id.tv_account_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_accout);
			convertView.setTag(holder);

		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		final UseAccountBean bean = (UseAccountBean) getItem(position);
		if (bean != null) {
			// Tags 0 and 1 share one title, the default phone account string, shown only on row 0.
			// Tag 2 rows get an empty title at the start of each run. Example: tags [0, 1, 2, 2]
			// show the default title at 0, an empty title at 2 and none at 1 or 3.
			switch (bean.getTag()) {
			case 0:
			case 1:
				if (position == 0) {
					holder.titleText.setText(R.string.default_phone_account);
					holder.titleLayout.setVisibility(View.VISIBLE);
				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
				holder.accountNameText.setText(bean.getAccountName());
				break;
			case 2:
				// show the title only at the start of a group of accounts with the same tag
				if (position == 0
						|| (position > 0 && ((UseAccountBean) getItem(position - 1)).getTag() != bean
								.getTag())) {
					holder.titleText.setText("");
					holder.titleLayout.setVisibility(View.VISIBLE);
				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
				holder.accountNameText.setText(bean.getAccountName());
				break;
			default:
				break;
			}
			// Set on every bind so the listener captures this row's position and bean.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the already selected row gives false and returns, so a tap can move
					// the selection but never clear it.
					boolean checked = !checkedStates.get(position);
					if (!checked) {
						return;
					}
					for (Integer key : checkedStates.keySet()) {
						checkedStates.put(key, false);
					}
					checkedStates.put(position, checked);
					notifyDataSetChanged();
					selectedPositions.clear();
					if (checked) {
						selectedPositions.add(position);
					}
					// Tags 0 and 1 send islocal "0" and, on success, store the id as the default
					// and an empty local value. Tag 2 sends islocal "1" and stores the id under
					// both keys. The check boxes change before the reply, and preferences are
					// written only if the server reports success.
					switch (bean.getTag()) {
					case 0:
					case 1:
						List<Item> items = new ArrayList<Item>();
						Item item = new Item();
						item.setType(bean.getAccountType());
						item.setValue(bean.getAccountId());
						item.setIslocal("0");
						items.add(item);
						ServerRequests.configAccount(IQ.Type.set, items, new ServerRequests.ResultCallback() {

							@Override
							public void onResult(boolean isSuccess, Object option) {
								if (isSuccess) {
									PrefsUtil.putString(activity, "phone_account_default"
											+ GeneralManager.getProfileId2(), bean.getAccountId(),
											"star_prefsname");
									PrefsUtil.putString(activity, "phone_account_local"
											+ GeneralManager.getProfileId2(), "",
											"star_prefsname");
								}
							}
						});
						break;
					case 2:
						List<Item> otherItems = new ArrayList<Item>();
						Item otheritem = new Item();
						otheritem.setType(bean.getAccountType());
						otheritem.setValue(bean.getAccountId());
						otheritem.setIslocal("1");
						otherItems.add(otheritem);
						ServerRequests.configAccount(IQ.Type.set, otherItems, new ServerRequests.ResultCallback() {

							@Override
							public void onResult(boolean isSuccess, Object option) {
								if (isSuccess) {
									PrefsUtil.putString(activity, "phone_account_default"
											+ GeneralManager.getProfileId2(), bean.getAccountId(),
											"star_prefsname");
									PrefsUtil.putString(activity, "phone_account_local"
											+ GeneralManager.getProfileId2(), bean.getAccountId(),
											"star_prefsname");
								}
							}
						});
						break;
					default:
						break;
					}

				}
			});
			// The check box only mirrors checkedStates; taps are handled on the root layout.
			holder.checkBox.setChecked(checkedStates.get(position));
		}
		return convertView;
	}

	public class AccountViewHolder {
		RelativeLayout rootLayout;
		LinearLayout titleLayout;
		TextView titleText;
		TextView accountNameText;
		CheckBox checkBox;
	}

}
