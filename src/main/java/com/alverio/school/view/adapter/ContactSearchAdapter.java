/*
 * Binds contact search results into list rows, each with a section title, avatar, highlighted
 * name, selection checkbox and a per-section "more" button. It reports picks and requests for more
 * results through two listener interfaces. Callers load rows with updateContacts, which replaces
 * the list and keyword, and getView then draws each row from that list. Selection state is shared
 * through static collections: checked flags are copied in from
 * SelectContactActivity.selectedContacts, and toggled beans are written back into
 * ContactListFragment.contactBeans. A bean without person info is a placeholder row whose link
 * calls onSearchMore with group 0.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAdapter extends BaseAdapter {

    /**
     * Row data, and its order defines the sections, because getView reads neighbouring entries by
     * index to place headers and "more" buttons. It is null only after the no-argument
     * constructor, and then getCount reports 0.
     */
    private List<SelectContactBean> contacts;
    private LayoutInflater inflater;
    private SearchMoreListener searchListener;
    private ImageLoader imageLoader;

    /**
     * Last search term. It is passed to AppUtil.highlightMatch for names and sent back in every
     * onSearchMore call.
     */
    private String keyword = "";
    private ArticleSearchListener articleListener;

    private boolean checkable = false;
    /**
     * When true, getView hides the separator and the "more" button on every contact row and
     * attaches no more-click handler.
     */
    private boolean hideMore = false;

    private Activity activity;

    /**
     * The value 2 turns off the getView filter that hides the current user and people already in
     * GroupSettingActivity.groupPreofiles.
     */
    private int activityType;
    
    private View.OnClickListener clickListener;


    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
    
    /**
     * The given list is kept by reference, not copied, so when updateContacts clears and refills
     * it the caller's own list changes too.
     */
    public ContactSearchAdapter(Activity activity, ArticleSearchListener articleListener, List<SelectContactBean> selectContactBeans
            , int activityType, View.OnClickListener clickListener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
        this.articleListener = articleListener;
        this.contacts = selectContactBeans;
        this.activityType = activityType;
        this.clickListener = clickListener;
    }

    public ContactSearchAdapter() {
    }

    /**
     * Replaces the rows in place and redraws. Null input is ignored, which keeps both the old rows
     * and the old keyword. contacts must already be non-null, which only the five-argument
     * constructor provides.
     */
    public void updateContacts(List<SelectContactBean> selectContactBeans, String keyword) {
        if (selectContactBeans == null) {
            return;
        }

        // The copy lets a caller pass this adapter's own list: clearing contacts first and then
        // reading from it would otherwise leave both empty.
        List<SelectContactBean> newContacts = new ArrayList<SelectContactBean>();
        newContacts.addAll(selectContactBeans);

        if (newContacts != null) {
            contacts.clear();
            contacts.addAll(newContacts);
        }

        this.keyword = keyword;

        notifyDataSetChanged();
    }

    public int getCount() {

        if (contacts == null) {
            return 0;
        }

        return contacts.size();
    }

    /**
     * Returns null when there is no list; a position outside the list still throws from List.get.
     */
    public Object getItem(int position) {
        if (contacts == null) {
            return null;
        }

        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setHideMore(boolean hideMore) {
        this.hideMore = hideMore;
    }

    public void setSearchListener(SearchMoreListener listener) {
        this.searchListener = listener;
    }

    /**
     * Every visibility and enabled state is set again on each call, because a recycled view keeps
     * whatever the previous row left on it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;

        if (convertView == null) {
            holder = new ContactViewHolder();

            convertView = inflater.inflate(R.layout.item_search_select, parent,
                    false);

            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_people);

            holder.emptyLayout = (LinearLayout)
                    convertView.findViewById(R.id.ll_empty_item);

            holder.searchAllView = (TextView) convertView.findViewById(R.id.tv_search_all);

            holder.headIcon = (ImageView) convertView
                    .findViewById(R.id.iv_item_search);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_search_title);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_search_name);

            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_search_nickname);

            holder.moreButton = (Button) convertView
                    .findViewById(R.id.btn_search_more);

            holder.lineView = convertView.findViewById(R.id.v_line);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Set when this row is filtered out as the current user or an existing group member; later
        // it also forces the separator and the more button off.
        boolean skip = false;


        final SelectContactBean contact = (SelectContactBean) getItem(position);
        // indexOf matches by equals, so an equal bean in the shared selection list passes its
        // checked flag to this row's bean before the checkbox is drawn.
        final int selectIndex = SelectContactActivity.selectedContacts.indexOf(contact);
        if (selectIndex != -1) {
            SelectContactBean beforeSelectBean = SelectContactActivity.selectedContacts.get(selectIndex);
            contact.setChecked(beforeSelectBean.isChecked());
        }

        if (contact != null) {
            final PersonInfo personinfo = contact.getPersonInfo();

            // Placeholder bean: the row switches to the empty layout, whose underlined text calls
            // onSearchMore with group 0, and none of the contact views are bound.
            if (personinfo == null) {
                holder.container.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                holder.emptyLayout.setVisibility(View.VISIBLE);

                String html = "<u>本地无搜索结果，到服务器去搜索</>";
                holder.searchAllView.setText(Html.fromHtml(html));
                holder.searchAllView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (searchListener != null) {
                            searchListener.onSearchMore(keyword, 0);
                        }
                    }
                });
            } else {
                holder.emptyLayout.setVisibility(View.GONE);
                holder.checkBox.setChecked(contact.isChecked());
                holder.checkBox.setVisibility(View.VISIBLE);
                // For the jid "sec.y" in any selectMode other than 0, the checkbox is hidden but
                // keeps its space (INVISIBLE) and the row is disabled. The else branch re-enables
                // rows that come back from recycling.
                if (personinfo.getJid() != null && personinfo.getJid().equals("sec.y")
                        && SelectContactActivity.selectMode != 0) {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.container.setEnabled(false);
                } else {
                    holder.container.setEnabled(true);
                }

                // Outside activityType 2, the signed-in person is hidden and marked skip, and so
                // is anyone whose profile id, as a string, is in
                // GroupSettingActivity.groupPreofiles.
                if (activityType != 2
                        && (personinfo.getProfileId() == MainApplication.currentPerson
                        .getProfileId() || GroupSettingActivity.groupPreofiles
                        .contains(String.valueOf(personinfo.getProfileId())))) {
                    holder.container.setVisibility(View.GONE);
                    skip = true;

                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    // Section headers. Row 0 of any type other than 6 gets the contact list title.
                    // A type 6 row gets the member title when it is first or follows a non-6 row,
                    // and a type 3 row gets the call-contacts title when it follows a non-3 row.
                    // Example: types [1,1,6,6,3] put headers on rows 0, 2 and 4.
                    if (position == 0 && contact.getCheckType() != 6) {
                        holder.titleView.setText(R.string.contact_list);
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else if (position == 0 && contact.getCheckType() == 6
                            || contact.getCheckType() == 6
                            && ((SelectContactBean) getItem(position - 1)).getCheckType() != 6) {
                        holder.titleView.setText(R.string.moos_member);
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else if (position == 0 && contact.getCheckType() == 3
                            || contact.getCheckType() == 3
                            && ((SelectContactBean) getItem(position - 1)).getCheckType() != 3) {
                        holder.titleView.setText(R.string.call_contacts);
                        holder.titleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.titleView.setVisibility(View.GONE);
                    }

                    String headIconUrl = personinfo.getHeadIconUrl() == null ? ""
                            : personinfo.getHeadIconUrl();

                    // Person type 1 uses the chat image options and every other type uses the
                    // status options; both sets are chosen by sex.
                    if (personinfo.getType() == 1) {
                        imageLoader.displayImage(
                                headIconUrl,
                                holder.headIcon,
                                AppUtil.getChatImageOptions(personinfo
                                        .getSex()));
                    } else {
                        imageLoader.displayImage(
                                headIconUrl,
                                holder.headIcon,
                                AppUtil.getStatusImageOptions(personinfo
                                        .getSex()));
                    }

                    // The name is marked up against the keyword and rendered as HTML. A blank
                    // result clears the text.
                    String name = AppUtil.highlightMatch(personinfo.getName(),
                            personinfo.getNameSortKey1(),
                            personinfo.getNameSortKey2(), keyword);

                    if (!AppUtil.isBlank(name)) {
                        CharSequence text = Html.fromHtml(name);
                        holder.nameView.setText(text);
                    } else {
                        holder.nameView.setText("");
                    }

                    String userName = "";

                    if (!AppUtil.isBlank(userName)) {
                        holder.nicknameView.setText(userName);
                        holder.nicknameView.setVisibility(View.VISIBLE);
                    } else {
                        holder.nicknameView.setVisibility(View.GONE);
                    }

                    // The checkbox travels in the container's tag, so the click handler toggles
                    // the checkbox of the view that was clicked, even after that view is recycled.
                    holder.container.setTag(holder.checkBox);
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox) v.getTag();
                            checkBox.setChecked(!checkBox.isChecked());
                            contact.setChecked(checkBox.isChecked());
                            // A plain contact gets checkType 1 on click. Types 3 and 6 keep their
                            // type, so the row stays in its section and its "more" group.
                            if (contact.getCheckType() != 3 && contact.getCheckType() != 6) {
                                contact.setCheckType(1);
                            }

                            // isCancel is false for both checking and unchecking; the new state is
                            // carried on the bean itself.
                            articleListener.onArticleSearchSelected(contact, false);
                            // Writes the changed bean back into ContactListFragment's shared list
                            // at the equal entry, if there is one.
                            int index = ContactListFragment.contactBeans.indexOf(contact);
                            if (index != -1) {
                                ContactListFragment.contactBeans.set(index, contact);
                            }
                        }
                    });


                }


                // Rules for the "more" button and separator, tried in order. Skipped rows hide
                // everything. The last row, and the last row before a type 6 or type 3 run, show
                // the button. A row whose entry three places back has the same type is hidden. Any
                // other row is shown without the button.
                if (hideMore) {
                    holder.lineView.setVisibility(View.GONE);
                    holder.moreButton.setVisibility(View.GONE);
                } else {
                    if (skip) {
                        holder.container.setVisibility(View.GONE);

                        holder.lineView.setVisibility(View.GONE);

                        holder.moreButton.setVisibility(View.GONE);
                    } else if (contacts.size() - 1 == position) {
                        holder.moreButton.setVisibility(View.VISIBLE);

                        holder.lineView.setVisibility(View.VISIBLE);
                    } else if (contacts.size() > position + 1
                            && ((SelectContactBean) getItem(position + 1)).getCheckType() == 6 && contact.getCheckType() != 6) {
                        holder.moreButton.setVisibility(View.VISIBLE);

                        holder.lineView.setVisibility(View.VISIBLE);
                    } else if (((SelectContactBean) getItem(position + 1)).getCheckType() == 3 && contact.getCheckType() != 3) {
                        holder.moreButton.setVisibility(View.VISIBLE);

                        holder.lineView.setVisibility(View.VISIBLE);
                    } else if (position > 3
                            && ((SelectContactBean) getItem(position - 3)).getCheckType() == contact.getCheckType()) {
                        holder.container.setVisibility(View.GONE);
                        holder.moreButton.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                    } else {
                        holder.container.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.GONE);
                        holder.moreButton.setVisibility(View.GONE);
                    }

                    holder.moreButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (searchListener != null) {
                                // Maps the row type to the group sent to onSearchMore: type 6
                                // gives 2, type 3 gives 3, and any other type gives 1.
                                int group = contact.getCheckType() == 6 ? 2 : 1;
                                if (contact.getCheckType() == 3) {
                                    group = 3;
                                }
                                searchListener.onSearchMore(keyword, group);
                            }

                        }
                    });
                }

            }


        }

        return convertView;
    }

    /**
     * Receives the bean whose checked state a row click has just changed.
     */
    public interface ArticleSearchListener {
        public void onArticleSearchSelected(SelectContactBean bean, boolean isCancel);
    }

    /**
     * Caches a row's child views in the row's tag, so getView looks them up only once per inflated
     * row.
     */
    static class ContactViewHolder {
        private RelativeLayout container;
        private CheckBox checkBox;
        private LinearLayout emptyLayout;
        private TextView searchAllView;
        private ImageView headIcon;
        private TextView titleView;
        private TextView nameView;
        private TextView nicknameView;
        private Button moreButton;
        private View lineView;
    }

    /**
     * group is 0 from the empty placeholder; otherwise it is 1, 2 or 3, computed from the row
     * type.
     */
    public interface SearchMoreListener {
        void onSearchMore(String keyword, int group);
    }

}
