/*
 * Shows the comments on a work-line entry: the author's head image and name, a relative time, and
 * the comment text, with a reply prefix naming the person replied to. When the author's or reply
 * target's PersonInfo is missing, getView asks the server for it. The result is applied on the UI
 * thread only if the holder is still bound to the same comment. Row and text clicks go to the
 * listener set through setOnItemClickListener, long presses go to setOnItemLongClickListener, and
 * a click on the head opens WorkLinePersonActivity for the author.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.workline.WorkLinePersonActivity;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.protocol.bean.WorklineDetailCmtBean;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.util.List;

public class WorkLineCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced only by a non-null list in setComments.
     */
    private List<WorklineDetailCmtBean> comments;
    private LayoutInflater inflater;
    private OnCommentClickListener clickListener;
    private OnCommentLongClickListener longClickListener;
    private ImageLoader imageLoader;

    public WorkLineCommentAdapter(Context context, List<WorklineDetailCmtBean> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public void setComments(List<WorklineDetailCmtBean> comments) {
        // A null list keeps the current comments but still triggers a redraw.
        if (comments != null) this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnCommentLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_workline_comment, parent, false);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.ci_mine_head);
            holder.nameView = (ChatTextView) convertView.findViewById(R.id.tv_workline_username);
            holder.replyView = (ChatTextView) convertView.findViewById(R.id.tv_workline_reply_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_workline_time);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.item_workline_like);
            holder.dividerView = convertView.findViewById(R.id.v_comment_line);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Only the first row shows the like icon; other rows set it INVISIBLE, which still keeps
        // its space in the layout.
        if (position == 0) {
            holder.likeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.likeIcon.setVisibility(View.INVISIBLE);
        }

        // The divider is hidden under the last row only.
        if (position == comments.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        Log.d("yss", "postion=" + position);
        final WorklineDetailCmtBean worklineDetailCmtBean = (WorklineDetailCmtBean) getItem(position);
        // Records which comment this holder now shows, so the server callbacks below can drop
        // results that arrive after the row was rebound.
        holder.boundBean = worklineDetailCmtBean;
        final WorkLineComment comment = worklineDetailCmtBean.getWorkLineComment();
        String timeFromat = AppUtil.formatRelativeTimeDefault(comment.getContentTime());
        holder.timeView.setText(timeFromat);
        final PersonInfo fromPerson = worklineDetailCmtBean.getFromPersonInfo();
        final PersonInfo toPerson = worklineDetailCmtBean.getToPersonInfo();
        if (fromPerson != null) {
            // The author's name is wrapped in a coloured font tag before being given to
            // setSpanRemindText.
            String name = "<font color='#4173AA'>" + fromPerson.getName() + "</font>";
            String headIconUrl = fromPerson.getHeadIconUrl();
            imageLoader.displayImage(AppUtil.isBlank(headIconUrl) ? "" : headIconUrl, holder.headView, AppUtil.getRoleImageOptions(fromPerson.getSex()));
            holder.nameView.setSpanRemindText(name);
        } else {
            final CommentViewHolder headHolder = holder;
            // The lookup id is the comment JID with "@" plus the service name removed; for
            // example, "abc@" followed by the service name becomes "abc".
            ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), comment.getCommentJid().replaceAll("@".concat(GeneralManager.getServiceName()), ""), GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean success, Object object) {
                    if (success && object != null) {
                        PersonInfoResponse resp = (PersonInfoResponse) object;
                        List<PersonInfo> updates = resp.getModifyPersonInfos();
                        List<PersonInfo> news = resp.getNewOrgPersonInfos();
                        PersonInfo p = null;
                        // A newly added person wins over a modified one, and only the first entry
                        // of either list is used.
                        if (news != null && news.size() > 0) {
                            p = news.get(0);
                        } else if (updates != null && updates.size() > 0) {
                            p = updates.get(0);
                        }
                        if (p != null) {
                            // The view changes are posted through runOnUiThread, which requires
                            // context to be an Activity.
                            final PersonInfo fp = p;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update when the holder has since been bound to a
                                    // different comment.
                                    if (headHolder.boundBean != worklineDetailCmtBean) return;
                                    String url = fp.getHeadIconUrl();
                                    imageLoader.displayImage(AppUtil.isBlank(url) ? "" : url, headHolder.headView, AppUtil.getRoleImageOptions(fp.getSex()));
                                    // Here the plain name is set, without the coloured tag used
                                    // when the author is already known.
                                    headHolder.nameView.setSpanRemindText(fp.getName());
                                }
                            });
                        }
                    }
                }
            }, context);
        }
        String content = comment.getContent();//评论内容
        // The raw content goes through unwrapCdata and then toHtmlText, in that order, before any
        // reply prefix is added.
        content = AppUtil.unwrapCdata(content);
        content = AppUtil.toHtmlText(content);
        String reply = "";
        // A non-blank target comment id marks a reply; otherwise the content is shown without a
        // prefix.
        if (!AppUtil.isBlank(comment.getToCommentId())) {
            if (toPerson != null) {
                reply = "回复<font color='#4173AA'>" + toPerson.getName() + "：" + "</font>";
                content = reply + content;
            } else { // 对应联系人请求
                final CommentViewHolder replyHolder = holder;
                // The same lookup as for the author, but keyed by the reply target's JID.
                ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), comment.getCommentToJid().replaceAll("@".concat(GeneralManager.getServiceName()), ""), GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object object) {
                        if (success && object != null) {
                            PersonInfoResponse resp = (PersonInfoResponse) object;
                            List<PersonInfo> updates = resp.getModifyPersonInfos();
                            List<PersonInfo> news = resp.getNewOrgPersonInfos();
                            PersonInfo p = null;
                            if (news != null && news.size() > 0) {
                                p = news.get(0);
                            } else if (updates != null && updates.size() > 0) {
                                p = updates.get(0);
                            }
                            if (p != null) {
                                final PersonInfo fp = p;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rebuilds the text from the comment with the fetched name
                                        // as prefix, replacing the text without a prefix that was
                                        // set at bind time.
                                        if (replyHolder.boundBean != worklineDetailCmtBean) return;
                                        String reply = "回复<font color='#4173AA'>" + fp.getName() + "：" + "</font>";
                                        String content = comment.getContent();//评论内容
                                        content = AppUtil.unwrapCdata(content);
                                        content = AppUtil.toHtmlText(content);
                                        content = reply + content;
                                        replyHolder.replyView.setSpanRemindText(content);
                                    }
                                });
                            }
                        }
                    }
                }, context);
            }
        }
        // Set straight away, so a reply whose target is still being fetched shows without its
        // prefix until the callback replaces it.
        holder.replyView.setSpanRemindText(content);
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the row-level handler below does the
                // same.
                clickListener.onItemClick(v, position);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(v, position);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, WorkLinePersonActivity.class);
                // Falls back to the comment JID when no author info was bound, in which case the
                // personInfo extra is null.
                in.putExtra("jid", fromPerson == null ? comment.getCommentJid() : fromPerson.getJid());
                in.putExtra("personInfo", fromPerson);
                context.startActivity(in);
                AppUtil.transitionSlide((Activity) context);
            }
        });
        return convertView;
    }

    public class CommentViewHolder {
        RelativeLayout rootLayout;//根布局
        CircleImageView headView;
        ChatTextView nameView;// 昵称
        ChatTextView replyView;//内容
        TextView timeView;//时间
        ImageView likeIcon;
        View dividerView;
        /**
         * The comment last bound to this holder, checked by the async callbacks before they touch
         * the views.
         */
        WorklineDetailCmtBean boundBean;
    }

    public interface OnCommentClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnCommentLongClickListener {
        public void onItemLongClick(View view, int position);
    }

}
