/*
 * Shows the image groups that the caller passes as a parcelable list under IMGS_KEY. Each row
 * shows the group's cover image, folder name and image count, plus a check mark on the selected
 * group. Tapping a group that is not yet selected makes it the only checked one and posts its
 * position to SelectImageActivity's static handler before closing, while tapping the selected
 * group just closes. Cancel, the back key and the left navigation button all lead to
 * AppUtil.refreshPersonNames.
 */
package com.alverio.school.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.adapter.ImageListAdapter;
import com.alverio.school.view.view.MyImageView;

import java.util.ArrayList;

public class SelectGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView picList;
	/**
	 * Groups from the launching intent, read by the adapter and updated in place by item clicks,
	 * so row positions equal list indices.
	 */
	private ArrayList<ImageBean> imgs;
	private SelectGroupAdapter spAdapter;
	public static final String IMGS_KEY = "SELECT_PIC_KEY";
	private TextView cancelBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		StatusBarUtil.setDefaultStatusBarColor(SelectGroupActivity.this);
		findViews();
		MainApplication.addActivity(SelectGroupActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(SelectGroupActivity.this);
	}

	private void findViews(){
		picList = (ListView) findViewById(R.id.activity_select_group_dir_list);
		Intent intent = getIntent();
		if (intent != null) {
			imgs = intent.getParcelableArrayListExtra(IMGS_KEY);
		}
		// The adapter is created after imgs is read because getCount and getView index straight
		// into imgs.
		spAdapter = new SelectGroupAdapter(this);
		picList.setAdapter(spAdapter);
		picList.setOnItemClickListener(this);
		cancelBtn = (TextView)findViewById(R.id.activity_select_group_cancel);
		cancelBtn.setText(getResources().getString(R.string.cancel));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectGroupActivity.this.finish();
				AppUtil.refreshPersonNames(mContext);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ImageBean imgBean = imgs.get(position);
		if (!imgBean.isChecked()) {
			imgBean.setChecked(true);
			// Clearing every other flag keeps at most one group checked; with three groups and
			// position 1, groups 0 and 2 become unchecked.
			int lenth = imgs.size();
			for (int i = 0; i < lenth; i++) {
				if (i != position) {
					imgs.get(i).setChecked(false);
				}
			}
			// tell the image picker which group was chosen
			Message message = Message.obtain();
			// The picker's handler receives what 1 with arg1 holding the chosen index, which
			// follows the same order as imgs.
			message.what = 1;
			message.arg1 = position;
			SelectImageActivity.mHandler.sendMessage(message);
		}
		// Runs in both branches, so tapping the already checked group only closes the screen.
		finish();
		AppUtil.refreshPersonNames(mContext);
		spAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	class SelectGroupAdapter extends ImageListAdapter{
		LayoutInflater inflater;
		public SelectGroupAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			// A recycled row reuses the holder stored in its tag, which skips the view lookups.
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.select_group_item, null);
				holder.icon = (MyImageView) convertView.findViewById(R.id.friends_group_icon);
				holder.name = (TextView) convertView.findViewById(R.id.friends_group_name);
				holder.pics = (TextView) convertView.findViewById(R.id.friends_group_pics);
				holder.check = (ImageView) convertView.findViewById(R.id.friends_group_check);
				convertView.setTag(holder);
			}else {
				holder = (GroupViewHolder)convertView.getTag();
			}
			
			ImageBean imgbean = imgs.get(position);
			String totalNum = Integer.toString(imgbean.getImageCount());
			// Wraps the count in full-width parentheses, so 12 becomes "（12）".
			holder.pics.setText(String.format("（%1$s）", totalNum));
			
			
			Uri firstImage = imgbean.getTopImagePath();
			if (firstImage != null) {
				imageLoader.displayImage(firstImage.toString(), holder.icon, MainApplication.loadFailedOptions);
			}
			String name = imgbean.getFolderName();
			holder.name.setText(name);
			// INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or
			// not they are selected.
			holder.check.setVisibility(imgbean.isChecked() ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
		
		 final class GroupViewHolder{
			MyImageView icon;
			TextView name;
			TextView pics;
			ImageView check;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		// Returning false leaves the key unhandled, so the default back handling still runs after
		// the refresh.
		return false;
	}
}
