/*
 * Lists search hits in one of two modes fixed by the constructor's char: chat-record hits held as
 * SearchChatBean, or notice hits held as SearchNoticeBean, each in its own list. Each update
 * method refills one list, and both set the shared highlight key. getCount, getItem and getView
 * read only the list for the current mode. getView shows an avatar, a name and the matched text,
 * the last two highlighted as HTML by AppUtil.highlightText.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Both lists start empty, and the update methods refill them in place.
	 */
	List<SearchChatBean> chatResults = new ArrayList<SearchChatBean>();
	List<SearchNoticeBean> noticeResults = new ArrayList<SearchNoticeBean>();
	private LayoutInflater inflater;
	// '0' shows chat records, anything else shows notices
	private char searchType = 0;
	private ImageLoader imageLoader ;

	public SearchRecordAdapter(Activity context,char type){
		this.activity = context ;
		inflater = LayoutInflater.from(context);
		this.searchType = type;
		imageLoader = ImageLoader.getInstance() ;
	}
	
	public SearchRecordAdapter() {
	}
	private String searchKey = "";
	/**
	 * Copying into tmp first keeps the data intact if the caller passes the list already held.
	 * Null input is ignored, and the old key is kept.
	 */
	public void updateChatResults(List<SearchChatBean> lists,String searchKey){
		if(lists==null){
			return;
		}
		List<SearchChatBean> tmp = new ArrayList<SearchChatBean>();
		tmp.addAll(lists);
		if(tmp != null){
			this.chatResults.clear();
			this.chatResults.addAll(tmp);
		}
		this.searchKey = searchKey;
		notifyDataSetChanged();
	}
	
	public void updateNoticeResults(List<SearchNoticeBean> lists,String searchKey){
		if(lists==null){
			return;
		}
		List<SearchNoticeBean> tmp = new ArrayList<SearchNoticeBean>();
		tmp.addAll(lists);
		if(tmp != null){
			this.noticeResults.clear();
			this.noticeResults.addAll(tmp);
		}
		this.searchKey = searchKey;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Count and items come from chatResults in mode '0' and from noticeResults in any other
		// mode.
		return (searchType == '0'?chatResults == null:noticeResults == null)?0:(searchType == '0'?chatResults.size():noticeResults.size());
	}

	@Override
	public Object getItem(int position) {
		return (searchType == '0'?chatResults == null:noticeResults == null)?null:(searchType == '0'?chatResults.get(position):noticeResults.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		if(view == null){
			vh = new ViewHolder() ;
			view = inflater.inflate(R.layout.item_search_record, viewGroup, false);
			vh.avatarView = (ImageView)view.findViewById(R.id.iv_item_search);
			vh.nameView = (TextView)view.findViewById(R.id.tv_search_name);
			vh.nicknameView = (TextView)view.findViewById(R.id.tv_search_nickname);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		Object obj = getItem(i);
		if((obj != null)){
			String content = "";
			String chatContent = "";
			if(searchType == '0'){
				SearchChatBean tmp = (SearchChatBean)obj;
				PersonInfo personInfo = tmp.getPersonInfo();
				GroupInfo groupInfo = tmp.getGroupInfo();
				// Type 0 is a person, any other type a group. A missing person or group leaves the
				// name and avatar empty.
				if(tmp.getType() == 0 ){
					if(personInfo != null){
						imageLoader.displayImage(personInfo.getHeadIconUrl()==null?"":personInfo.getHeadIconUrl(), vh.avatarView,personInfo.getType()==1?AppUtil.getContactAvatarOptions(personInfo.getSex()):AppUtil.getPersonHeadOptions(personInfo.getSex()));
						content = personInfo.getName();
					}else{
						// Cancels any pending load started for an earlier item in this recycled
						// view, then blanks the view so no stale avatar shows.
						imageLoader.cancelDisplayTask(vh.avatarView);
						vh.avatarView.setImageDrawable(null);
					}
				}else{
					if(groupInfo != null){
					    imageLoader.displayImage(groupInfo.getIconUrl()==null?"":groupInfo.getIconUrl(), vh.avatarView,AppUtil.getAvatarOptions(groupInfo.getType()));
						content = groupInfo.getName();
					}else{
						imageLoader.cancelDisplayTask(vh.avatarView);
						vh.avatarView.setImageDrawable(null);
					}
				}
				// Chat hits take their matched text from the bean's message; notice hits below
				// take it from the notice.
				chatContent = tmp.getChatMsg().getContent();
			}else{
				SearchNoticeBean tmp2 = (SearchNoticeBean)obj;
				PersonInfo personInfo = tmp2.getPersonInfo();
				imageLoader.displayImage(personInfo.getHeadIconUrl()==null?"":personInfo.getHeadIconUrl(), vh.avatarView,AppUtil.getPersonHeadOptions(personInfo.getSex()));
				content = personInfo.getName();
				chatContent = tmp2.getNotice().getContent();
			}			
			
			// Both texts go through highlightText with the same key and come back as HTML, which
			// is parsed below.
			chatContent = AppUtil.highlightText(chatContent, searchKey);
			content = AppUtil.highlightText(content, searchKey);
			
			if(!AppUtil.isEmpty(content)){
				vh.nameView.setText(Html.fromHtml(content));
			}else{
				// Cleared explicitly so a recycled row does not keep the previous name.
				vh.nameView.setText("");
			}
			if(!AppUtil.isEmpty(chatContent)){
				vh.nicknameView.setText(Html.fromHtml(chatContent));
				vh.nicknameView.setVisibility(View.VISIBLE);
			}else{
				vh.nicknameView.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	class ViewHolder{
		ImageView avatarView;
		TextView nameView;
		TextView nicknameView;
	}

}
