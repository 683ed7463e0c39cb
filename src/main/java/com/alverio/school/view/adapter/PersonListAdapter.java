/*
 * Shows PersonInfo entries as rows with an ImageLoader avatar and a name, and a tap opens
 * DetailsActivity with the person passed as the orgMembSumInfo extra. Rows reuse a
 * PersonViewHolder kept in the view tag, and only the last row hides its bottom divider.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.DetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

/**
 * 人员列表的适配器
 */
public class PersonListAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams layoutParams = null;
    private List<PersonInfo> persons;
    private int itemSize;
    private Activity activity;
    /**
     * Scratch fields overwritten on each getView call; they hold the last bound row's values, not
     * per-row state.
     */
    private String headIconUrl = "";
    private String name = "";
    /**
     * Stays null if getInstance throws, since both exceptions are only printed.
     */
    private UserInfoDaoImp userInfoDao;

    public PersonListAdapter(Activity activity, ImageLoader imageLoader, List<PersonInfo> persons) {

        this.activity = activity;
        // Splits the screen width into six cells after removing a scaled 38.66 margin and five
        // grid spacings; for example width 1080, scale 3 and spacing 10 give (int)(1080 - 115.98 -
        // 50) = 914, then 914 / 6 = 152.
        itemSize = (int) (MainApplication.screenWidth - MainApplication.imageDensityScale.floatValue() * 38.66 -
                activity.getResources().getDimension(R.dimen.dgrid_hor_spacing) * 5.0F) / 6;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(activity);
        this.persons = persons;
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        try {
            userInfoDao = UserInfoDaoImp.getInstance(activity);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);
    }

    public PersonInfo getPerson(int position) {
        // Returns null for a null or empty list; any other out-of-range position throws.
        return persons == null || persons.size() == 0 ? null : persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PersonInfo person = getPerson(position);
        PersonViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_readperson_adapter, parent, false);
            viewHolder = new PersonViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_person_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_person_name);
            viewHolder.divider = convertView.findViewById(R.id.line_buttom);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PersonViewHolder) convertView.getTag();
        }

        // Without a person, the name, avatar and click handler are not rebound on this row.
        if (person != null) {
            name = person.getName();
            headIconUrl = person.getHeadIconUrl();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,DetailsActivity.class);
                    // putExtra accepts the person here only because PersonInfo is Serializable or
                    // Parcelable.
                    intent.putExtra("orgMembSumInfo",person);
                    activity.startActivity(intent);
                    AppUtil.transitionSlide(activity);
                }
            });
            // A blank name clears the text view.
            if (!AppUtil.isBlank(name)) {
                viewHolder.nameText.setText(name);          /************* 设置姓名 ************/
            } else {
                viewHolder.nameText.setText("");
            }

            /************* 设置头像 ************/
            imageLoader.displayImage(headIconUrl == null ? "" : headIconUrl, viewHolder.avatar,
                    AppUtil.getSexImageOptions(person.getSex()));
        }
        // Only the last row hides its divider, for example position 3 of 4 persons; others set it
        // visible again because the view may be recycled.
        if(position+1 == persons.size()){
            viewHolder.divider.setVisibility(View.GONE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class PersonViewHolder {
        ImageView avatar;
        TextView nameText;
        View divider;
    }

}
