/*
 * Shows a checkable contact list for a video call, one row per SelectMember, grouped under letter
 * headers taken from each friend's sort key. setMembers copies the caller's list into the
 * adapter's own list and refreshes it. Binding reads that list to fill in the name, avatar,
 * header, check state and a presence icon, which comes from the shared
 * MainApplication.personStateMachines map. A row click flips the member's checked flag, rebinds
 * that row and forwards the click through the inherited listener.
 */
package com.alverio.school.view.adapter.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.PersonStateMachine.PersonStateType;
import com.alverio.school.util.PersonStateMachine.TerminalState;
import com.alverio.school.util.PersonStateMachine.TerminalStateType;
import com.alverio.school.util.PersonStateMachine.TerminalType;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：联系人
 */
public class CallFriendsAdapter extends BaseClickAdapter {
    private Context context;

    private ImageLoader imageLoader;

    /**
     * Owned by the adapter: setMembers replaces the contents of this list, not the reference, so
     * later edits to the caller's list do not show here.
     */
    private List<SelectMember> members = new ArrayList<SelectMember>();

    public CallFriendsAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the row without attaching it to parent, because RecyclerView attaches rows itself.
     */
    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_call_friends, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * Fills a recycled row for position. When friendBean is non-null, each of the header, name,
     * avatar, check and status views is set on every path, so values from an earlier binding don't
     * carry over. When friendBean is null, only the click listener is set.
     */
    public void bindHolder(final FriendViewHolder holder, int position) {
        SelectMember member = members.get(position);
        FriendBean friendBean = member.getFriendBean();

        if (friendBean != null) {
            String nameSortKey = friendBean.getNameSortKey1();
            String letter = "";
            String lastLetter = "";

            // The header letter is the upper-cased first character of the sort key. lastLetter
            // comes from the previous row, or from this row itself at position 0, where the header
            // is forced anyway. Example: keys "zhang" then "li" give Z and L, which differ, so the
            // second row shows L.
            if (!AppUtil.isBlank(nameSortKey)) {
                try {
                    letter = friendBean.getNameSortKey1().substring(0, 1).toUpperCase();
                    String lastKey;
                    if (position > 0) {
                        lastKey =
                                members.get(position - 1).getFriendBean().getNameSortKey1();
                    } else {
                        lastKey = members.get(position).getFriendBean().getNameSortKey1();
                    }
                    if (!AppUtil.isBlank(lastKey)) {
                        lastLetter = lastKey.substring(0, 1).toUpperCase();
                    }
                } catch (Exception e) {
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.letterText.setText("");
                    e.printStackTrace();
                    e.printStackTrace();
                }
            } else {
                // A blank sort key marks the row as "#", and "#" opens a header only at position
                // 0.
                letter = "#";
                holder.nameText.setText("");
            }

            holder.nameText.setText(friendBean.getName() == null ? "" : Html.fromHtml(friendBean.getName()));

            // && binds tighter than ||. So a header opens when the letter is not "#" and differs
            // from the previous row's letter, and the first row always reaches the checks below.
            if (!"#".equals(letter) && !letter.equals(lastLetter) || position == 0) {
                if (nameSortKey != null && nameSortKey.length() > 0) {
                    String letter2 = nameSortKey.substring(0, 1);
                    if (letter2.matches("[a-z]") || letter2.matches("[A-Z]") || letter2.matches("[\\u4e00-\\u9fa5]")) {
                        holder.letterText.setText(letter);
                        holder.dividerLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (position == 0) {
                            holder.letterText.setText("#");
                            holder.dividerLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.dividerLayout.setVisibility(View.GONE);
                            holder.letterText.setText("");
                        }
                    }
                } else {
                    holder.dividerLayout.setVisibility(View.GONE);
                    holder.letterText.setText("");
                }
            } else {
                holder.dividerLayout.setVisibility(View.GONE);
                holder.letterText.setText("");
            }

            // 头像显示逻辑
            String userHeadUri = AppUtil.isBlank(friendBean.getHeadIconUrl()) ? "" : friendBean.getHeadIconUrl();

            // A blank head URL is passed as the empty string, leaving the image to whatever the
            // sex-based display options give for an empty URI.
            imageLoader.displayImage(userHeadUri, holder.avatar,
                    AppUtil.getStatusImageOptions(friendBean.getSex()));

            // Check state comes from the model, not from the recycled CheckBox, so toggles survive
            // scrolling.
            holder.checkBox.setChecked(member.isChecked());

            // Presence is looked up by jid in the app-wide map. With no entry, the avatar is
            // dimmed to 40% and no icon is shown.
            PersonStateMachine person = MainApplication.personStateMachines.get(friendBean.getJid());
            // Hidden first so a recycled row loses its earlier icon. The branches below show it
            // only for recognised terminal and state pairs.
            holder.statusIcon.setVisibility(View.INVISIBLE);
            if (person != null) {
                TerminalState state = person.getPersonState();
                // An offline user gets a dimmed avatar and no icon, except for one fixed jid,
                // which always takes the other path.
                if (!friendBean.getJid().equals("sec.y")&&PersonStateType.USER_OFFILNE.equals(state.getPersonState())) {
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    holder.avatar.setAlpha(0.4f);
                } else {
                    holder.avatar.clearColorFilter();
                    holder.avatar.setAlpha(1f);
                    // Mac shows online, away or busy icons. PC shows only away or busy. Android
                    // and iOS show their platform icon whatever their state. Any other combination
                    // leaves the icon hidden.
                    if (TerminalType.MAC.equals(state.getTerminalType())) {
                        TerminalStateType stateType = state.getTerminalState();
                        if (TerminalStateType.ONLINE.equals(stateType)) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.statusIcon.setBackgroundResource(R.drawable.state_mac);
                        } else if (TerminalStateType.AWAY.equals(stateType)) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.statusIcon.setBackgroundResource(R.drawable.state_away);
                        } else if (TerminalStateType.BUSY.equals(stateType)) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.statusIcon.setBackgroundResource(R.drawable.state_busy);
                        }
                    } else if (TerminalType.PC.equals(state.getTerminalType())) {
                        TerminalStateType stateType = state.getTerminalState();
                        if (TerminalStateType.AWAY.equals(stateType)) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.statusIcon.setBackgroundResource(R.drawable.state_away);
                        } else if (TerminalStateType.BUSY.equals(stateType)) {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.statusIcon.setBackgroundResource(R.drawable.state_busy);
                        }
                    } else if (TerminalType.ADNROID.equals(state.getTerminalType())) {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setBackgroundResource(R.drawable.state_android);
                    } else if (TerminalType.IOS.equals(state.getTerminalType())) {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setBackgroundResource(R.drawable.state_ios);
                    }
                }
            } else {
                holder.statusIcon.setVisibility(View.INVISIBLE);
                holder.avatar.setAlpha(0.4f);
            }
        }

        // Set on every bind. The handler reads the adapter position at click time, because the
        // bound position can be stale after inserts or removals. NO_POSITION means the row is
        // being removed, so the click is ignored.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                SelectMember member = members.get(position);
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                // The new value is written to the model before notifyItemChanged, so the rebind
                // reads the toggled state.
                member.setChecked(holder.checkBox.isChecked());
                notifyItemChanged(position);
                dispatchItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * A null list keeps the current members but still refreshes the whole list.
     */
    public void setMembers(List<SelectMember> members) {
        if (members != null) {
            this.members.clear();
            this.members.addAll(members);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose upper-cased sort key starts with letter, or -1
     * if none does. letter must already be upper case to match Latin keys. Each member scanned
     * before a match needs a friend bean with a non-empty sort key, or the lookup throws.
     */
    public int findPositionByLetter(String letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (members.get(i).getFriendBean().getNameSortKey1().toUpperCase().substring(0, 1)
                    .equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    public SelectMember getMember(int position) {
        return members.get(position);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout dividerLayout;
        public TextView letterText;
        public ImageView avatar;
        public TextView nameText;
        public ImageView statusIcon;
        public CheckBox checkBox;
        public RelativeLayout itemLayout;

        public FriendViewHolder(View itemView) {
            super(itemView);
            dividerLayout = (LinearLayout) itemView.findViewById(R.id.ll_divider);
            letterText = (TextView) itemView.findViewById(R.id.tv_letter);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
