/*
 * Backs a ListView of circles from the adapter's own list. Each row's views are cached in a
 * ViewHolder kept as the row's tag. In MODE_JOINABLE a join button is shown, enabled only for
 * circles the user has not joined. The row and the join button both carry the CircleDB as their
 * tag and report clicks to the one listener passed in.
 */
package com.alverio.school.view.circle.mine.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alverio.school.R;
import com.alverio.school.view.view.ChatTextView;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 圈子列表adapter
 */
public class CircleMineAdapter extends BaseAdapter {

  //待加入的圈子列表
  public static int MODE_JOINABLE = 1;

  /**
   * The constructor and setCircles copy entries into this list. getCircles returns the list
   * itself, so a caller that edits it changes the adapter's data.
   */
  private List<CircleDB> circles = new ArrayList<CircleDB>();
  private LayoutInflater inflater;
  private Context context;
  private int mode = 0;
  private View.OnClickListener clickListener;

  /**
   * A null list leaves the adapter empty; the fragment passes null here.
   */
  public CircleMineAdapter(Context context, List<CircleDB> circles, int mode,
      View.OnClickListener clickListener) {
    this.context = context;
    if (this.circles != null && circles != null) {
      this.circles.clear();
      this.circles.addAll(circles);
    }
    this.mode = mode;
    this.clickListener = clickListener;
    inflater = LayoutInflater.from(this.context);
  }

  /**
   * circles must be non-null, because addAll on null throws.
   */
  public void setCircles(List<CircleDB> circles) {
    if (this.circles != null) {
      this.circles.clear();
      this.circles.addAll(circles);
    }
    notifyDataSetChanged();
  }

  public List<CircleDB> getCircles() {
    return circles;
  }

  @Override public int getCount() {
    return circles == null ? 0 : circles.size();
  }

  @Override public Object getItem(int position) {
    return circles == null ? null : circles.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * A row is inflated only when no recycled view is offered. Recycled rows reuse the ViewHolder
   * stored in their tag.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_circle_mine, parent, false);
      holder.icon = (ImageView) convertView.findViewById(R.id.iv_header);
      holder.titleText = (ChatTextView) convertView.findViewById(R.id.tv_title);
      holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);
      holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
      holder.joinToggle = (ToggleButton) convertView.findViewById(R.id.tb_join);
      holder.joinButton = (Button) convertView.findViewById(R.id.bt_join);
      holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_circle);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    CircleDB member = circles.get(position);
    holder.titleText.setSpanRemindText(member.getTitle());
    // The default head image is shown as a placeholder while the cover loads.
    Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head))
        .load(member.getCoverImage()).into(holder.icon);
    // The label and the count are joined with a space, so a circle with 35 users shows the label
    // followed by " 35".
    holder.followText.setText(context.getString(R.string.circle_attention_num) + " " + member.getUserNum());
    holder.numberText.setText(context.getString(R.string.circle_topic) + " " + member.getTopicNum());
    // Any mode other than MODE_JOINABLE, such as the fragment's 0, hides the join button.
    if (mode == MODE_JOINABLE) {
      holder.joinButton.setVisibility(View.VISIBLE);
      // A circle the user has already joined gets a disabled "joined" button, and this branch sets
      // no listener on it.
      if (member.getIsMember()) {
        holder.joinButton.setEnabled(false);
        holder.joinButton.setText(context.getString(R.string.joined));
      } else {
        holder.joinButton.setEnabled(true);
        holder.joinButton.setText(context.getString(R.string.join));
        if(clickListener!=null) {
          holder.joinButton.setTag(member);
          holder.joinButton.setOnClickListener(clickListener);
        }
      }
    } else {
      holder.joinButton.setVisibility(View.GONE);
    }
    // The row tag is what the click listener reads to know which circle was tapped.
    holder.itemLayout.setTag(member);
    holder.itemLayout.setOnClickListener(clickListener);
    return convertView;
  }

  class ViewHolder {
    ImageView icon;
    ChatTextView titleText;
    TextView followText;
    TextView numberText;
    ToggleButton joinToggle;
    Button joinButton;
    RelativeLayout itemLayout;
  }
}
