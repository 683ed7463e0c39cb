/*
 * Renders one search result list in which each SelectContactBean's checkType picks a section:
 * contacts (1 and 2), phone book (3), recent contacts (4) or an "add number" row (5). Section
 * headers and "more" buttons are decided by comparing a row's checkType with its neighbours, so
 * the list must keep each type in one contiguous run. Row taps go through BaseClickAdapter's
 * dispatchItemClick. "More" and server-search taps go to the SearchActionListener with the current
 * keyword. updateContacts refills the list in place and stores the keyword that bindViewHolder
 * highlights in names.
 */
package com.alverio.school.view.adapter.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索Adapter
 */
public class SearchContactAdapter extends BaseClickAdapter {
    /**
     * Same list object the constructor received; updateContacts clears and refills it rather than
     * replacing it, so a caller holding the reference sees the new rows.
     */
    private List<SelectContactBean> contacts;
    private Activity activity;
    /**
     * Starts empty so length checks and highlighting work before the first updateContacts call; it
     * is then passed back to the listener on every "more" or server-search tap.
     */
    private String keyword = "";
    private int mode = 0; //模式
    private ImageLoader imageLoader;
    private boolean searching = false;
    private SearchActionListener searchActionListener;

    /**
     * The activity supplies string resources, launches the phone-contact detail screen and runs
     * its open transition.
     */
    public SearchContactAdapter(Activity activity, int mode, List<SelectContactBean> contacts) {
        this.activity = activity;
        this.mode = mode;
        this.contacts = contacts;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchContactViewHolder)holder,position);
    }

    public void setListener(SearchActionListener listener) {
        this.searchActionListener = listener;
    }

    /**
     * 触发更多
     */
    public interface SearchActionListener {
        /**
         * @param checkType ( 关键字查询 1更多联系人或服务器查找 3更多通讯录 4更多最近联系人)
         * @param keyword   关键字
         */
        void onSearchAction(int checkType, String keyword);
    }

    public SearchContactViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_search_contacts, parent, false);
        SearchContactViewHolder holder = new SearchContactViewHolder(convertView);
        return holder;
    }

    public void bindViewHolder(final SearchContactViewHolder holder, final int position) {
        // A null entry returns without changing any view of the recycled holder.
        final SelectContactBean bean = contacts.get(position);
        if (bean == null) {
            return;
        }
        int checkType = bean.getCheckType();

        // Types 1 and 2 share one section. The header shows only on the first row of the run: for
        // types [3,1,2], row 1 shows it because row 0 is type 3, and row 2 hides it because row 1
        // is type 1.
        if (checkType == 1
                || checkType == 2) { //联系人
            final PersonInfo info = bean.getPersonInfo();
            holder.titleView.setText("联系人");
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                int prevCheckType = contacts.get(position - 1).getCheckType();
                if (prevCheckType == 1
                        || prevCheckType == 2) {
                    holder.titleLayout.setVisibility(View.GONE);
                } else {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                }
            }
            // Only a non-zero profile id with a jid other than the fixed value is drawn as a
            // contact row; any other bean of type 1 or 2 renders the empty state with a
            // server-search prompt.
            if (info.getProfileId() != 0 && !TextUtils.equals(info.getJid(), "sec.y")) {
                String nicheng = info.getName();
                String name = AppUtil.highlightMatch(nicheng, info.getNameSortKey1(), info.getNameSortKey2(),
                        keyword);
                holder.nameView.setText(Html.fromHtml(name));
                imageLoader.displayImage(info.getHeadIconUrl(), holder.avatarView, AppUtil.getAvatarOptions(info.getSex()));

                // "More" appears only on the last row of the contact run: for types [1,1,3], row 0
                // hides it because row 1 is still a contact, row 1 shows it because row 2 is type
                // 3, and a contact in the final position always shows it.
                if (position + 1 <= getItemCount() - 1) {
                    SelectContactBean nextBean = contacts.get(position + 1);
                    if (nextBean.getCheckType() == 1
                            || nextBean.getCheckType() == 2) { //下一条Item仍然为PersonInfo
                        holder.moreLayout.setVisibility(View.GONE);
                    } else {
                        holder.moreLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.moreLayout.setVisibility(View.VISIBLE);
                }
                // Reports checkType 1 with the keyword, the same action the server-search prompt
                // sends.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchActionListener != null) {
                            searchActionListener.onSearchAction(1, keyword);
                        }
                    }
                });

                holder.checkBox.setChecked(bean.isChecked());
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.emptyLayout.setVisibility(View.GONE);

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are dropped while AppUtil.isFastClick() returns true. The position
                        // is read from the holder at tap time, not taken from the bind, because
                        // rows can move after binding; NO_POSITION means the row is no longer laid
                        // out, so the tap is ignored.
                        if (AppUtil.isFastClick()) {
                            return;
                        }
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        dispatchItemClick(v, pos);
                    }
                });

            } else { //为空状态
                // Every layout's visibility is set here because the holder may last have shown a
                // different row type.
                holder.itemLayout.setVisibility(View.GONE);
                holder.moreLayout.setVisibility(View.GONE);
                holder.emptyLayout.setVisibility(View.VISIBLE);
                holder.noResultView.setVisibility(View.VISIBLE);
                String str = "";
                // Keywords longer than eight characters are cut for display only: "abcdefghij"
                // becomes "abcdefgh...", while the listener still receives the full keyword.
                if (keyword.length() > 8) {
                    str = keyword.substring(0, 8) + "...";
                } else {
                    str = keyword;
                }
                // The string resource is used as a format pattern with the shortened keyword as
                // its argument, and Html.fromHtml renders any markup in the result.
                holder.searchView.setText(Html.fromHtml(String.format(activity.getString(R.string.search_from_server), str)));
                holder.searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (searchActionListener != null) {
                            searchActionListener.onSearchAction(1, keyword);
                        }
                    }
                });
            }
        } else if (checkType == 3) { //通讯录
            final PhoneContact phoneContact = bean.getPhoneContact();
            holder.titleView.setText("手机通讯录");
            holder.titleLayout.setVisibility(View.VISIBLE);
            // The header is hidden when the previous row is also a phone-book entry.
            if (position - 1 >= 0) {
                int prevCheckType = contacts.get(position - 1).getCheckType();
                if (prevCheckType == 3) {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            }
            String nicheng = phoneContact.getName();
            String name = AppUtil.highlightMatch(nicheng, phoneContact.getNameSortKey1(), phoneContact.getNameSortKey2(),
                    keyword);
            holder.nameView.setText(Html.fromHtml(name));
            imageLoader.displayImage(phoneContact.getAvator(), holder.avatarView, AppUtil.getAvatarOptions(-1));

            // A plain phone-book row's visibilities are set first, then overridden below for
            // overflow rows.
            holder.moreLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            // Only the row three places back is checked. Within a contiguous type-3 run, the
            // fourth and every later row therefore show "more" in place of the entry, so at most
            // three entries are visible. For types [3,3,3,3], row 3 finds row 0 is type 3 and
            // becomes the more button.
            if (position >= 3 && contacts.get(position - 3).getCheckType() == 3) { //同类已显示三条，显示更多
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(bean.isChecked());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() { //联系人选择框
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    final List<PhoneContactRelation> phoneContactRelations = phoneContact.getPhoneContactRelations();
                    boolean checked = bean.isChecked();
                    // An unselected contact with more than one relation opens
                    // PContactDetailsActivity with the contact and a check box flag, under request
                    // code 10010, so one number can be chosen there. A contact with no or one
                    // relation, or one already selected, is toggled directly through
                    // dispatchItemClick.
                    if (phoneContactRelations != null && phoneContactRelations.size() > 1 && !checked) {
                        Intent intent = new Intent();
                        intent.setClass(activity, PContactDetailsActivity.class);
                        intent.putExtra("phoneContact", phoneContact);
                        intent.putExtra("hasCheckBox", true);
                        activity.startActivityForResult(intent, 10010);
                        AppUtil.applyOpenTransition(activity);
                    } else {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        dispatchItemClick(v, pos);
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchActionListener != null) {
                        // Asks the listener for more phone-book results.
                        searchActionListener.onSearchAction(3, keyword);
                    }
                }
            });
        } else if (checkType == 4) {
            PersonInfo info = bean.getPersonInfo();
            holder.titleView.setText("最近联系人");
            holder.titleLayout.setVisibility(View.VISIBLE);
            int prevInt = position - 1;
            // The recent-contacts header shows only on the first row of its run, as in the other
            // sections.
            if (prevInt >= 0 && contacts.get(prevInt).getCheckType() == 4) {
                holder.titleLayout.setVisibility(View.GONE);
            }
            String nicheng = info.getName();
            String name = AppUtil.highlightMatch(nicheng, info.getNameSortKey1(), info.getNameSortKey2(),
                    keyword);
            holder.nameView.setText(Html.fromHtml(name));
            imageLoader.displayImage(info.getHeadIconUrl(), holder.avatarView, AppUtil.getAvatarOptions(info.getSex()));
            holder.moreLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            // Same three-entry cap as the phone-book section; here the more button reports
            // checkType 4.
            if (position >= 3 && contacts.get(position - 3).getCheckType() == 4) { //同类已显示三条，显示更多
                holder.moreLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
            }
            holder.checkBox.setChecked(bean.isChecked());
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchActionListener != null) {
                        searchActionListener.onSearchAction(4, keyword);
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    dispatchItemClick(v, pos);
                }
            });

        } else if (checkType == 5) {
            // Offers the keyword itself as a number to add. The empty layout is reused with the
            // no-result text hidden, and tapping the prompt dispatches an item click rather than
            // calling the listener.
            holder.titleView.setText("添加号码");
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.noResultView.setVisibility(View.GONE);
            holder.searchView.setText(String.format("点击添加 “%1$s“",  keyword));
            holder.searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    dispatchItemClick(v, pos);
                }
            });

            // Item and more rows are hidden so only the header and the add prompt remain.
            holder.itemLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list from the constructor must be non-null, because it is dereferenced here and in
        // updateContacts without a check.
        return contacts.size();
    }

    /**
     * A null list is ignored, and the old rows and keyword stay. Entries are copied into a new
     * list before this.contacts is cleared, so passing the adapter's own list does not empty it. A
     * full refresh follows because headers and more buttons depend on neighbouring rows.
     */
    public void updateContacts(List<SelectContactBean> list, String keyword) {
        if (list == null)
            return;
        List<SelectContactBean> contacts = new ArrayList<>();
        contacts.addAll(list);
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated row. Each bind sets the visibility of the layouts it
     * uses, because holders are reused across row types.
     */
    class SearchContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView titleView;
        public CheckBox checkBox;
        public LinearLayout moreLayout;
        public Button moreButton;
        public RelativeLayout itemLayout;
        public LinearLayout titleLayout;
        public TextView noResultView;
        public TextView searchView;
        public LinearLayout emptyLayout;
        public View itemView;

        public SearchContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
            emptyLayout = (LinearLayout) itemView.findViewById(R.id.ll_empty);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            noResultView = (TextView) itemView.findViewById(R.id.tv_no_result);
            searchView = (TextView) itemView.findViewById(R.id.tv_search);
            moreButton = (Button) itemView.findViewById(R.id.btn_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        }
    }
}
