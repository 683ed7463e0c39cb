/*
 * Lets the user build or edit the vote attached to a topic and returns it to the caller as an
 * activity result. The caller passes a title and, optionally, an existing Vote; onCreate reads
 * them. onPostCreate binds the views, sets up the type, maximum-count and end-time pickers, and
 * then fills the screen from that vote. The pickers write their choices straight into mVote, and
 * HandleRightNavBtn adds the named options from the adapter, checks them and sends the vote
 * through the VotePresenter. The public result callbacks close the progress dialog and either show
 * a message or finish with RESULT_CODE and a vote under EXTRA_VOTE.
 */
package com.alverio.school.view.circle.topic.vote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.interfaces.IPickerViewData;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.mine.hottopic.QuitCircleDialog;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in mVote, which the pickers update while the user picks and which the save
 * step completes with the named options and a start time.
 */
public class VoteActivity extends BaseCircleActivity<VotePresenter> {

    /**
     * Result code set on both save and delete; callers read the vote from EXTRA_VOTE.
     */
    public static final int RESULT_CODE = 1000;
    public static final String EXTRA_VOTE = "EXTRA_VOTE";

    private static final String PARAMS_TOPIC_ID = "PARARMS_TOPIC_ID";
    private static final String PARAMS_TOPIC_TITLE = "PARAMS_TOPIC_TITLE";
    private static final String PARAMS_TOPIC_VOTE = "PARARMS_TOPIC_VOTE";

    private String mTopicId;
    private String mTopicTitle = "";

    private Vote mVote = new Vote();

    private EditText mEtTitle; // 投票标题
    private RecyclerView mRecyclerview; // 投票选项
    private TextView mTvAddOption; // 添加投票选项
    private TextView mTvVoteType; // 投票类型
    private TextView mTvVoteTypeValue;
    private View mContainerNum; // 最多选项
    private TextView mTvVoteNum;
    private TextView mTvVoteMaxValue;

    private View mTvVoteDelete; // 删除按钮
    private TextView mTvVoteTimeValue;
    private TextView mTvVoteOverTimer; // 结束时间

    private VoteOptionAdapter mOptionAdapter;
    private List<VotePickerItem> mDataVoteType;
    private List<VotePickerItem> mDataVoteMax;

    private OptionsPickerView<VotePickerItem> mPvVoteType;
    private OptionsPickerView<VotePickerItem> mPvVoteMaxPicker;
    private TimePickerView pvTime;

