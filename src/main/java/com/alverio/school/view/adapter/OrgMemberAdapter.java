/*
 * Shows organisations as rows with a name, plus an icon when the auth value equals 2. A null list
 * counts as empty, and getView reuses recycled rows through a holder kept in the row's tag.
 */
package com.alverio.school.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import java.util.List;

public class OrgMemberAdapter extends BaseAdapter {
	
	/**
	 * While this is null, the adapter reports zero rows, so no row views are requested.
	 */
	List<OrgInfo> orgs;
	private LayoutInflater inflater; 

	@Override
	public int getCount() {
		if(orgs == null){
			return 0;
		}else{
			return orgs.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(orgs == null){
			return null;
		}else{
			return orgs.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrgMemberHolder holder;
		// No recycled row is available, so a new row is inflated and its child views are looked up
		// once and cached in the holder.
		if(convertView == null){
			holder = new OrgMemberHolder();
			// The inflater is created from the parent's context on the first inflation and reused
			// after that.
			if(inflater == null){
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.item_msg_update_content, null);
			holder.childLayout = (LinearLayout)convertView.findViewById(R.id.ll_msg_update_content_child);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_orgMember_name);
			holder.authIcon = (ImageView)convertView.findViewById(R.id.iv_orgMember_auth);
			convertView.setTag(holder);
		}else{
			holder = (OrgMemberHolder)convertView.getTag();
		}
		holder.nameText.setText(orgs.get(position).getName());
		holder.authIcon.setVisibility(orgs.get(position).getAuth()==2?View.VISIBLE:View.GONE);
		
		// Visibility is set on every call because recycled rows keep old settings. With 3 rows,
		// row 0 shows line_first_01, rows 1 and 2 show line_first_02, and only row 2 shows
		// line_last.
		convertView.findViewById(R.id.line_first_01).setVisibility(position==0?View.VISIBLE:View.GONE);
		convertView.findViewById(R.id.line_first_02).setVisibility(position==0?View.GONE:View.VISIBLE);
		convertView.findViewById(R.id.line_last).setVisibility(position+1==orgs.size()?View.VISIBLE:View.GONE);
		return convertView;
	}
	
	class OrgMemberHolder{
		LinearLayout childLayout;
		TextView nameText;
		ImageView authIcon;
	}

}
