/*
 * Shows an editable list of vote options in a RecyclerView, each row wrapped in a SlideView, and
 * writes typed text straight back into the Vote.OptionsBean objects in the options list. Callers
 * fill the list through setOptions or addOption and read the edited beans back with getOptions;
 * both of these methods redraw every row with notifyDataSetChanged. Rows from index 2 onward show
 * a delete icon. Tapping it puts that row's holder into delete mode, and tapping the delete text
 * that appears removes the option and rebinds the list.
 */
package com.alverio.school.view.circle.topic.vote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.view.SlideView;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionAdapter extends RecyclerView.Adapter<VoteOptionAdapter.VoteOptionViewHolder> {

    private Context context;
    /**
     * The two-argument constructor stores the caller's list reference itself, so edits and
     * removals made here change that caller's list.
     */
    private List<Vote.OptionsBean> options;

    public VoteOptionAdapter(Context context) {
        options = new ArrayList<>();
        this.context = context;
    }

    public VoteOptionAdapter(Context context, List<Vote.OptionsBean> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Replaces the contents in place, keeping the same list object that getOptions returns.
     */
    public void setOptions(List<Vote.OptionsBean> optionList) {
        options.clear();
        options.addAll(optionList);
        notifyDataSetChanged();
    }

    public List<Vote.OptionsBean> getOptions() {
        return this.options;
    }

    public void addOption(Vote.OptionsBean option) {
        options.add(option);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VoteOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View optionView = LayoutInflater.from(context).inflate(R.layout.item_circle_vote_option, parent, false);
        SlideView slideView = new SlideView(context);
        slideView.setContentView(optionView);
        VoteOptionViewHolder holder = new VoteOptionViewHolder(slideView);
        // Marks each holder as not recyclable, so RecyclerView does not put it back into its pool
        // for reuse at another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VoteOptionViewHolder holder, int position) {
        Vote.OptionsBean option = options.get(position);
        // Positions 0 and 1 get an INVISIBLE icon, which still takes its space, and the icon is
        // disabled. Removal through this row UI therefore only reaches options at index 2 and
        // beyond.
        holder.deleteButton.setVisibility(position > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.deleteButton.setEnabled(position > 1);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               holder.setDeleteMode(true);
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a position that is past the end of the list. notifyDataSetChanged
                // runs either way, so every row rebinds with shifted indexes and hints.
                if(options.size() > position) {
                    options.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        // The hint is the vote_option string followed by the label from toChineseNumber. For
        // example, position 2 gets that string plus the label of case 2.
        holder.optionEdit.setHint(context.getString(R.string.vote_option) + toChineseNumber(position));
        holder.optionEdit.setText(option.getOptionName());
        holder.optionEdit.setTag(option);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes only while the field carries a tag. The bean that gets written is the
                // option captured at bind time, not the tag object.
                if(holder.optionEdit.getTag() != null) {
                    option.setOptionName(editable.toString());
                }
            }
        };
        // Adds the watcher when the field gains focus and removes it when focus leaves, so typing
        // into the focused field updates the bound bean.
        holder.optionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    holder.optionEdit.addTextChangedListener(textWatcher);
                }else {
                    holder.optionEdit.removeTextChangedListener(textWatcher);
                }
            }
        });
        holder.optionEdit.addTextChangedListener(textWatcher);
    }


    @Override
    public int getItemCount() {
        // Treats a null list as zero rows; a null list can come in through the two-argument
        // constructor.
        return options == null ? 0 : options.size();
    }

    /**
     * Maps positions 0 through 14 to fixed labels. Any other position falls through the switch and
     * leaves the label empty, so the hint is the prefix alone.
     */
    private String toChineseNumber(int i) {
        String str = "";
        switch (i) {
            case 0:
                str = "一";
                break;
            case 1:
                str = "二";
                break;
            case 2:
                str = "三";
                break;
            case 3:
                str = "四";
                break;
            case 4:
                str = "五";
                break;
            case 5:
                str = "六";
                break;
            case 6:
                str = "七";
                break;
            case 7:
                str = "八";
                break;
            case 8:
                str = "九";
                break;
            case 9:
                str = "十";
                break;
            case 10:
                str = "十一";
                break;
            case 11:
                str = "十二";
                break;
            case 12:
                str = "十三";
                break;
            case 13:
                str = "十四";
                break;
            case 14:
                str = "十五";
                break;
        }
        return str;
    }

    /**
     * Holds one row's delete icon, option field and delete text, found inside the SlideView's
     * content. The constructor starts the row in normal mode with the delete text hidden.
     */
    class VoteOptionViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteButton;
        private EditText optionEdit;
        private TextView deleteText;


        public VoteOptionViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            optionEdit = itemView.findViewById(R.id.et_option);
            deleteText = itemView.findViewById(R.id.tv_delete);
            setDeleteMode(false);
        }

        /**
         * Delete mode swaps the icon for the delete text. Both use GONE, so only the visible one
         * takes space.
         */
        public void setDeleteMode(boolean isDelete) {
            deleteText.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            deleteButton.setVisibility(isDelete ? View.GONE : View.VISIBLE);
        }
    }
}
