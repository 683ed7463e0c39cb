/*
 * Shows organizations found by a search and lets the user join them. Each bind checks the app-wide
 * lists in MainApplication to style the join button as joined, already requested or joinable. A
 * tap on that button may flag the org to show a code field and reports to the ApplyListener, while
 * the code field's own button reports to the JoinListener. Both listeners receive the whole row
 * view, which markRequested later uses to restyle that row's button. FocusTouchListener records
 * which row's code field was last touched so focus can follow it across rebinds.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

import java.util.ArrayList;
import java.util.List;

public class OrgSearchAdapter extends BaseAdapter {

	/**
	 * 定义接口
	 * 
	 */
	public interface JoinListener {
		/**
		 * v is the row view rather than the tapped button, and i is the row position.
		 */
		void onJoin(View v, OrgInfo orgInfo, int i);
	}

	public interface ApplyListener {
		void onApply(View v, OrgInfo orgInfo, int i);
	}

	/**
	 * Child views are cached as the row tag; markRequested reads this holder back from a row view.
	 */
	public class OrgViewHolder {

		public ImageView logoView;
		public TextView nameView;
		public ImageView authIcon;
		public TextView numberText;
		public Button joinButton;
		public RelativeLayout joinLayout;
		public EditText codeEdit;
		public Button applyButton;
	}

	private Activity activity;

	List<OrgInfo> orgs;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private JoinListener joinListener;
	private ApplyListener applyListener;

	public OrgSearchAdapter() {
		super();
	}

	public OrgSearchAdapter(Activity activity, List<OrgInfo> lists) {
		this.activity = activity;
		this.orgs = lists;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 更新数据
	 * 
	 * @param orgInfos
	 */
	public void replaceOrgs(List<OrgInfo> orgInfos) {
		if (orgInfos == null) {
			return;
		}
		// The copy keeps the data when orgInfos is the adapter's own list, which clear would
		// otherwise empty before addAll reads it.
		List<OrgInfo> tempArrayList = new ArrayList<OrgInfo>();

		tempArrayList.addAll(orgInfos);

		if (tempArrayList != null) {
			this.orgs.clear();
			this.orgs.addAll(tempArrayList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (orgs == null)
			return 0;
		return orgs.size();
	}

	@Override
	public Object getItem(int position) {
		if (orgs == null || orgs.size() == 0)
			return null;
		return orgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrgViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new OrgViewHolder();
			convertView = inflater.inflate(R.layout.item_search_join_org, parent, false);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_item_search_join_org);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_search_nums);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_search_join_org_name);
			viewHolder.authIcon = (ImageView) convertView.findViewById(R.id.iv_is_auth);
			viewHolder.joinButton = (Button) convertView.findViewById(R.id.tv_search_nickname);
			viewHolder.joinLayout = (RelativeLayout) convertView.findViewById(R.id.rl_join);
			viewHolder.codeEdit = (EditText) convertView.findViewById(R.id.et_join_code);
			viewHolder.applyButton = (Button) convertView.findViewById(R.id.btn_join);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrgViewHolder) convertView.getTag();
		}

		// Captured so listeners receive the row, whose tag is the holder, rather than the clicked
		// button.
		final View rowView = convertView;

		final OrgInfo org = (OrgInfo) getItem(position);
		if (org != null) {

			// A null logo becomes an empty URI, leaving the image to the orgOptions display
			// settings.
			imageLoader.displayImage((org.getLogo() == null) ? "" : org.getLogo(), viewHolder.logoView, MainApplication.orgOptions);
			viewHolder.numberText.setText(String.format(activity.getString(R.string.member_number_unit), org.getScale()));
			viewHolder.nameView.setText(org.getName());

			// Only auth value 2 shows the badge; otherwise it is hidden so recycled rows lose it.
			if (org.getAuth() == 2) {
				viewHolder.authIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.authIcon.setVisibility(View.GONE);
			}
			// A probe holding just the org id; contains compares it against the stored
			// applications through OrgApplyInfo.equals.
			OrgApplyInfo orgApplyInfo = new OrgApplyInfo();
			orgApplyInfo.setOrgId(org.getOrgId());

			// Membership is checked first, so an org that is both joined and applied for shows as
			// joined.
			if (MainApplication.orgInfos != null && MainApplication.orgInfos.contains(org)) {
				viewHolder.joinButton.setText(R.string.joined);
				viewHolder.joinButton.setTextColor(activity.getResources().getColor(R.color.org_requsted));
				viewHolder.joinButton.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.joinButton.setEnabled(false);
			} else if (MainApplication.orgApplyInfos != null && MainApplication.orgApplyInfos.contains(orgApplyInfo)) {
				viewHolder.joinButton.setText(R.string.requsted);
				viewHolder.joinButton.setTextColor(activity.getResources().getColor(R.color.org_requsted));
				viewHolder.joinButton.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.joinButton.setEnabled(false);
			} else {
				// The button is enabled and restyled in full because a recycled row may carry the
				// disabled look of a joined or requested org.
				viewHolder.joinButton.setEnabled(true);
				viewHolder.joinButton.setText(R.string.join);
				viewHolder.joinButton.setTextColor(activity.getResources().getColor(R.color.white));
				viewHolder.joinButton.setBackgroundResource(R.drawable.btn_green_selector);
			}

			// 申请按钮
			viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Agree type 1 only sets a flag on the org object; this handler does not
					// redraw, so the code field appears when the row is next bound.
					if (org.getAgreeType() == 1) {
						org.setShowCodeEdit(true);
					}
					// This button reports to applyListener, while applyButton below reports to
					// joinListener.
					applyListener.onApply(rowView, org, position);
				}
			});

			// 加入按钮
			viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					joinListener.onJoin(rowView, org, position);
				}
			});
		}

		// A new touch listener on each bind ties the field to this position, and focus is cleared
		// first so a recycled field does not keep focus that belonged to another row.
		viewHolder.codeEdit.setOnTouchListener(new FocusTouchListener(position));
		viewHolder.codeEdit.clearFocus();
		if (position == selectedPosition) {
			viewHolder.codeEdit.requestFocus();
		}

		// INVISIBLE keeps the join button's space in the layout while the code layout shows,
		// whereas GONE removes the code layout's space entirely.
		if (org.isShowCodeEdit()) {
			viewHolder.joinLayout.setVisibility(View.VISIBLE);
			viewHolder.joinButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.joinLayout.setVisibility(View.GONE);
			viewHolder.joinButton.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 给当前的view添加点击事件
	 * 
	 * @param listener
	 */
	public void setJoinListener(JoinListener listener) {
		this.joinListener = listener;
	}

	public void setApplyListener(ApplyListener lister) {
		this.applyListener = lister;
	}

	/**
	 * Returns false so the EditText still handles the touch itself; only a lifted finger records
	 * the position.
	 */
	private class FocusTouchListener implements View.OnTouchListener {

		private int position;

		public FocusTouchListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				selectedPosition = position;
			}
			return false;
		}
	}

	/**
	 * -1 means no code field has been touched yet, since positions start at 0.
	 */
	int selectedPosition = -1;

	/**
	 * 处理申请过的节点
	 * 
	 * @param requestView 申请节点
	 */
	public void markRequested(View requestView) {
		// The row passed must be one built by getView, because its tag is cast to OrgViewHolder.
		// The new style lasts only until the row is bound again and getView restyles it from the
		// shared lists.
		if (requestView == null) {
			return;
		}
		OrgViewHolder viewHolder = (OrgViewHolder) requestView.getTag();
		viewHolder.joinButton.setText(R.string.requsted);
		viewHolder.joinButton.setTextColor(activity.getResources().getColor(R.color.org_requsted));
		viewHolder.joinButton.setBackgroundResource(R.color.org_requsted_bg);
		viewHolder.joinButton.setEnabled(false);
	}
}
