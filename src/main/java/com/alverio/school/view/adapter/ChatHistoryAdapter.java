/*
 * Renders chat-history search results as rows showing the sender's avatar and name, a message
 * snippet with the search keyword highlighted, and a time label. getView looks for the keyword
 * given by setKeyword, so it has to be set before rows are drawn. File messages are reduced to
 * their file name and text messages are rebuilt from their sections. Both are then trimmed around
 * the keyword and prefixed with a label for the message type. formatTime chooses between a clock
 * time, "yesterday", a weekday or a full date by the message's age.
 */
package com.alverio.school.view.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {
	private List<SearchChatBean> chatRecords;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener itemClickListener;
	private ImageLoader imageLoader;
	private String keyword;

	public ChatHistoryAdapter(Activity activity, List<SearchChatBean> resList,
			View.OnClickListener itemClickListener) {
		this.context = activity;
		this.chatRecords = resList;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return chatRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_search_chat_history, parent, false);
			viewHolder.icon = (ImageView) view.findViewById(R.id.iv_search_header);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_search_name);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_search_content);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_chat_time);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		SearchChatBean searchChatBean = chatRecords.get(position);
		PersonInfo personInfo = searchChatBean.getPersonInfo();

		// With no person info, the pending load is cancelled and the icon and name are cleared, so
		// a recycled row does not keep the previous sender.
		if (personInfo != null) {
			String url = personInfo.getHeadIconUrl() == null ? "" : personInfo.getHeadIconUrl();
			// Type 1 senders use the chat image options, all others the status options, both
			// picked by sex.
			if (personInfo.getType() == 1) {
				imageLoader.displayImage(url, viewHolder.icon,
						AppUtil.getChatImageOptions(personInfo.getSex()));
			} else {
				imageLoader.displayImage(url, viewHolder.icon,
						AppUtil.getStatusImageOptions(personInfo.getSex()));
			}
			viewHolder.name.setText(personInfo.getName());
		} else {
			imageLoader.cancelDisplayTask(viewHolder.icon);
			viewHolder.icon.setImageDrawable(null);
			viewHolder.name.setText("");
		}

		// Cleared first so a message that parses to neither expected type shows no snippet instead
		// of a recycled one.
		viewHolder.content.setText("");

		if (searchChatBean.getChatMsg().getType() == ChatMsg.ChatMsgType.FILE.getType()) {
			Object object = AppUtil.parseMsgObject(searchChatBean.getChatMsg());
			if (object instanceof FileMsg) {
				FileMsg fileMsg = (FileMsg) object;
				String fileName = fileMsg.getFileName();
				// Unescaped before searching so keyword indexes match the displayed text.
				fileName = Html.fromHtml(fileName).toString();
				int starIndex = fileName.indexOf(keyword);
				// 当搜索结果的关键字index超过15时，进行处理
				if (fileName.indexOf(keyword) > 15) {
					if (fileName.substring(starIndex).length() < 10) {
						fileName = "..." + fileName.substring(starIndex - 15);
					} else {
						fileName = "..." + fileName.substring(starIndex - 5);
					}

				}
				String fileNameHtml = AppUtil.highlightGreen(fileName, keyword);
				String fileSize = ChatMsg.ChatMsgType.getTypeValue(searchChatBean.getChatMsg().getType());
				viewHolder.content.setText(Html.fromHtml(fileSize + fileNameHtml));
			}
		} else {
			Object object = AppUtil.parseMsgObject(searchChatBean.getChatMsg());
			if (object instanceof TextPicAtMsg) {
				TextPicAtMsg textPicAtMsg = (TextPicAtMsg) object;
				String imgContent = "";
				for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
					if (section.getType() == 2) {
						if (AppUtil.isBlank(imgContent)) {
							imgContent = imgContent + section.getContent();
						} else {
							imgContent = imgContent + "," + section.getContent();
						}
					} else if (section.getType() == 0) {

					} else {
						section.getType();
					}
				}

				String textContent = "";
				List<TextPicAtMsg.Section> sections = textPicAtMsg.getSections();
				for (int i = 0; i < textPicAtMsg.getSections().size(); i++) {
					// Type 2 sections become "[\@" plus the content before its first '@' plus "]
					// ", so "ab@cd" gives "[\@ab] "; type 0 sections are unwrapped by
					// AppUtil.unwrapCdata, and other types are dropped.
					if (sections.get(i).getType() == 2) {
						textContent = textContent
								+ ("[\\@" + sections
										.get(i)
										.getContent()
										.substring(0,
												sections.get(i).getContent().indexOf("@")) + "] ");
					} else if (sections.get(i).getType() == 0) {
						textContent = textContent
								+ AppUtil.unwrapCdata(sections.get(i).getContent());
					}
				}

				// The keyword is searched after replaceAtMentions, so indexes refer to the final
				// text, which is then trimmed like file names.
				textContent = AppUtil.replaceAtMentions(textContent, context);
				int starIndex = textContent.indexOf(keyword);

				// 当搜索结果的关键字index超过15时，进行处理
				if (textContent.indexOf(keyword) > 15) {
					if (textContent.substring(starIndex).length() < 10) {
						textContent = "..." + textContent.substring(starIndex - 15);
					} else {
						textContent = "..." + textContent.substring(starIndex - 5);
					}

				}
				String mImgHtml = AppUtil.highlightGreen(textContent, keyword);
				String imgContentHtml = ChatMsg.ChatMsgType.getTypeValue(searchChatBean.getChatMsg()
						.getType());
				viewHolder.content.setText(Html.fromHtml(imgContentHtml + mImgHtml));
			}
		}
		Date date = searchChatBean.getChatMsg().getDate();
		viewHolder.time.setText(formatTime(date));
		return view;
	}

	/**
	 * All bounds are counted from midnight today. Example: if today is Wednesday, a message today
	 * shows HH:mm and Tuesday shows 昨天 (yesterday). Last Wednesday at 09:00 falls within the
	 * one-week bound and shows 星期三. Last Tuesday shows yyyy-MM-dd.
	 */
	private String formatTime(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(new Date());
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		long todayStartTime = todayCalendar.getTimeInMillis();
		if (date.getTime() >= todayCalendar.getTimeInMillis()) {
			return simpleDateFormat.format(date);
		}
		// Reset to the saved midnight before each shift, so each bound is measured from today
		// rather than from the previous shifted value.
		todayCalendar.clear();
		todayCalendar.setTimeInMillis(todayStartTime);
		todayCalendar.add(Calendar.DAY_OF_YEAR, -1);

		long yestodayStartTime = todayCalendar.getTimeInMillis();
		if (date.getTime() < todayStartTime && date.getTime() >= yestodayStartTime) {
			return "昨天";
		}
		todayCalendar.clear();
		todayCalendar.setTimeInMillis(todayStartTime);
		todayCalendar.add(Calendar.WEEK_OF_YEAR, -1);

		long weekStartTime = todayCalendar.getTimeInMillis();
		if (date.getTime() < yestodayStartTime && date.getTime() >= weekStartTime) {
			todayCalendar.clear();
			todayCalendar.setTime(date);
			return Week.getWeek(todayCalendar.get(Calendar.DAY_OF_WEEK));
		}
		simpleDateFormat.applyPattern("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}

	/**
	 * Indexes equal Calendar.DAY_OF_WEEK values, SUNDAY 1 through SATURDAY 7, so getWeek maps that
	 * field straight to a label; any other index gives null.
	 */
	private static enum Week {
		SUNDAY(1, "星期天"), MONDAY(2, "星期一"), TUESDAY(3, "星期二"), WEDNESDAY(4, "星期三"), THURSDAY(5,
				"星期四"), FRIDAY(6, "星期五"), SATURDAY(7, "星期六");
		private int index;
		private String week;

		private Week(int index, String week) {
			this.index = index;
			this.week = week;
		}

		public static String getWeek(int index) {
			for (Week week : Week.values()) {
				if (week.index == index) {
					return week.week;
				}
			}
			return null;
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView content;
		TextView time;
	}
}
