/*
 * Lists work-line notifications, where each WorklineMsgBean pairs the person who commented or
 * liked, the post's author and a CircleMessage. getView builds the comment line from the message's
 * flag and type. It then parses the message's circle detail into a WorkLine to get the post's
 * words, first photo and first file. The author's avatar is used as the thumbnail when there is no
 * photo, and MainApplication.currentPerson is used when no author is given. Tapping the reply text
 * opens WorkLineDetailActivity to answer that comment, while tapping elsewhere on the row opens
 * the same activity to show the post.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.workline.WorkLineDetailActivity;
import com.alverio.school.view.view.ChatTextView;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;
import com.torvodex.umtv.simplexmpp.protocol.bean.WorklineMsgBean;

import java.util.ArrayList;
import java.util.List;

public class WorkLineMsgAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;
	List<WorklineMsgBean> messages;

	/**
	 * This constructor sets no activity, inflater, image loader or list. getCount reports zero
	 * while the list is null, but getView and the click handlers depend on fields that only the
	 * Activity constructor sets.
	 */
	public WorkLineMsgAdapter() {
		super();
	}

	public WorkLineMsgAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		// The list is created once and kept, because setMessages clears and refills it instead of
		// replacing it.
		if (messages == null) {
			messages = new ArrayList<WorklineMsgBean>();
		}
	}

	public void setMessages(List<WorklineMsgBean> dMessages) {
		if (dMessages == null) {
			return;
		}
		// Copying first leaves the adapter with the same items but not the caller's list object.
		// Later adds or removes on dMessages do not change what is shown until setMessages is
		// called again.
		List<WorklineMsgBean> sMessages = new ArrayList<WorklineMsgBean>();
		sMessages.addAll(dMessages);
		if (sMessages != null){
			messages.clear();
			messages.addAll(sMessages);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (messages == null)
			return 0;
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		if (messages == null || messages.size() == 0) {
			return null;
		}
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MsgHolder holder = null;
		if (convertView == null) {
			holder = new MsgHolder();
			convertView = inflater.inflate(R.layout.item_work_msg, parent,
					false);

			holder.headImage = (CircleImageView) convertView.findViewById(R.id.iv_item_head);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_work_like);
			holder.workIcon = (ImageView) convertView.findViewById(R.id.iv_workline_icon);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.iv_workline_file_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.replyText= (TextView) convertView.findViewById(R.id.tv_reply);
			holder.commentText = (ChatTextView) convertView.findViewById(R.id.tv_comment);
			holder.contentText = (ChatTextView) convertView.findViewById(R.id.tv_workline_content);
			convertView.setTag(holder);
		} else {
			holder = (MsgHolder) convertView.getTag();
		}

		final WorklineMsgBean msg = (WorklineMsgBean) getItem(position);
		if (msg != null){
			PersonInfo personInfo = msg.getFromPersonInfo();	
			PersonInfo workTeller = msg.getWorkPersonInfo();	
			final CircleMessage cMessage = msg.getCircleMessage();
			// When the circle message or the sender is missing, the view is returned without being
			// rebound.
			if (cMessage == null || personInfo ==null)
				return convertView;
			String headUrl = personInfo.getHeadIconUrl();//评论者或 点赞者 头像
			String name = personInfo.getName();//评论者或 点赞者 名称
			String timestamp = cMessage.getMessageTime();// 时间
			String commentContent = AppUtil.unwrapCdata(cMessage.getContent());// 默认评论内容
				
			// Both visibilities are reset on each bind, so a row recycled from a like does not
			// hide the comment of the next comment row.
			holder.commentText.setVisibility(View.VISIBLE);
			holder.likeIcon.setVisibility(View.GONE);
			// A flag of 0 overrides the type and shows a grey deleted notice. Type 1 gets a reply
			// prefix only when the message has a non-blank parent id and a target person; for a
			// target named X, the line reads 回复了, then X： in blue, then the comment. Type 2 shows
			// only the like icon.
			if(cMessage.getFlag() == 0){
				commentContent = AppUtil.wrapWithFontColor("#C8C8C8", "该评论已删除");	
			}else if (cMessage.getType()==1){
				PersonInfo reply = msg.getToPersonInfo();
					if (!AppUtil.isBlank(cMessage.getPId())){
						if (reply != null)
							commentContent = "回复了"	+ AppUtil.wrapWithFontColor("#4173AA", reply.getName() + "：")+ commentContent;
					}
			} else if (cMessage.getType()==2){
				holder.commentText.setVisibility(View.GONE);
				holder.likeIcon.setVisibility(View.VISIBLE);
			}
			
			String cDetail = cMessage.getCircleDetail();			
			WorkLine workLine = new WorkLine();
			workLine.setContent(cDetail);
			// Parsing runs only for non-blank detail. A parse failure is printed and ignored, so
			// the photo and file lists below are checked for null and empty before use.
			if (!AppUtil.isBlank(cDetail)){
				try {
					workLine.paraserContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			List<WorkLineDetail> photos = workLine.getPhotos();
			List<WorkLineDetail> files = workLine.getFiles();
			String imageUrl = "";
			// The thumbnail is the first photo's URL. The author's head icon replaces it only when
			// that URL is blank.
			if (photos != null && photos.size() > 0)
				imageUrl = photos.get(0).getUrl();
			
			//文化圈发布者的 名称 和文化圈内容
			if (workTeller == null)
				workTeller = MainApplication.currentPerson;
			// When the bean has no author, MainApplication.currentPerson supplies the name, the
			// fallback thumbnail and the sex used for the image options.
			String workName = workTeller.getName();
			if (AppUtil.isBlank(imageUrl))//使用发布者头像或文化圈图片
				imageUrl = workTeller.getHeadIconUrl();
			
			
			String workContentStr = AppUtil.unwrapCdata(workLine.getWords());
			
			String fileUrl="";
			if (files != null && files.size()>0){
				fileUrl = files.get(0).getUrl();
				holder.fileIcon.setVisibility(View.VISIBLE);
			}
			// The file icon is shown only when the first file has a non-blank URL. A file entry
			// with a blank URL still leaves the icon hidden.
			if ( AppUtil.isBlank(fileUrl))
				holder.fileIcon.setVisibility(View.GONE);
			
				
			
			// A blank name or formatted time becomes an empty string, so setText always overwrites
			// what a recycled row showed before.
			if (AppUtil.isBlank(name))
				name ="";
			holder.nameText.setText(name);
			timestamp = AppUtil.formatRelativeTimeDefault(timestamp);
			if (AppUtil.isBlank(timestamp))
				timestamp ="";
			holder.timeText.setText(timestamp);
			holder.commentText.setSpanRemindText(commentContent);
			
			// When the post has no words, it reads as the author's 文化墙分享 in blue. Otherwise the
			// author's name and a full-width colon, in blue, come before the words converted to
			// HTML.
			if( AppUtil.isBlank(workContentStr)){
				workContentStr = AppUtil.wrapWithFontColor("#4173AA", workName+ "的文化墙分享") ;
			}else{
				workContentStr = AppUtil.wrapWithFontColor("#4173AA", workName+ "：") + AppUtil.toHtmlText(workContentStr);
			}
			holder.contentText.setSpanRemindText(workContentStr);
			
			// The thumbnail URL is CDATA-unwrapped, while the head URL is passed as stored. Both
			// become empty strings when blank.
			imageUrl = AppUtil.isBlank(imageUrl) ? "" : AppUtil.unwrapCdata(imageUrl);
			imageLoader.displayImage(imageUrl, holder.workIcon,AppUtil.getStatusImageOptions(workTeller.getSex()));
			headUrl = AppUtil.isBlank(headUrl) ? "" : headUrl;
			imageLoader.displayImage(headUrl, holder.headImage,AppUtil.getRoleImageOptions(personInfo.getSex()));
			
			 holder.replyText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					   // The listeners are created anew on each bind so that they capture this
					   // row's message. The reply action sends edit_comment together with the
					   // circle id, sender JID and comment id.
					   Intent intent = new Intent(activity, WorkLineDetailActivity.class);
					   intent.putExtra("operType", "edit_comment");
					   intent.putExtra("circleId",cMessage.getCircleId());//文化圈ID
					   intent.putExtra("fromJid",cMessage.getFromJid());//用户JID
					   intent.putExtra("commentId", cMessage.getCommentId());//评论ID
					   activity.startActivity(intent);
					   AppUtil.transitionSlide(activity);
				}
			});
			 
			 convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					   // A row click sends show_detail with only the circle id, so it opens the
					   // post without targeting a comment.
					   Intent intent = new Intent(activity, WorkLineDetailActivity.class);
					   intent.putExtra("operType", "show_detail");
					   intent.putExtra("circleId",cMessage.getCircleId());//文化圈ID
					   activity.startActivity(intent);
					   AppUtil.transitionSlide(activity);
				}
			});
		}
		
		return convertView;
	}

	class MsgHolder {
		CircleImageView headImage;
		ImageView likeIcon;
		ImageView fileIcon;
		ImageView workIcon;
		TextView nameText;
		TextView timeText;
		TextView replyText;
		ChatTextView commentText;
		ChatTextView contentText;
	}

}
