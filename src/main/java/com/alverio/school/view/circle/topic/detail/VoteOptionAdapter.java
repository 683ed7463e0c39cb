/*
 * Lists the options of one vote and records the user's picks in each option's voted flag, which
 * getSelectedOptions reads back. Once the vote itself is marked voted, each row shows the vote
 * count and hides the checkbox.
 */
package com.alverio.school.view.circle.topic.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.ToastUtils;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private Vote vote;
    /**
     * Taken from the vote in the constructor. It stays null when the vote is null; getItemCount is
     * then 0, so no row is ever bound.
     */
    private List<Vote.OptionsBean> options;

    public VoteOptionAdapter(Context context, Vote vote) {
        this.context = context;
        this.vote = vote;

        if (null != this.vote) {
            this.options = this.vote.getOptions();
        }

    }

    public Vote getVote() {
        return vote;
    }

    /**
     * Collects the options whose voted flag is set, in list order. It needs a non-null vote.
     */
    public List<Vote.OptionsBean> getSelectedOptions() {

        List<Vote.OptionsBean> options = vote.getOptions();
        ArrayList<Vote.OptionsBean> selected = new ArrayList<>();

        for (Vote.OptionsBean option : options) {
            if (option.isVoted()) {
                selected.add(option);
            }
        }

        return selected;
    }

    @NonNull
    @Override
    public VoteOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_circle_topic_vote, parent, false);
        return new VoteOptionHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindOption((VoteOptionHolder) holder, position);
    }

    public void bindOption(@NonNull final VoteOptionHolder holder, int position) {
        final Vote.OptionsBean option = options.get(position);
        holder.optionName.setText(option.getOptionName());
        holder.checkBox.setSelected(option.isVoted());

        // Whether the vote has already been cast decides the row layout: counts are shown and the
        // checkbox is hidden.
        boolean isVoted = vote.isVoted();

        holder.checkBox.setVisibility(isVoted ? View.GONE : View.VISIBLE);
        holder.countText.setVisibility(isVoted ? View.VISIBLE : View.GONE);
        holder.countText.setText(option.getCountNum() + " 票");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //  是否是单选
                if (vote.isSingle()) {
                    // 单选不限制，不需要判断

                    ArrayList<Vote.OptionsBean> unOptions = new ArrayList<>();
                    // Single choice: every other option is cleared first, then the toggle below
                    // flips this one. Tapping the option that is already selected therefore leaves
                    // nothing selected.
                    unOptions.addAll(options);
                    unOptions.remove(option);

                    for (Vote.OptionsBean opt : unOptions) {
                        opt.setVoted(false);
                    }
                } else if (!vote.isSingle()) {
                    List<Vote.OptionsBean> selectedOptions = getSelectedOptions();
                    int maxSelected = vote.getMaxNum();
                    // Multiple choice: with maxNum 2 and two options picked, tapping a third shows
                    // a toast and returns. Tapping one that is already picked still passes the
                    // check and deselects it.
                    if (selectedOptions.size() == maxSelected && !option.isVoted()) {
                        // 如果本身已经选择上了，就不需要再次提示
                        ToastUtils.getInstance(context).showToast(context.getString(R.string.circle_vote_max_number) + " " + maxSelected + " 项");
                        return;
                    }
                }

                boolean voted = option.isVoted();
                option.setVoted(!voted);
                holder.checkBox.setSelected(!voted);
                // A full rebind is needed because a single-choice tap may have cleared the flags
                // of other rows.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // 如果有投票，并且投票选项不为空，返回投票的所有选项
        return vote == null || vote.getOptions() == null || vote.getOptions().size() <= 0 ? 0 : vote.getOptions().size();
    }

    class VoteOptionHolder extends RecyclerView.ViewHolder {

        TextView optionName;
        View checkBox;
        TextView countText;
        View itemView;

        public VoteOptionHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            optionName = itemView.findViewById(R.id.tv_option);
            checkBox = itemView.findViewById(R.id.cb_check);
            countText = itemView.findViewById(R.id.tv_number);
        }
    }
}
