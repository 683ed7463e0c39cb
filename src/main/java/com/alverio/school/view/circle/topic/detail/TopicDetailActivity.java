/*
 * Shows one circle topic and its comment list, and handles liking, commenting, replying, voting,
 * sharing and inline video playback. The launch intent supplies a topic id, and onPostCreate asks
 * the presenter for the topic and the first comment page. The presenter answers through the public
 * show/update methods, which fill the header views and the comment adapter. The topic, the circle
 * record and the user's circle state arrive separately and are kept in fields. Every action
 * handler checks those fields first and shows a wait or permission hint while a needed one is
 * still missing or forbids the action.
 */
package com.alverio.school.view.circle.topic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.paginate.Paginate;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.KeyboardListener;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.view.circle.base.BaseCircleActivity;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.mine.hottopic.QuitCircleDialog;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.NanKaiPlayer;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.MineCommentPage;
import com.torvodex.common.httpmodule.entity.response.circle.PageVo;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;
import com.torvodex.common.httpmodule.entity.response.circle.VideoInfo;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 话题详情页
 */

public class TopicDetailActivity extends BaseCircleActivity<TopicDetailPresenter> {

    /**
     * Intent extra key carrying the topic id, written by startActivity and read back in onCreate.
     */
    private static final String EXTRA_PARAMS_TOPIC_ID = "pararms_topic_id";
    private static final String EXTRA_PARAMS_TCIRCLE_ID = "extra_params_tcircle_id";

    private ImageView mIvHeader;
    private TextView mTvRole, mTvTime, mTvAuther, mTvInput,
            mTvLike, mTvComment, mTvCircle;
    private View mIvTypeHot, mIvTypeImg, mIvTypePerfect, mIvTypeVideo, mIvTypeVote,
            mBtnLike, mBtnComment;
    private ChatTextView mTvTitle, mCTVContent;
    private ViewGroup mContainerMedia, mContainerVote, mContentVote;
    private ToggleButton mBtnVoteSubmit;
    private RecyclerView mRecyclerViewComment;
    private TopicDetailAdapter mCommentAdapter;
    private VoteOptionAdapter mVoteAdapter;
    /**
     * The user's membership state in the topic's circle, set by showUserState. While it is null,
     * handleUserState refuses likes, comments and replies as "not a member".
     */
    private CircleUser mCircleUserState;
    private String mParamsTopicId = "";
    /**
     * Pagination lock. It is raised when Paginate asks for more comments and cleared by every
     * comment result or error callback, so a page cannot be requested twice at once.
     */
    private boolean isLoadingComment;
    /**
     * The loaded topic, null until showContent runs. Share, like and comment handlers treat null
     * as "still initialising".
     */
    private Topic mTopic;
    private CommentInputPanel mCommentInputHelper;
    /**
     * Created only when the topic has a video, so every lifecycle hook checks it for null before
     * forwarding pause, resume or release.
     */
    private StandardGSYVideoPlayer mPlayer;
    OrientationUtils orientationUtils;


    //分享
    private ShareHelper mSharePopWindow;
    /**
     * Circle record delivered through setCricleDetailData. Sharing and the circle link both wait
     * for it; it stays null if the topic has no circle id, because loadCircle is then never
     * requested.
     */
    private CircleDB circleDB;