    /**
     * context must be an Activity, because the result is requested through startActivityForResult;
     * only the vote and the title are put in the intent.
     */
    public static void startActivity(Context context, int requestCode, String title, Vote vote) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra(PARAMS_TOPIC_VOTE, vote);
        intent.putExtra(PARAMS_TOPIC_TITLE, title);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_vote);

        // mVote is replaced only when the vote extra exists; otherwise the Vote created at the
        // field stays in use.
        mTopicId = getIntent().getStringExtra(PARAMS_TOPIC_ID);
        mTopicTitle = getIntent().getStringExtra(PARAMS_TOPIC_TITLE);
        if (getIntent().hasExtra(PARAMS_TOPIC_VOTE)) {
            mVote = (Vote) getIntent().getSerializableExtra(PARAMS_TOPIC_VOTE);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initBaseView();

        titleText.setText(getString(R.string.vote));
        showRightNavaBtn(getResources().getString(R.string.edit_phone_save));
        showLeftTxtBtn(R.drawable.bg_back_selector);

        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtTitle.setText(mTopicTitle);
        // The title comes from the caller and is shown read-only.
        mEtTitle.setEnabled(false);
        mTvAddOption = (TextView) findViewById(R.id.tv_add_option);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvVoteType = (TextView) findViewById(R.id.tv_vote_type);
        mTvVoteNum = (TextView) findViewById(R.id.tv_vote_numb);
        mTvVoteOverTimer = (TextView) findViewById(R.id.tv_vote_over_time);
        mContainerNum = findViewById(R.id.container_vote_num);
        mTvVoteDelete = findViewById(R.id.tv_delete);

        // A new screen starts with two blank option rows, the minimum that save accepts.
        List<Vote.OptionsBean> options = new ArrayList<>();
        options.add(new Vote.OptionsBean());
        options.add(new Vote.OptionsBean());

        mOptionAdapter = new VoteOptionAdapter(this, options);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerview.setAdapter(mOptionAdapter);
        mTvAddOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed while fewer than 15 rows exist, so the list tops out at 15
                // rows.
                if (mOptionAdapter.getItemCount() < 15) {
                    Vote.OptionsBean bean = new Vote.OptionsBean();
                    mOptionAdapter.addOption(bean);
                } else {
                    mToast.show(getResources().getString(R.string.vote_hint_more_than_15));
                }
            }
        });

        mTvVoteTypeValue = (TextView) findViewById(R.id.tv_vote_type_value);
        mTvVoteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideSoftKeyboard(VoteActivity.this, mTvVoteType);
                mPvVoteType.show();
            }
        });
        mTvVoteMaxValue = (TextView) findViewById(R.id.tv_vote_max_value);
        mTvVoteNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The max-count choices are rebuilt from the current row count on every open: 2 up
                // to that count, so 4 rows give 2, 3 and 4. With fewer than 2 rows the list is
                // empty.
                mDataVoteMax = new ArrayList<>();
                int optionCount = mOptionAdapter.getOptions().size();
                for (int i = 2; i <= optionCount; i++) {
                    VotePickerItem item = new VotePickerItem(i, String.valueOf(i));
                    mDataVoteMax.add(item);
                }
                mPvVoteMaxPicker.setPicker(mDataVoteMax);
                mPvVoteMaxPicker.show();
            }
        });

        // These three must run before the restore block below, which reads mDataVoteType filled in
        // initVoteTypePicker; initVoteMaxNumPicker also reads the adapter created above.
        initTimePicker();
        initVoteMaxNumPicker();
        initVoteTypePicker();

        mTvVoteTimeValue = (TextView) findViewById(R.id.tv_vote_time_value);
        Calendar startDate = Calendar.getInstance();
        // The default end time is now plus 10 minutes (600,000 ms). It is shown, and written into
        // mVote only when the vote has no end time yet.
        startDate.setTimeInMillis(new Date().getTime() + 10 * 60 * 1000);
        Date date = startDate.getTime();
        mTvVoteTimeValue.setText(getTime(date));
        if (TextUtils.isEmpty(mVote.getEndTime())) {
            mVote.setEndTime(getTime(date));
        }
        mTvVoteOverTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel reopens at now plus 10 minutes every time, not at the end time already
                // chosen.
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(new Date().getTime() + 10 * 60 * 1000);
                pvTime.setDate(startDate);
                pvTime.show();
            }
        });

        mTvVoteDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QuitCircleDialog.show(VoteActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a vote with a server id is deleted; for an unsaved vote, confirming
                        // does nothing and the screen stays open.
                        if (!TextUtils.isEmpty(mVote.getVoteId())) {
                            loadProgressDialog();
                            getTask().deleteVote2(mVote.getVoteId());

                        }
                    }
                });

            }
        });

        if (getIntent().hasExtra(PARAMS_TOPIC_VOTE)) {
            // Type "1" is single choice: it uses label index 0 of mDataVoteType and hides the max
            // count row. Any other type shows as multiple choice with its stored max; a new vote
            // (no type yet) is that multiple choice, up to all of its rows, as the type picker sets it.
            if ("1".equals(mVote.getType())) {
                mContainerNum.setVisibility(View.GONE);
                mTvVoteTypeValue.setText(mDataVoteType.get(0).label);

            } else {
                mTvVoteTypeValue.setText(mDataVoteType.get(1).label);
                if (mVote.getType() == null) {
                    mVote.setType(String.valueOf(mDataVoteType.get(1).value));
                    // At this point the adapter still holds the two default rows, so a new vote
                    // gets maxNum 2.
                    mVote.setMaxNum(mOptionAdapter.getItemCount());
                }
                int maxNum = mVote.getMaxNum();
                mTvVoteMaxValue.setText(String.valueOf(maxNum));
            }

            String endTime = mVote.getEndTime();
            mTvVoteTimeValue.setText(endTime);

            List<Vote.OptionsBean> voteOption = mVote.getOptions();
            // For options from the caller, two or more replace the default rows; a single one is
            // kept and padded with one blank row; null or empty keeps the two blank defaults.
            if (voteOption != null && voteOption.size() >= 2) {
                mOptionAdapter.setOptions(voteOption);
            } else if (voteOption != null && voteOption.size() == 1) {
                mOptionAdapter.setOptions(new ArrayList<Vote.OptionsBean>());
                ArrayList<Vote.OptionsBean> options1 = new ArrayList<>();
                options1.add(voteOption.get(0));
                options1.add(new Vote.OptionsBean());
                mOptionAdapter.setOptions(options1);
            }

            // Delete is offered only for a vote that already has a server id.
            if (!TextUtils.isEmpty(mVote.getVoteId())) {
                mTvVoteDelete.setVisibility(View.VISIBLE);
            } else {
                mTvVoteDelete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 初始化 时间选择器
     */
    private void initTimePicker() {
        // On confirm, the chosen time is formatted and written both to the label and to mVote's
        // end time.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mTvVoteTimeValue.setText(getTime(date));
                mVote.setEndTime(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // While the user scrolls, any time before now shows a warning and snaps
                        // the wheel back to now plus 10 minutes; pvTime is already assigned here
                        // because the listener fires only after build has returned.
                        long currentTimeInMillis = System.currentTimeMillis();
                        if (currentTimeInMillis > date.getTime()) {
                            mToast.show(getResources().getString(R.string.vote_endtime_more_currenttime));
                            Calendar startDate = Calendar.getInstance();
                            startDate.setTimeInMillis(new Date().getTime() + 10 * 60 * 1000);
                            pvTime.setDate(startDate);
                        }
                    }
                }).build();
    }

    /**
     * 初始化 投票类型选择器
     */
    private void initVoteTypePicker() {
        mPvVoteType = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 indexes mDataVoteType: 0 is single (value 1) and 1 is multiple
                        // (value 2). The type is stored as that value's string, the max row is
                        // hidden for single, and the max resets to the current row count, so 3
                        // rows give 3.
                        VotePickerItem item = mDataVoteType.get(options1);
                        mTvVoteTypeValue.setText(item.label);
                        mVote.setType(String.valueOf(item.value));
                        mContainerNum.setVisibility(item.value == 1 ? View.GONE : View.VISIBLE);

                        int optionCount = mOptionAdapter.getItemCount();
                        mTvVoteMaxValue.setText(String.valueOf(optionCount));
                        mVote.setMaxNum(optionCount);
                    }
                }).build();
        // The list is filled after build() and handed over with setPicker; its order fixes the
        // indexes used by onPostCreate and onOptionsSelect.
        mDataVoteType = new ArrayList<>();
        VotePickerItem itemSingle = new VotePickerItem(1, getResources().getString(R.string.vote_type_single));
        VotePickerItem itemCheck = new VotePickerItem(2, getResources().getString(R.string.vote_type_check));
        mDataVoteType.add(itemSingle);
        mDataVoteType.add(itemCheck);
        mPvVoteType.setPicker(mDataVoteType);
    }

    /**
     * 初始化最多投票选项picker
     */
    private void initVoteMaxNumPicker() {
        mPvVoteMaxPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        VotePickerItem item = mDataVoteMax.get(options1);
                        mVote.setMaxNum(item.value);
                        mTvVoteMaxValue.setText(item.label);
                    }
                }).build();
        mDataVoteMax = new ArrayList<>();
        // This first list holds 1 up to the row count minus 1, which is just 1 for the two default
        // rows; the click handler replaces it with 2 up to the row count before each show.
        int optionCount = mOptionAdapter.getOptions().size();
        for (int i = 1; i < optionCount; i++) {
            VotePickerItem item = new VotePickerItem(i, String.valueOf(i));
            mDataVoteMax.add(item);
        }
        mPvVoteMaxPicker.setPicker(mDataVoteMax);

    }

    /**
     * Picker entry that pairs the stored value with the label the wheel shows through
     * getPickerViewText.
     */
    class VotePickerItem implements IPickerViewData {
        public int value = 0;
        public String label = "";

        public VotePickerItem(int value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String getPickerViewText() {
            return label;
        }
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss in the device's default time zone, with a new formatter on
     * each call; save uses the same pattern for the start time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();

        // Rows with blank names are dropped before the checks, so 3 rows of which 1 is blank are
        // sent as 2 options.
        List<Vote.OptionsBean> options1 = mOptionAdapter.getOptions();
        List<Vote.OptionsBean> options = new ArrayList<>();
        for (Vote.OptionsBean item : options1) {
            if (!TextUtils.isEmpty(item.getOptionName())) {
                options.add(item);
            }
        }
        if (options.size() == 0) {
            mToast.show(getResources().getString(R.string.vote_hint_null));
            return;
        }
        if (options.size() < 2) {
            mToast.show(getResources().getString(R.string.vote_hint_more_than_two));
            return;
        }
        // Single choice forces max 1; otherwise the max is cut down to the kept option count, so
        // max 5 with 3 named options becomes 3.
        if (mVote.isSingle()) {
            mVote.setMaxNum(1);
        } else {
            if (mVote.getMaxNum() > options.size()) {
                mVote.setMaxNum(options.size());
            }
        }
        mVote.setOptions(options);

        // The start time is the moment of saving; the progress dialog stays up until a result
        // callback dismisses it.
        String formatStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mVote.setStartTime(formatStartDate);
        loadProgressDialog();
        getTask().submitVote(mVote);

    }

    /**
     * Only the vote id is taken from the reply; everything else returned to the caller comes from
     * the local mVote.
     */
    public void onSuccess(Vote vote) {
        dismissProgressDialog();
        Intent intent = new Intent();
        mVote.setVoteId(vote.getVoteId());
        intent.putExtra(EXTRA_VOTE, mVote);
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Shows the error's message and keeps the screen open so the user can save again.
     */
    public void onError(Throwable e) {
        dismissProgressDialog();
        mToast.show(e.getMessage());
    }

    @Override
    public VotePresenter createTask() {
        return new VotePresenter();
    }

    /**
     * Closes the dialog and finishes with RESULT_CODE, the same code a save uses.
     */
    public void onSuccessDelete() {
        dismissProgressDialog();
        // 删除投票之后，返回空对象 即可
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VOTE, new Vote());
        setResult(RESULT_CODE, intent);
        finish();
    }

    public void onErrorDelete(Throwable th) {
        dismissProgressDialog();
        mToast.show(th.getMessage());
    }
}
