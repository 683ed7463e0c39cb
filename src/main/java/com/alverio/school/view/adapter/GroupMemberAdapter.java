/*
 * Shows the members of a group as a grid of round avatars with shortened names, and tapping a
 * member opens a details screen. For group rooms (type 2), setPersons reorders the list so the
 * room owner sits near the front. For the same rooms, getView reads each member's affiliation from
 * GroupMemberDaoImp on every bind to show an owner or admin badge. A person named "last_position"
 * at position 0 is drawn as an add button that opens SelectContactActivity. The list given to the
 * constructor or setPersons is stored by reference and reordered in place, and setPersons does not
 * refresh the view, so callers must call notifyDataSetChanged themselves.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.GroupAffiliationComparator;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Activity activity;
    private List<PersonInfo> persons;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private LinearLayout.LayoutParams itemLayoutParams = null;
    /**
     * Cell width in pixels: the screen width minus a density-scaled 106.67 margin, truncated to
     * int and split over four columns. Example: width 1080 at scale 3.0 gives 1080 − 320.01 =
     * 759.99, truncated to 759, and 759 / 4 = 189 by integer division.
     */
    private int itemSize = (int) (MainApplication.screenWidth
            - MainApplication.imageDensityScale.floatValue() * 106.67) / 4;
    /**
     * Scratch fields that each getView call overwrites; they carry nothing from one row to the
     * next.
     */
    private String headUrl = "", name = "";
    private boolean showFlag = false;

    private String roomJid;

    /**
     * Room kind chosen by the caller. A value of 2 turns on owner reordering and badges. For the
     * add button, 0 picks ADD_MEMBERS_TYPE and any other value picks ADD_MULTI_ROOM_MEMBERS_TYPE.
     */
    private int type;

    public GroupMemberAdapter() {
    }

    /**
     * The activity is used for inflating, for starting activities and for resources. Every cell's
     * head view gets the same square itemSize layout params.
     */
    public GroupMemberAdapter(Activity activity,
                              List<PersonInfo> persons, ImageLoader imageLoader, String roomJid,
                              int type) {
        this.activity = activity;
        this.persons = persons;
        this.imageLoader = imageLoader;
        this.type = type;
        this.inflater = LayoutInflater.from(activity);
        this.itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        this.roomJid = roomJid;
    }

    /**
     * For type 2 the list is sorted with GroupAffiliationComparator and the owner is then moved.
     * Other types store the list unchanged.
     */
    public void setPersons(List<PersonInfo> persons) {
        if (type == 2) {
            PersonInfo personInfo1 = null;
            try {
                /**
                 * 根据 领导值 进行排序
                 */
                Collections.sort(persons, new GroupAffiliationComparator(roomJid));

                if (persons != null && persons.size() > 0) {
                    // An explicit Iterator lets the owner be removed inside the loop without a
                    // ConcurrentModificationException. Each member costs one DAO lookup, and
                    // members with no record stay where they are.
                    Iterator<PersonInfo> it = persons.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        PersonInfo personInfo = it.next();
                        GroupMember groupMember = GroupMemberDaoImp.getInstance(
                                MainApplication.getContext()).getGroupInfo(
                                personInfo.getJid() + "", roomJid);
                        if (null != groupMember) {
                            String groupAffiliation = groupMember.getAffiliation();
                            Log.i("chenjie", "第 " + i + " 成员在该群组中的角色: " + groupAffiliation);
                            i++;
                            if ("owner".equals(groupAffiliation)) {
                                personInfo1 = personInfo;
                                it.remove();
                            }

                        }
                    }

                    /*
                     * 把群主头像插入到第二个位置，若第一个不是加号则与第一个对调
                     */
                    if (personInfo1 != null) {
                        // Math.min keeps the index valid when the owner was the only member. In
                        // that case the list is empty after removal and the owner goes to index 0.
                        persons.add(Math.min(1, persons.size()), personInfo1);
                    }
                    // Example: [add, A, Owner, C] becomes [add, A, C], then [add, Owner, A, C]. It
                    // stays that way because the first entry is the add item. By contrast, [A,
                    // Owner, C] becomes [A, C], then [A, Owner, C], and the swap turns it into
                    // [Owner, A, C].
                    if (persons.size() > 1 && !"last_position"
                            .equals(persons.get(0).getName())
                            && personInfo1 != null) {
                        Collections.swap(persons, 0, 1);
                    }
                }
            } catch (UnloginException e) {
                e.printStackTrace();
                if (personInfo1 != null) {
                    persons.add(Math.min(1, persons.size()), personInfo1);
                }
            } catch (AccountException e) {
                e.printStackTrace();
                if (personInfo1 != null) {
                    persons.add(Math.min(1, persons.size()), personInfo1);
                }
            }
            this.persons = persons;
        } else {
            this.persons = persons;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return getPerson(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for a null or empty list. Otherwise a position outside the list throws from
     * List.get.
     */
    public PersonInfo getPerson(int position) {
        if (this.persons == null || this.persons.size() == 0)
            return null;
        else
            return this.persons.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.logInfo("gonggao", "getView-->" + position);
        GroupMemberViewHolder holder;
        final PersonInfo person = this.getPerson(position);
        // Each cell is inflated once and then reused. The holder caches the child lookups, and the
        // head view's square size is applied only at inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_adapter, parent,
                    false);
            holder = new GroupMemberViewHolder();
            holder.headView = (CircleImageView) convertView
                    .findViewById(R.id.iv_group_head);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_group_name);
            holder.adminAvatar = (ImageView) convertView
                    .findViewById(R.id.img_admin_avatar);
            holder.headView.setLayoutParams(itemLayoutParams);

            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }

        //标识群主
        if (this.type == 2) {
            // Badge visibility is set from the member record. Without one, the badge is hidden.
            try {
                // This runs on every bind, so scrolling queries the DAO once per visible member.
                GroupMember groupInfo = GroupMemberDaoImp.getInstance(MainApplication.getContext()).getGroupInfo(person.getJid() + "", roomJid);
                if (null != groupInfo) {
                    String grAffiliation = groupInfo.getAffiliation();
                    if ("owner".equals(grAffiliation)) {
                        // Owner and admin share the same badge view and differ only in the
                        // drawable shown.
                        holder.adminAvatar.setVisibility(View.VISIBLE);
                        String owner = person.getHeadIconUrl();
                        holder.adminAvatar.setImageResource(R.drawable.avatar_owner);
                    } else if ("admin".equals(grAffiliation)) {
                        holder.adminAvatar.setImageResource(R.drawable.avatar_admin);
                        holder.adminAvatar.setVisibility(View.VISIBLE);
                    }else{
                        holder.adminAvatar.setVisibility(View.GONE);
                    }
                } else {
                    holder.adminAvatar.setVisibility(View.GONE);
                }
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }
        // Listeners are set again on every bind because cells are recycled. For the add entry, the
        // branch below replaces this listener.
        if (person != null) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("orgMembSumInfo", person);
                    activity.startActivity(intent);
                    AppUtil.transitionSlide(activity);

                }
            });
            name = person.getName();
            if (!AppUtil.isBlank(name)) {
                String displayName = name;
                // Names longer than four characters are cut to three characters plus an ellipsis.
                // For example, "Alexander" shows as "Ale...", while a four-character name is shown
                // whole.
                if (name.length() > 4) {
                    displayName = name.substring(0, 3) + "...";
                }
                holder.nameView.setText(displayName);
            } else {
                holder.nameView.setText("");
            }
            headUrl = person.getHeadIconUrl();
            // A null URL is passed as "". People of type 1 use the chat image options and everyone
            // else uses the status options, both keyed by sex.
            imageLoader.displayImage(headUrl == null ? "" : headUrl,
                    holder.headView, person.getType() == 1 ? AppUtil
                            .getChatImageOptions(person.getSex()) : AppUtil
                            .getStatusImageOptions(person.getSex()));

            // The text colour is reset to black on every bind because a recycled cell may have
            // been the violet add button.
            holder.nameView.setTextColor(activity.getResources().getColor(
                    R.color.black));

            // The sentinel becomes the add button only at position 0. Its drawable, violet colour
            // and "add" label overwrite the avatar and name set above.
            if (!AppUtil.isBlank(name) && position == 0
                    && "last_position".equals(name)) {
                holder.headView.setImageResource(R.drawable.btn_group_add_selector);
                holder.nameView.setTextColor(activity.getResources().getColor(
                        R.color.theme_violet));
                holder.nameView.setText(R.string.add);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records an analytics event with MobclickAgent before launching the
                        // contact picker.
                        MobclickAgent.onEvent(activity, "DisscussionSettingAdd");
                        Intent intent = new Intent(activity,
                                SelectContactActivity.class);
                        intent.putExtra(
                                "create_type",
                                type == 0 ? SelectContactActivity.ADD_MEMBERS_TYPE
                                        : SelectContactActivity.ADD_MULTI_ROOM_MEMBERS_TYPE);
                        intent.putExtra("roomJid", roomJid);
                        // Request code 10 returns to the hosting activity's onActivityResult. The
                        // room JID travels in the intent.
                        activity.startActivityForResult(intent, 10);
                        AppUtil.transitionSlide(activity);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Holds a cell's three child views so getView can skip findViewById when a cell is reused.
     */
    private class GroupMemberViewHolder {
        CircleImageView headView;
        TextView nameView;
        ImageView adminAvatar;
    }
}
