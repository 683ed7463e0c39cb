/*
 * Binds phone contacts, wrapped in SelectContactBean, to list rows that show an avatar, a name, a
 * relation icon and an optional selection checkbox. With an empty keyword it draws alphabetical
 * section headers by comparing each row's sort-key initial with the row above; otherwise it shows
 * a highlighted match. Rows whose contact is found in SelectActivity.initialContacts are disabled.
 * A tap either toggles selection and reports it to the ContactSelectListener, opens
 * PContactDetailsActivity for a result through the fragment, or simply opens the details screen.
 * Shared state lives in the static collections SelectActivity.initialContacts,
 * SelectActivity.selectedContacts and ContactListFragment.friendBeans.
 */
package com.alverio.school.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.PhoneContactFragment.ContactSelectListener;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PhoneContactAdapter extends BaseAdapter {
    Logger logger = Logger.getLogger(PhoneContactAdapter.class);

    /**
     * The adapter owns this list. setContacts copies into it, so later changes to the caller's
     * list are not seen here.
     */
    private List<SelectContactBean> contacts = new ArrayList<SelectContactBean>();
    private Activity activity = null;
    private Fragment fragment;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private ContactSelectListener listener;
    /**
     * Only the fragment constructor sets this. While it is false, a tap just opens details and no
     * listener is called.
     */
    private boolean showCheckBox = false;
    Intent intent = new Intent();
    private String keyword = "";
    /**
     * Selection mode: 8 caps how many contacts can be selected, and 9 always toggles in place
     * instead of opening details.
     */
    private int mode = 0;


    /**
     * This constructor leaves fragment and listener null and showCheckBox false, so rows only open
     * the details screen.
     */
    public PhoneContactAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        inflater = LayoutInflater.from(this.activity);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Must be called while the fragment is attached, because its activity is captured here for
     * inflating and starting screens. The fragment receives the details result under request code
     * 10010.
     */
    public PhoneContactAdapter(Fragment fragment, ContactSelectListener listener, boolean showCheckBox, int mode) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.listener = listener;
        this.showCheckBox = showCheckBox;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced and the
     * view is refreshed.
     */
    public void setContacts(List<SelectContactBean> contacts) {
        if (contacts == null) {
            return;
        }
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ShowToast", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhoneContactViewHolder holder = null;

        // Each row view is inflated once, and the holder finds its children lazily on first
        // access.
        if (convertView == null) {
            View view = inflater.inflate(R.layout.item_phone_contact_list, null);
            holder = new PhoneContactViewHolder(view);
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (PhoneContactViewHolder) convertView.getTag();
        }

        final SelectContactBean sc = (SelectContactBean) getItem(position);
        LogUtils.logInfo("BlueDebug", "select contact: 000" + sc.isChecked());
        final PhoneContact contact = sc.getPhoneContact();

        List<PhoneContactRelation> relations = contact.getPhoneContactRelations();
        // Only the first relation drives the fallback text and the relation icon.
        final PhoneContactRelation relation = relations != null && relations.size() > 0 ? relations.get(0) : null;


        RelativeLayout itemLayout = holder.getItemLayout();
        final LinearLayout titleLayout = holder.getTitleLayout();
        TextView titleView = holder.getTitleView();
        TextView nameView = holder.getNameView();
        TextView tv_contact_name = holder.getContactNameView();
        ImageView headView = holder.getHeadView();
        ImageView addButton = holder.getAddButton();
        View divider = holder.getDivider();

        // The header is hidden first so a recycled row never keeps a header it does not need.
        titleLayout.setVisibility(View.GONE);


        boolean enable = true;

        if (contact != null) {
            String name = "";
            if (AppUtil.isBlank(keyword)) {
                String py = contact.getNameSortKey1();
                name = contact.getName();

                String key = "", lastKey = "";

                // key is the uppercased first letter of this row's sort key, and lastKey is the
                // same for the previous row; row 0 compares with itself. If the previous row's
                // sort key is blank or null, that lookup throws and lastKey stays empty. This row
                // then gets a header of its own.
                if (!AppUtil.isBlank(py)) {
                    try {
                        key = contact.getNameSortKey1().substring(0, 1).toUpperCase();
                        int lastPosition = position > 0 ? position - 1 : position;
                        lastKey = this.contacts.get(lastPosition).getPhoneContact()
                                .getNameSortKey1().substring(0, 1).toUpperCase();
                    } catch (Exception e) {
                        titleLayout.setVisibility(View.GONE);
                        titleView.setText("");
                        e.printStackTrace();
                    }
                } else {
                    key = "#";
                    nameView.setText("");
                }
                // Example with sort keys "anna", "alex", "bob": row 0 shows "A" because it comes
                // first, row 1 hides its header since A equals A, and row 2 shows "B". A blank
                // sort key gives "#", which never starts a header after row 0.
                if (("#".equals(key) || key.equals(lastKey)) && position != 0) {
                    titleLayout.setVisibility(View.GONE);
                    titleView.setText("");
                } else {
                    if (py != null && py.length() > 0) {
                        String firstCharPattern = py.substring(0, 1);
                        // Only a Latin letter or a character in the common CJK block gets a letter
                        // header. A digit or symbol gets "#" at row 0 and no header anywhere else.
                        if (firstCharPattern.matches("[a-z]")
                                || firstCharPattern.matches("[A-Z]")
                                || firstCharPattern.matches("[\\u4e00-\\u9fa5]")) {
                            titleView.setText(key);
                            titleLayout.setVisibility(View.VISIBLE);
                        } else if (position == 0) {
                            // 第一位置为数字或者特殊字符时，要使用#作为标题
                            titleView.setText("#");
                            titleLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // With a keyword, the name, both sort keys and the keyword go to
                // AppUtil.highlightMatch, and no section headers are drawn.
                String desc = contact.getName();
                String descSortKey1 = contact.getNameSortKey1();
                String descSortKey2 = contact.getNameSortKey2();
                name = AppUtil.highlightMatch(desc, descSortKey1, descSortKey2, keyword);
            }

            // avator
            String avator = contact.getAvator();
            // The text goes through Html.fromHtml, so markup in the name is rendered. A blank name
            // falls back to the first relation's display mobile, or to empty text.
            nameView.setText(Html.fromHtml(AppUtil.isBlank(name) ? (relation != null ? relation.getShowMobile() : "") : name));
            imageLoader.displayImage(AppUtil.isBlank(avator) ? "" : avator, headView, AppUtil.getStatusImageOptions(-1));

            // The checkbox mirrors the bean's checked flag even while it is hidden.
            holder.getCheckBox().setChecked(sc.isChecked());
            if (showCheckBox) {
                holder.getCheckBox().setVisibility(View.VISIBLE);
            } else {
                holder.getCheckBox().setVisibility(View.GONE);
            }

            itemLayout.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.GONE);
        }


        if (relation != null) {
            FriendBean friend = null;
            String profileId = relation.getProfileID();
            // This FriendBean exists only for the friendBeans membership test, so whether contains
            // matches depends on FriendBean's equality.
            if (profileId != null) {
                friend = new FriendBean();
                friend.setProfileId(Long.parseLong(profileId));
            }
            // Relation 0, or a profile ID found in ContactListFragment.friendBeans, shows the
            // friend icon. Relation 1 shows the logo icon, and any other value hides the button.
            // The profile ID must be numeric, since Long.parseLong throws NumberFormatException
            // otherwise.
            if (relation.getRelation() == 0) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageResource(R.drawable.phone_contact_friend);
            } else if (friend != null && ContactListFragment.friendBeans.contains(friend)) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageResource(R.drawable.phone_contact_friend);
            } else {
                if (relation.getRelation() == 1) {
                    addButton.setVisibility(View.VISIBLE);
                    addButton.setImageResource(R.drawable.phone_contact_logo);
                } else {
                    addButton.setVisibility(View.GONE);
                    String avator = contact.getAvator();
                    imageLoader.displayImage(AppUtil.isBlank(avator) ? "" : avator, headView, AppUtil.getStatusImageOptions(-1));
                }
            }
        } else {
            enable = true;
        }
        // The secondary name view is always hidden in this list.
        tv_contact_name.setVisibility(View.GONE);

        final CheckBox checkBox = holder.getCheckBox();

        // 已添加的不可选
        final List<PhoneContactRelation> relationList = contact.getPhoneContactRelations();
        // For each relation, the contact's mobile is set to that relation's number and a probe
        // bean with check type 5 is looked up in initialContacts; a hit disables the row.
        // Otherwise the same probe, now with type 3, is looked up in selectedContacts, and a hit
        // only ends the loop. Because the contact object itself is changed, its mobile afterwards
        // holds the last number probed.
        if (relationList != null && relationList.size() > 0) {
            SelectContactBean scb = new SelectContactBean();
            for (PhoneContactRelation rl : relationList) {
                contact.setMobile(rl.getMobile());
                scb.setCheckType(5);
                scb.setPhoneContact(contact);
                if (SelectActivity.initialContacts.contains(scb)) {
                    enable = false;
                    break;
                } else {
                    scb.setCheckType(3);
                    if (SelectActivity.selectedContacts.contains(scb)) {
                        break;
                    }
                }
            }
        }

        checkBox.setChecked(sc.isChecked());
        // A disabled item layout does not fire click listeners, and none is set for it below.
        itemLayout.setEnabled(enable);

        final boolean finalEnable = enable;
        if (finalEnable) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logInfo("BlueDebug", "select contact: 111");
                    final Intent intent = new Intent();

                    intent.setClass(activity, PContactDetailsActivity.class);
                    intent.putExtra("phoneContact", contact);
                    intent.putExtra("hasCheckBox", showCheckBox);

                    if (showCheckBox) {
                        LogUtils.logInfo("BlueDebug", "select contact: 222");
                        sc.isChecked();
                        // Mode 9, or a contact with at most one number, toggles in place. A
                        // contact with several numbers opens the details screen through the
                        // fragment instead.
                        if (mode == 9 || relationList == null || relationList.size() <= 1) {
                            LogUtils.logInfo("BlueDebug", "select contact: 444");
                            final SelectContactBean selected = (SelectContactBean) getItem(position);
                            // In mode 8 a new selection is refused once selected plus initial
                            // contacts reach 31, for example 20 selected and 11 initial.
                            // Unchecking is always allowed.
                            if (!selected.isChecked() && mode == 8 && SelectActivity.selectedContacts.size() + SelectActivity.initialContacts.size() >= 31) {
                                ToastUtils.getInstance(activity).showToast(R.string.join_meeting_count_limit, 300);
                                return;
                            }
                            // The bean is re-read by position, flipped together with the checkbox,
                            // given check type 3 and passed to the listener. The listener must
                            // therefore have come from the fragment constructor.
                            checkBox.setChecked(!checkBox.isChecked());
                            selected.setChecked(checkBox.isChecked());
                            selected.setCheckType(3);
                            listener.onContactSelected(selected);
                        } else {
                            LogUtils.logInfo("BlueDebug", "select contact: 333");
                            fragment.startActivityForResult(intent, 10010);
                        }
                    } else {
                        LogUtils.logInfo("BlueDebug", "select contact: 555");
                        activity.startActivity(intent);
                    }
                    // The slide transition runs after every branch except the refused selection,
                    // which returns first.
                    AppUtil.transitionSlide(activity);
                }
            });
        }

        return convertView;
    }

    /**
     * Returning false makes the list ask isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // This repeats getView's initialContacts probe but uses check type 3. Like getView, it
        // rewrites the contact's mobile while probing.
        boolean enable = true;
        // 当前item项数据
        PhoneContact contact = ((SelectContactBean) getItem(position)).getPhoneContact();
        List<PhoneContactRelation> relationList = contact.getPhoneContactRelations();
        if (relationList != null && relationList.size() > 0) {
            SelectContactBean scb = new SelectContactBean();
            for (PhoneContactRelation rl : relationList) {
                contact.setMobile(rl.getMobile());
                scb.setCheckType(3);
                scb.setPhoneContact(contact);
                if (SelectActivity.initialContacts.contains(scb)) {
                    enable = false;
                    break;
                }
            }
        }
        return enable;
    }

    /**
     * Each child view is looked up on first use and cached, so a reused row pays for findViewById
     * only once.
     */
    public class PhoneContactViewHolder {
        private View rootView;// root item view.

        private LinearLayout titleLayout;
        private RelativeLayout itemLayout;

        private ImageView headView;
        private TextView nameView;
        private ImageView addButton;
        private View divider;

        private TextView tv_contact_name;
        private TextView titleView;
        private CheckBox checkBox;

        public PhoneContactViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public CheckBox getCheckBox() {
            if (checkBox == null) {
                checkBox = (CheckBox) rootView.findViewById(R.id.cb_select_people);
            }
            return checkBox;
        }

        public LinearLayout getTitleLayout() {
            if (titleLayout == null) {
                titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_contact_title);
            }
            return titleLayout;
        }

        public RelativeLayout getItemLayout() {
            if (itemLayout == null) {
                itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contact_list_item);
            }
            return itemLayout;
        }

        public View getDivider() {
            if (divider == null) {
                divider = rootView.findViewById(R.id.v_phone_contact);
            }
            return divider;
        }

        public ImageView getAddButton() {
            if (addButton == null) {
                addButton = (ImageView) rootView.findViewById(R.id.btn_add);
            }
            return addButton;
        }

        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rootView.findViewById(R.id.tv_phone_contact_name);
            }
            return nameView;
        }

        public TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) rootView.findViewById(R.id.tv_contact_title);
            }
            return titleView;
        }

        public TextView getContactNameView() {
            if (tv_contact_name == null) {
                tv_contact_name = (TextView) rootView.findViewById(R.id.tv_contact_name);
            }
            return tv_contact_name;
        }

        public ImageView getHeadView() {
            if (headView == null) {
                headView = (ImageView) rootView.findViewById(R.id.ib_contact_head);
            }
            return headView;
        }
    }
}