    /**
     * 启动话题详情页
     *
     * @param topicId 话题id
     */
    public static void startActivity(Context context, String topicId) {
        // The context is cast to Activity for the slide transition, so callers must pass an
        // Activity; any other Context throws ClassCastException here.
        Intent i = new Intent(context, TopicDetailActivity.class);
        i.putExtra(EXTRA_PARAMS_TOPIC_ID, topicId);
        context.startActivity(i);
        AppUtil.transitionSlide((Activity) context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_topic_detail_new);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // Only the id is read here. View setup is deferred to onPostCreate, after the base class
        // has finished its own creation.
        mParamsTopicId = getIntent().getStringExtra(EXTRA_PARAMS_TOPIC_ID);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Order matters here. The base title bar must exist before the nav buttons and title text
        // are set.
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.topic_detail));

        showRightNavaBtn(R.drawable.mine_share_torvodex);

        ViewGroup inputContainer = (ViewGroup) findViewById(R.id.container_comment_input);
        String profileId = (String) XmppModuleManager.getInstance().getClientConfig().getParam("profileId");
        // The input panel must exist before initCommentView, because building the footer reads its
        // draft state through hasDraft().
        mCommentInputHelper = new CommentInputPanel(this, inputContainer, profileId,mParamsTopicId);
        // This builds the header view, which assigns mBtnLike, mBtnComment, mTvCircle and the vote
        // button. initListener needs those fields, so it must run after this line.
        initCommentView();
        // Starts with the input panel hidden and no reply target.
        toggleCommentInputView(false, null);

        initListener();

        getTask().loadTopic(mParamsTopicId);

        // Requests page "1" explicitly; later pages come through loadNextCommentPage from the
        // paginator.
        getTask().loadComments(mParamsTopicId, GeneralManager.getProfileId2(), "1");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes a progress dialog the share popup may have left open when the app returns from an
        // external share screen.
        if(mSharePopWindow!=null)
            SocializeUtils.safeCloseDialog(mSharePopWindow.getProgressDialog());
        if (mPlayer != null) {
            // The player may be null when the topic has no video or its info has not arrived yet.
            mPlayer.getCurrentPlayer().onVideoResume(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mPlayer != null) {
            // Releasing the current player frees the video resources held for this screen. The
            // orientation listener is dropped too, so it no longer reacts to sensor changes.
            this.mPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Returns the screen to portrait first. If the player was in window fullscreen,
            // backFromWindowFull leaves fullscreen and the back press is consumed instead of
            // closing the activity.
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void HandleRightNavBtn() {
        super.HandleRightNavBtn();
        // Sharing needs both the topic (title, summary, link) and the circle (cover image). If
        // either async load has not finished, the user gets a wait hint instead.
        if (mTopic == null || circleDB ==null) {
            logger.info("页面正在初始化，请稍后...");
            mToast.show(getResources().getString(R.string.wait));
            return;
        }
        RichTextMsg msg = new RichTextMsg();
        msg.setTitle(mTopic.getTopicTitle());
        msg.setAbstractText(mTopic.getSummary());
        // The share icon is the circle cover, not a topic picture.
        msg.setIconUrl(circleDB.getCoverImage());
        msg.setUrl(mTopic.getShareUrl());
        msg.setFrom(mTopic.getFromTag());
        msg.setFromUrl(mTopic.getFromUrl());

        mSharePopWindow = new ShareHelper(mContext, msg);
        // The popup is anchored to the activity's root content view.
        mSharePopWindow.showPopup(mContext.findViewById(android.R.id.content), 2);
    }



    private void initListener() {
        mTvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the circle record has arrived.
                if(circleDB != null){
                    CircleHomeActivity.startActivity(TopicDetailActivity.this,circleDB);
                }
            }
        });

        mBtnVoteSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an excluded user is blocked here. Unlike handleUserState, a null membership
                // state does not stop voting.
                if (mCircleUserState != null && mCircleUserState.issExclude()) {
                    mToast.show(getResources().getString(R.string.exclude_hint));
                    return;
                }
                // The vote container, and with it this button, only becomes visible after
                // showVoteContent has created mVoteAdapter.
                List<Vote.OptionsBean> options = mVoteAdapter.getSelectedOptions();
                if (options != null && options.size() > 0) {
                    Vote vote = mVoteAdapter.getVote();
                    // Collects the selected option ids in adapter order; for example, two picked
                    // options become a two-element array sent in one request.
                    String[] optionIds = new String[options.size()];
                    for (int i = 0; i < options.size(); i++) {
                        optionIds[i] = options.get(i).getOptionId();
                    }

                    //多选时必须选择两项及以上
                    if (!vote.isSingle() && optionIds.length < 2) {
                        // ToggleButton flips its checked state on every click, so each rejection
                        // path unchecks it to undo that visual "voted" state.
                        mBtnVoteSubmit.setChecked(false);
                        mToast.show(getString(R.string.vote_hint_more_than_two_2));
                        return;
                    }

                    // The vote is recorded against the current profile. The button stays checked,
                    // showing the submitted state, while the presenter handles the request.
                    getTask().submitVote(vote.getVoteId(), GeneralManager.getProfileId2(), optionIds);
                } else {
                    mBtnVoteSubmit.setChecked(false);
                    mToast.show("还没投票");
                }
            }
        });
        KeyboardListener.setListener(this, new KeyboardListener.SoftKeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                // A keyboard that appears while the comment panel is closed is hidden again, so
                // only the panel's own input can keep it open.
                if (!mCommentInputHelper.isPanelVisible()) {
                    AppUtil.hideSoftKeyboard(TopicDetailActivity.this, mBtnComment);
                }
                // Hides the expression panel so it and the soft keyboard never take screen space
                // at the same time.
                mCommentInputHelper.setExpressionPanelVisible(false);
            }

            @Override
            public void onKeyboardHide(int height) {

            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three gates run in order: the topic must be loaded, the user must be in the
                // circle, and the membership state must allow posting.
                if (mTopic == null) {
                    logger.info("页面正在初始化，请稍后...");
                    mToast.show(getResources().getString(R.string.wait));
                    return;
                }

                if (!mTopic.isInCircle()) {
                    mToast.show(getResources().getString(R.string.topic_not_member));
                    return;
                }

                if (!handleUserState(mCircleUserState)) return;

                // A TopicComment tag tells the input panel that the text is a top-level comment on
                // this topic by the current profile.
                TopicComment item = new TopicComment();
                item.setTopicId(mParamsTopicId);
                item.setCommentator(GeneralManager.getProfileId2());
                toggleCommentInputView(true, item);
            }
        });
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopic == null) {
                    logger.info("页面正在初始化，请稍后...");
                    mToast.show(getResources().getString(R.string.wait));
                    return;
                }
                if (!mTopic.isInCircle()) {
                    mToast.show(getResources().getString(R.string.topic_hint_right_about_like));
                    return;
                }

                if (!handleUserState(mCircleUserState)) return;

                // The button's selected state mirrors whether the user already liked the topic, so
                // the request asks for the opposite state. updateTopicLikeState later sets the
                // real result.
                boolean praise = mBtnLike.isSelected();
                getTask().praiseTopic(mParamsTopicId, !praise);
            }
        });
        mTvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopic == null) {
                    logger.info("页面正在初始化，请稍后...");
                    mToast.show(getResources().getString(R.string.wait));
                    return;
                }
                if (!mTopic.isInCircle()) {
                    mToast.show(getResources().getString(R.string.topic_not_member));
                    return;
                }
                if (!handleUserState(mCircleUserState)) return;

                // Same gates and same tag as the comment button, so tapping the footer prompt
                // opens the identical top-level comment input.
                TopicComment item = new TopicComment();
                item.setTopicId(mParamsTopicId);
                item.setCommentator(GeneralManager.getProfileId2());
                toggleCommentInputView(true, item);
            }
        });
    }

    public void updateInputDraftState(boolean hasDraft) {
        // With a saved draft the footer shows a bracketed "waiting to send" label in the theme
        // colour; without one it shows the grey prompt.
        if (hasDraft) {
            mTvInput.setText("[" + getResources().getString(R.string.draft_wait_send) + "]");
            mTvInput.setTextColor(getResources().getColor(R.color.theme_violet));
        } else {
            mTvInput.setText(getResources().getString(R.string.circle_say_think));
            mTvInput.setTextColor(Color.parseColor("#9B9B9B"));
        }
    }

    private void initCommentView() {
        // The topic body and the actions live in the adapter header and the input prompt in its
        // footer, so the whole page scrolls as one list.
        mRecyclerViewComment = (RecyclerView) findViewById(R.id.recyclerview_comment);
        mRecyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        setUpPaginate(mRecyclerViewComment);
    }

    private void initAdapter() {
        mCommentAdapter = new TopicDetailAdapter(this);
        // The header is built before the footer because getFooterView only touches the input
        // panel, while header fields must exist before listeners are attached.
        mCommentAdapter.addHeaderView(getHeaderView());
        mCommentAdapter.addFooterView(getFooterView());
        mCommentAdapter.setCommentListener(new TopicDetailAdapter.CommentActionListener() {
            @Override
            public void onCommentClick(int pos, MineComment data) {
                // Membership is checked only when the topic is loaded. With a null topic the reply
                // still goes on to the user-state check.
                if (mTopic != null && !mTopic.isInCircle()) {
                    mToast.show(getResources().getString(R.string.topic_not_member));
                    return;
                }
                if (!handleUserState(mCircleUserState)) return;
                // A ReplyComment tag tells the input panel to post a reply to this comment instead
                // of a new top-level comment.
                ReplyComment item = new ReplyComment();
                item.setCommentId(data.getCommentId());
                item.setReplyPersion(GeneralManager.getProfileId2());
                toggleCommentInputView(true, item);
            }

            @Override
            public void onLikeClick(int pos, MineComment data) {
                // Liking a comment checks only the user state, not topic membership.
                if (!handleUserState(mCircleUserState)) return;
                // Sends the opposite of the comment's current like flag; updateCommentLikeState
                // applies the server result afterwards.
                boolean praise = data.isPraiser();
                getTask().praiseComment(data.getCommentId(), !praise);
            }

            @Override
            public void onDeleteClick(int pos, final MineComment mineComment) {
                // Deletion is only requested from the confirmation dialog's click callback, never
                // directly from the tap.
                QuitCircleDialog.show(TopicDetailActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String commit = mineComment.getCommentId();
                        getTask().deleteComment(mParamsTopicId, commit);
                    }
                });
            }

        });
        mRecyclerViewComment.setAdapter(mCommentAdapter);
        mRecyclerViewComment.setFocusableInTouchMode(false);

    }

    private View getHeaderView() {
        // Inflating against the list's parent gives correct layout params without attaching the
        // view; the adapter adds it as a header.
        View view = getLayoutInflater().inflate(R.layout.layout_topic_detail_header, (ViewGroup) mRecyclerViewComment.getParent(), false);
        mIvHeader = (ImageView) view.findViewById(R.id.iv_header);
        mTvRole = (TextView) view.findViewById(R.id.tv_role);
        mIvTypeHot = view.findViewById(R.id.iv_type_hot);
        mIvTypeImg = view.findViewById(R.id.iv_type_img);
        mIvTypePerfect = view.findViewById(R.id.iv_type_perfect);
        mIvTypeVideo = view.findViewById(R.id.iv_type_video);
        mIvTypeVote = view.findViewById(R.id.iv_type_vote);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvTitle = (ChatTextView) view.findViewById(R.id.tv_topic_title);
        mTvAuther = (TextView) view.findViewById(R.id.tv_auther);
        mTvLike = (TextView) view.findViewById(R.id.tv_like);
        mTvComment = (TextView) view.findViewById(R.id.tv_comment);
        mCTVContent = (ChatTextView) view.findViewById(R.id.tv_content);
        mContainerMedia = (ViewGroup) view.findViewById(R.id.container_media);
        mContainerVote = (ViewGroup) view.findViewById(R.id.container_vote);
        mContentVote = (ViewGroup) view.findViewById(R.id.content_vote);
        mBtnVoteSubmit = (ToggleButton) view.findViewById(R.id.btn_vote_submit);
        mBtnLike = view.findViewById(R.id.container_btn_like);
        mBtnComment = view.findViewById(R.id.container_btn_comment);
        mTvCircle = (TextView) view.findViewById(R.id.tv_circle_join);
        // All type badges and the vote block start hidden. showContent and showVoteContent reveal
        // only the ones that apply.
        mIvTypeHot.setVisibility(View.GONE);
        mIvTypeImg.setVisibility(View.GONE);
        mIvTypePerfect.setVisibility(View.GONE);
        mIvTypeVideo.setVisibility(View.GONE);
        mIvTypeVote.setVisibility(View.GONE);
        mContainerVote.setVisibility(View.GONE);
        mBtnLike.setSelected(false);
        return view;
    }

    private View getFooterView() {
        // Must run after mCommentInputHelper is created, because the prompt text depends on
        // hasDraft().
        View view = getLayoutInflater().inflate(R.layout.layout_topic_detail_footer, (ViewGroup) mRecyclerViewComment.getParent(), false);
        mTvInput = (TextView) view.findViewById(R.id.tv_input);
        updateInputDraftState(mCommentInputHelper.hasDraft());
        return view;
    }

    private void setUpPaginate(RecyclerView recyclerView) {
        Paginate.with(recyclerView, new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // The flag is raised before the request so isLoading() reports true at once and
                // Paginate does not fire again while this page is in flight.
                isLoadingComment = true;
                getTask().loadNextCommentPage();
            }

            @Override
            public boolean isLoading() {
                return isLoadingComment;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // The presenter tracks paging, so this list never decides on its own that it is at
                // the end.
                return getTask().isLastPage();
            }
        })
                .setLoadingTriggerThreshold(2)
                .setLoadingListItemCreator(new com.paginate.recycler.LoadingListItemCreator() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // A plain holder showing the loading row; it has no data to bind.
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
                        return new RecyclerView.ViewHolder(view) {
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                    }
                })
                .addLoadingListItem(true)
                .build();

    }


    private void initView() {
        // Binds the same fields as getHeaderView, but looks them up in the activity's own layout
        // instead of an inflated header, and also refreshes the draft prompt.
        mIvHeader = (ImageView) findViewById(R.id.iv_header);
        mTvRole = (TextView) findViewById(R.id.tv_role);
        mIvTypeHot = findViewById(R.id.iv_type_hot);
        mIvTypeImg = findViewById(R.id.iv_type_img);
        mIvTypePerfect = findViewById(R.id.iv_type_perfect);
        mIvTypeVideo = findViewById(R.id.iv_type_video);
        mIvTypeVote = findViewById(R.id.iv_type_vote);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTitle = (ChatTextView) findViewById(R.id.tv_topic_title);
        mTvAuther = (TextView) findViewById(R.id.tv_auther);
        mTvInput = (TextView) findViewById(R.id.tv_input);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mCTVContent = (ChatTextView) findViewById(R.id.tv_content);
        mContainerMedia = (ViewGroup) findViewById(R.id.container_media);
        mContainerVote = (ViewGroup) findViewById(R.id.container_vote);
        mContentVote = (ViewGroup) findViewById(R.id.content_vote);
        mBtnVoteSubmit = (ToggleButton) findViewById(R.id.btn_vote_submit);
        mBtnLike = findViewById(R.id.container_btn_like);
        mBtnComment = findViewById(R.id.container_btn_comment);
        mTvCircle = (TextView) findViewById(R.id.tv_circle_join);
        mIvTypeHot.setVisibility(View.GONE);
        mIvTypeImg.setVisibility(View.GONE);
        mIvTypePerfect.setVisibility(View.GONE);
        mIvTypeVideo.setVisibility(View.GONE);
        mIvTypeVote.setVisibility(View.GONE);
        mContainerVote.setVisibility(View.GONE);
        mBtnLike.setSelected(false);
        updateInputDraftState(mCommentInputHelper.hasDraft());
    }

    @Override
    public TopicDetailPresenter createTask() {
        return new TopicDetailPresenter();
    }


    public void showVideo(VideoInfo info) {
        // The player is always built and shown; playback only starts automatically on Wi-Fi,
        // otherwise the user must press play.
        insertVideoView(info.getFileUrl());

        if (NetworkUtils.isWifiConnected(this) && mPlayer != null) {
            mPlayer.startPlayLogic();
        }
    }

    private boolean handleUserState(CircleUser state) {
        // Checks run in this order: no state means "not a member", then muted, then excluded. A
        // user who is both muted and excluded sees the mute hint.
        if (state == null) {
            mToast.show(getResources().getString(R.string.topic_not_member));
            return false;
        } else if (state.isMute()) {
            mToast.show(getResources().getString(R.string.mute_hint));
            return false;
        } else if (state.issExclude()) {
            mToast.show(getResources().getString(R.string.exclude_hint));
            return false;
        }

        return true;
    }


    public void showContent(Topic topic) {

        // The circle record is fetched only when the topic names a circle. Without it, sharing and
        // the circle link stay inactive.
        if(!AppUtil.isBlank(topic.getCircleId())){
            getTask().loadCircle(topic.getCircleId());
        }

       // mTopic is assigned before any further load is started, so later callbacks such as the
       // fullscreen title can read it.
       this. mTopic = topic;
        // Picture and video media are exclusive: pictures are shown at once, while a video needs a
        // second request whose result arrives in showVideo.
        if (mTopic.isPic()) {
            insertThumbPicture(mTopic.getPictures());
        } else if(mTopic.isVideo()) {
            String videoId = mTopic.getVideoId();
            getTask().loadVideoInfo(videoId);
        }

        if(mTopic.isVote()){
            String voteId = mTopic.getVoteId();
            getTask().loadVote(voteId);
        }
        // Hides the vote block for now. If the topic has a vote, loadVote's result calls
        // showVoteContent again with real data.
        showVoteContent(null);

        String content = topic.getSummary();
        mTvTitle.setSpanRemindText(topic.getTopicTitle());
        mCTVContent.setSpanText(null, content);
        Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.icon_default_head))
                .load(topic.getCreatorImage())
                .into(mIvHeader);

        mTvRole.setVisibility(topic.isCircleOwner() ? View.VISIBLE : View.GONE);
        mTvAuther.setText(topic.getCreator());
        // The creation time is parsed with the given pattern and shown as a relative time.
        mTvTime.setText(AppUtil.formatRelativeTime(topic.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        mIvTypePerfect.setVisibility(topic.isPerfect() ? View.VISIBLE : View.GONE);
        mIvTypeVideo.setVisibility(topic.isVideo() ? View.VISIBLE : View.GONE);
        mIvTypeImg.setVisibility(topic.isPic() ? View.VISIBLE : View.GONE);
        mIvTypeHot.setVisibility(topic.isHot() ? View.VISIBLE : View.GONE);
        mIvTypeVote.setVisibility(topic.isVote() ? View.VISIBLE : View.GONE);
        mTvLike.setText(topic.getShowPraiseNumber());
        mTvComment.setText(topic.getShowCommentNumber());
        mBtnLike.setSelected(topic.isPraised());


        // Scrolls back to the header a quarter second later, after the content just set has been
        // laid out. The null check guards the delayed run.
        mRecyclerViewComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerViewComment != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerViewComment.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        }, 250);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCommentInputHelper.handleImagePickResult(requestCode, resultCode, data);
    }

    public void showVoteContent(Vote vote) {
        // A null vote or a null option list hides the block; an empty option list hides it as well
        // and returns early.
        if (vote != null && vote.getOptions() != null) {
            if (vote != null && vote.getOptions().size() == 0) {
                mContainerVote.setVisibility(View.GONE);
                return;
            }
            mContainerVote.setVisibility(View.VISIBLE);
            //用RecyclerView展示投票
            RecyclerView voteView = new RecyclerView(this);
            // The option list sits inside the scrolling comment list, so its own vertical
            // scrolling is disabled and the outer list does all scrolling.
            voteView.setLayoutManager(new LinearLayoutManager(this) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // A new adapter replaces any earlier one on each call, and it is the one the submit
            // handler reads selections from.
            mVoteAdapter = new VoteOptionAdapter(this, vote);
            voteView.setAdapter(mVoteAdapter);
            mContentVote.removeAllViews();
            mContentVote.addView(voteView);
            // An existing vote leaves the button checked and disabled, so it cannot be submitted
            // again.
            mBtnVoteSubmit.setChecked(vote.isVoted());
            mBtnVoteSubmit.setEnabled(!vote.isVoted());
            //判断投票 已经结束
            if (vote.getEndTime() != null && !vote.isVoted()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endTime = null;
                try {
                    // A parse failure is logged and leaves endTime null, so the vote is treated as
                    // still open.
                    endTime = format.parse(vote.getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // For example, an end time one minute before the current clock marks the vote as
                // expired and locks the button.
                if (endTime != null && endTime.getTime() < System.currentTimeMillis()) {
                    //设置已经结束
                    onErrorVoteByTimeout();
                }
            }
        } else {
            mContainerVote.setVisibility(View.GONE);
        }

    }


    public void showCommentContent(MineCommentPage result) {
        // Any comment result clears the pagination lock, even an empty one.
        isLoadingComment = false;
        if (result != null) {
            PageVo page = result.getPageVo();
            // Page 1 replaces the list, as on first load or a refresh, and later pages are
            // appended. A missing page info or a page number below 1 leaves the list unchanged.
            if (page != null && page.getCurrPage() == 1) {
                List<MineComment> comments = result.getData();
                mCommentAdapter.setComments(comments);
            } else if (page != null && page.getCurrPage() > 1) {
                List<MineComment> comments = result.getData();
                mCommentAdapter.appendComments(comments);
            }

        }
    }

    /**
     * 当前页面的评论更新
     */
    public void updateCurrentCommentContent(MineCommentPage result) {
        isLoadingComment = false;
        if (result != null) {
            List<MineComment> commentList = result.getData();
            // The adapter matches the returned comments with its current ones instead of replacing
            // or appending a page.
            mCommentAdapter.updateComments(commentList);
        }
    }

    /**
     * 单个评论根据Cid更新
     */
    public void updateCommentItem(MineComment mineComment) {
        // A single changed comment goes through the same batch update path as a one-element list.
        List<MineComment> mineCommentList = new ArrayList<>();
        mineCommentList.add(mineComment);
        mCommentAdapter.updateComments(mineCommentList);
    }

    public void showCommentError(Throwable th) {
        // Clearing the lock lets Paginate request the same page again when the user scrolls; the
        // refresh redraws the list, including the loading row.
        isLoadingComment = false;
        if (mCommentAdapter != null) {
            mCommentAdapter.notifyDataSetChanged();
        }
    }


    public void updateTopicCommentNumber(String num) {
        mTvComment.setText(num);
    }

    public void updateTopicLikeState(boolean praise, String num) {
        mBtnLike.setSelected(praise);
        mTvLike.setText(num);
    }

    public void updateCommentLikeState(String cid, boolean praise, String num) {
        List<MineComment> comments = mCommentAdapter.getComments();
        // Only the first comment with a matching id is updated; cid must not be null because
        // equals is called on it.
        for (MineComment comment : comments) {
            if (cid.equals(comment.getCommentId())) {
                comment.setPraiser(praise);
                comment.setPraiseCount(num);
                // The raw count and the displayed count are set to the same string.
                comment.setShowPraise(num);
                mCommentAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateCommentPage(String cid) {
        // An explicit iterator allows removal during the loop; removing inside a for-each would
        // throw ConcurrentModificationException. Only the first match is removed.
        Iterator i = mCommentAdapter.getComments().iterator();
        while (i.hasNext()) {
            MineComment comment = (MineComment) i.next();
            if (comment.getCommentId().equals(cid)) {
                i.remove();
                mCommentAdapter.notifyDataSetChanged();
                break;
            }
        }

    }


    private void insertView(View view) {
        // The media slot holds one view at a time: pictures or a player replace whatever was there
        // before.
        mContainerMedia.removeAllViews();
        mContainerMedia.addView(view);
    }

    private void insertView(View view, ViewGroup.LayoutParams params) {
        mContainerMedia.removeAllViews();
        mContainerMedia.addView(view, params);
    }

    //显示缩略图
    private void insertThumbPicture(List<String> pictures) {
        // Pictures are stacked in a vertical list with scrolling disabled, full width and wrapped
        // height, so they scroll with the page.
        RecyclerView picView = new RecyclerView(this);
        picView.setLayoutManager(new LinearLayoutManager(this) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        picView.setAdapter(new TopicPictureAdapter(this, pictures));
        insertView(picView, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 视频是否已开始播放
     */
    private boolean isPlay;
    /**
     * 直接显示视频
     */
    private void insertVideoView(String url) {

        // Each call builds a fresh player and orientation helper and overwrites the fields, so a
        // second call replaces the first player in the layout.
        mPlayer = new NanKaiPlayer(this);
        orientationUtils = new OrientationUtils(this, mPlayer);
        // Rotation is not handled until the video is prepared; onPrepared enables it.
        orientationUtils.setEnable(false);

        mPlayer.getBackButton().setVisibility(View.GONE);
        mPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen is ignored until the first onPrepared has set isPlay; before that
                // nothing is playing to enlarge.
                if(isPlay){
                    orientationUtils.resolveByClick();
                }
            }
        });

        //显示封面图
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide's frame option takes microseconds, so the cover image is the frame about three
        // seconds into the video, centre-cropped.
        Glide.with(this)
                .setDefaultRequestOptions(new RequestOptions().frame(3000000L).centerCrop())
                .load(url)
                .into(imageView);

        mPlayer.setThumbImageView(imageView);

        //设置url激活player
        mPlayer.setUp(url, false, "");

        //显示播放控件
        mContainerMedia.removeAllViews();
        // The inline player is full width and 200 dp high, converted to pixels for the current
        // screen density.
        int height = DensityUtil.dip2px(this, 200.0F);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        mContainerMedia.addView(mPlayer, params);

        mPlayer.getCurrentPlayer().setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                orientationUtils.setEnable(true);
                isPlay = true;

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The back button and the topic title are shown only in fullscreen, where the
                // title bar is visible.
                mPlayer.getBackButton().setVisibility(View.VISIBLE);
                mPlayer.getTitleTextView().setText(mTopic.getTopicTitle());
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Back to inline mode: the back button is hidden but keeps its space, the title is
                // cleared and the screen returns to portrait.
                mPlayer.getBackButton().setVisibility(View.INVISIBLE);
                mPlayer.getTitleTextView().setText("");
                if (null != orientationUtils) {
                    orientationUtils.backToProtVideo();
                }
            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        super.onConfigurationChanged(newConfig);
        // With a player present, a rotation is forwarded so the player can switch fullscreen
        // together with the orientation helper.
        if (mPlayer != null)
            mPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);

    }

    /**
     * Shows or hides the input panel. The tag is the comment or reply target that a post will be
     * sent to.
     */
    public void toggleCommentInputView(boolean visible, Object tag) {
        mCommentInputHelper.showCommentInput(visible, tag);
    }

    public void onSuccessComment() {
        // After a successful post the panel is closed; after a failure it is only reset so the
        // user can try again.
        mCommentInputHelper.closeInput();
    }

    public void onErrorComment() {
        mCommentInputHelper.resetInputState();
    }

    public void showUserState(CircleUser entity) {
        // Stores the membership state used by every later permission check.
        mCircleUserState = entity;
    }



    public void onErrorVoteByTimeout() {
        // Changes the checked label to "vote ended" and checks the button so that label shows,
        // then disables it so no vote can be sent.
        mBtnVoteSubmit.setTextOn(getResources().getString(R.string.vote_time_out));
        mBtnVoteSubmit.setChecked(true);
        mBtnVoteSubmit.setEnabled(false);
    }

    public void showError(Throwable th) {
        mToast.show(th.getMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open comment panel takes the back key first: it is closed and the event consumed, so
        // onBackPressed does not run and the page stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCommentInputHelper.isPanelVisible()) {
            mCommentInputHelper.showCommentInput(false, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void setCricleDetailData(CircleDB circleDB) {
        // Saving the record enables the share button and the circle link, and the circle title is
        // shown in the header.
        this.circleDB = circleDB;
        mTvCircle.setText(circleDB.getTitle());
    }
}
