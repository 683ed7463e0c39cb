/*
 * Renders PersonInfo rows, each with a head image and a name in which the current filter text is
 * highlighted, and adds an index header above the first row of each initial-letter group. getView
 * recycles rows through a PersonViewHolder and compares the first letter of each row's first sort
 * key with the previous row's. It shows a header only where that letter changes, and always at the
 * top of the list. setFilterText stores new filter text and redraws the visible rows.
 */
package com.alverio.school.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;

import java.util.List;

public class SelectPersonAdapter extends BaseAdapter {

	/**
	 * An empty string means no filter, and getView then shows the plain name instead of the
	 * highlighted one.
	 */
	private String filterText = "";
	private Context context;
	private LayoutInflater inflater;
	private List<PersonInfo> persons;
	/**
	 * Holds the holder of the row being bound; it is reassigned on every getView call, so it only
	 * has meaning within one call.
	 */
	private PersonViewHolder holder;
	private ImageLoader imageLoader;

	public SelectPersonAdapter(List<PersonInfo> persons, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.persons = persons;
		imageLoader = ImageLoader.getInstance();
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
		notifyDataSetChanged();
	}

	/**
	 * 作用：返回一共展示了多少条数据
	 */
	@Override
	public int getCount() {
		return persons != null ? persons.size() : 0;
	}

	/**
	 * 作用：每一个item
	 */
	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder as a tag, set below when the row is first inflated.
		if (convertView != null) {
			holder = (PersonViewHolder) convertView.getTag();
		} else {
			holder = new PersonViewHolder();
			convertView = inflater.inflate(R.layout.item_select_person, null);
			holder.headView = (CircleImageView) convertView.findViewById(R.id.img_person_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_person_name);
			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_person_title);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_person_title);
			convertView.setTag(holder);
		}
        PersonInfo personInfo = null;
		// A null entry leaves a recycled row showing what it showed at its last binding.
		if (persons.get(position) != null) {
            personInfo = persons.get(position);
			// 高亮匹配字符串
            String text = "".equals(filterText) ? personInfo.getName() : AppUtil.highlightMatch(personInfo.getName(), personInfo.getNameSortKey1(), personInfo.getNameSortKey2(), filterText);

			// The text goes through Html.fromHtml, so any markup from the highlight step is
			// rendered, not shown as raw tags.
			holder.nameView.setText(Html.fromHtml(text));
			
			// 得到该名字的首字母
            String sortKey = personInfo.getNameSortKey1();
			String index = "";
            String preIndex = "";
            if (!AppUtil.isBlank(sortKey)) {
                try {
                    index = personInfo.getNameSortKey1().substring(0, 1).toUpperCase();
                    // For the first row the previous row is the row itself, so index and preIndex
                    // match, and the position == 0 check below is what gives it a header. Example:
                    // previous key "li" and current key "wang" give preIndex L and index W, so a W
                    // header is shown.
                    String lastSortKey = persons.get(position > 0 ? position - 1 : position).getNameSortKey1();
                    if (!AppUtil.isBlank(lastSortKey)) {
                        preIndex = lastSortKey.substring(0, 1).toUpperCase();
                    }
                } catch (Exception e) {
                    // After any exception here the header is hidden, and index and preIndex keep
                    // whatever was set before the throw; the branch below may still show the
                    // header again.
                    holder.titleView.setVisibility(View.GONE);
                    holder.titleLayout.setVisibility(View.GONE);
                    holder.titleView.setText("");
                    e.printStackTrace();
                }
            } else {
                // A blank sort key puts the row under '#' and also blanks the name that was set
                // above.
                index = "#";
                holder.nameView.setText("");
            }
			
			// 判断当前首字母与前一个首字母是否一样
			if((!"#".equals(index) && !index.equals(preIndex)) || position == 0) { // 不一样
				holder.titleView.setVisibility(View.GONE);
				holder.titleLayout.setVisibility(View.GONE);
				holder.titleView.setText("");
				// 首字符为英文字母或中文时显示首字母，否则只在第一项显示 #
                if (sortKey != null && sortKey.length() > 0) {
                    String firstChar = sortKey.substring(0, 1);
                    if(firstChar.matches("[a-z]") || firstChar.matches("[A-Z]") || firstChar.matches("[\\u4e00-\\u9fa5]")) {
						holder.titleView.setText(index);
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleLayout.setVisibility(View.VISIBLE);
					} else {
                        // Example: a key starting with '3' has index "3", which differs from the
                        // previous initial, yet no header is shown here unless this is the top
                        // row, where '#' is shown instead.
                        if (position == 0) {
                            holder.titleView.setText("#");
                            holder.titleView.setVisibility(View.VISIBLE);
                            holder.titleLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
			} else {
				holder.titleView.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleView.setText("");
			}
            // The head image falls back to an empty URL when none is set, and its display options
            // are chosen from the person's sex.
            imageLoader.displayImage(persons.get(position).getHeadIconUrl() != null ? persons.get(position).getHeadIconUrl() : "", holder.headView,
                    AppUtil.getSexImageOptions(persons.get(position).getSex()));
        }
		return convertView;
	}

	class PersonViewHolder {
		CircleImageView headView;
		TextView nameView;
		TextView titleView;
		LinearLayout titleLayout;
	}

}
