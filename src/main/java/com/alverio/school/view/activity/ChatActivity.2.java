package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.entity.ChatOption;
import com.alverio.school.util.ChatEditInputFilter;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.view.adapter.ExpressionPagerAdapter;
import com.alverio.school.view.adapter.ChatMsgAdapter;
import com.alverio.school.view.adapter.ChatOptionAdapter;
import com.alverio.school.view.adapter.ExpressionAdapter;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionGridView;
import com.alverio.school.view.view.ExpressionView;
import com.alverio.school.view.view.ChatOptionsView;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jivesoftware.smack.packet.Message.Type;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener{
	
    private MsgEntity msgEntity;
	private TextView stateText;
	private ChatListView listView;
	private ChatMsgAdapter chatListAdapter;
	
	private int type=3;
	private int arrowState=0;
	private int viewType;
	private boolean isEnableSend = true;
	private boolean isSmsChat = false;
	private RelativeLayout arrowLayout, voiceLayout,activity_chat_layout_input;
	private ImageView spearkerView,arrowView,voiceBtn, expressionBtn,activity_chat_more_dot, activity_main_msg_count;
	private TextView optionsSendBtn;
	private TextView unLookView;
	private RelativeLayout rl_close_remind_msg, rl_img_rermind;
	private TextView tv_rermind_name, tv_rermind_content, common_title_left_text;
	
	/**
	 * 分页
	 */

	private TextView moreUnreadText;
	private RelativeLayout moreUnreadLayout;
	private long currentPage = 0; // 查询的消息页数
	
	private EditTextChatView editText;
	private ChatOptionsView optionsView;
	private RelativeLayout expressionLayout;
	
	private TextView rcdLeftTime;
	private ImageView btn_rcd;
	private LinearLayout voiceRcdLayout;
	private ImageView voiceNotDelImage;
	private ProgressBar voiceProBarNor;
	private ProgressBar voiceProBarCancel;
	private TextView voiceNotText;
	
	private View rcChat_popup;

	private LinearLayout voice_rcd_hint_tooshort;

	InputMethodManager inputManager;
	private boolean isInputOn;
	private boolean isHasText;
	
	private String profileIdStr;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ArrayList<ExpressionView> views;
	private int[] items;
	private ExpressionAdapter expressionGridViewAdapter;
	private ExpressionPagerAdapter viewPagerAdapter;
	private ChatEditInputFilter chatEditInputFilter;

	public static ChatEntity chatEntity;
	private ChatEntity cut_chatEntity;
	private List<ChatOption> options;
	private HashMap<Integer, String> gridViewOptionsMap;
	private PersonInfoDaoImp membPersonInfoDaoImp;
	private List<PersonInfo> orgRemindPersonInfos;
	private String str_rermind_name,str_rermind_content;
	// 记录 是否 @all@y 过
	private boolean isRemindAll;
	private String editStrTemp;
	public BackgroundTask baseRunable;

	/**
	 * Builds the chat screen. The title buttons and option grid depend on the conversation type
	 * and on isSmsChat, the saved draft and its mentions are restored, and paging, scroll and
	 * keyboard handling are wired up.
	 */
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		common_title_left_text = (TextView) findViewById(R.id.common_title_left_text);
		activity_chat_layout_input = (RelativeLayout) findViewById(R.id.activity_chat_layout_input);
		// With viewType 4 the input bar keeps its layout visibility and is not forced visible.
		if (viewType != 4){
			activity_chat_layout_input.setVisibility(View.VISIBLE);
		}
		if (TextUtils.equals(Type.chat.toString(), cut_chatEntity.getConversationType())){
			common_title_left_text.setVisibility(View.VISIBLE);
			// A one-to-one SMS chat hides both right buttons and pins rightLeftBtn to the parent's
			// right edge, vertically centred.
			if (isSmsChat){
				rightBtn.setVisibility(View.INVISIBLE);
				rightLeftBtn.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				rightLeftBtn.setLayoutParams(lp);
			}else{
				showRightNavaBtn(R.drawable.bg_setting);// 1对1 	
			}
		}else if (TextUtils.equals(Type.groupchat.toString(), cut_chatEntity.getConversationType())){
			common_title_left_text.setVisibility(View.VISIBLE);
			showRightLeftNavaBtn(R.drawable.index_video_call);// 群聊
			showRightNavaBtn(R.drawable.bg_setting);
		}else if (TextUtils.equals(Type.headline.toString(), cut_chatEntity.getConversationType())){// 公众账号
			showRightNavaBtn(0);
		}
		
		
		titleText.setText(cut_chatEntity.getName());

		options = new ArrayList<ChatOption>();
		gridViewOptionsMap = new HashMap<Integer, String>();
		if (isSmsChat){
			options.add(new ChatOption(R.drawable.picture_unenable, R.string.image,false)); //图像
			// Keys are 1-based positions taken after each add. Image is under 1, camera under 2,
			// and feedback, when present, under 3.
			gridViewOptionsMap.put(options.size(), "图片");
			options.add(new ChatOption(R.drawable.camera_unenable, R.string.camera,false)); //拍摄
			gridViewOptionsMap.put(options.size(), "照相");
		}else{
			options.add(new ChatOption(R.drawable.picture, R.string.image,false)); //图像
			gridViewOptionsMap.put(options.size(), "图片");
			options.add(new ChatOption(R.drawable.camera, R.string.camera,false)); //拍摄
			gridViewOptionsMap.put(options.size(), "照相");
		}
		if (!TextUtils.equals(chatEntity.getConversationType(), Type.chat.toString())) {// 不是1聊天
			if (TextUtils.equals(chatEntity.getConversationType(),Type.groupchat.toString())) {
				if (TextUtils.equals(chatEntity.getGroupType(), "1")) {
				} else if (TextUtils.equals(chatEntity.getGroupType(), "2")) {
				} else if (TextUtils.equals(chatEntity.getGroupType(), "0")) {
				}

			} else if (TextUtils.equals(chatEntity.getConversationType(),Type.headline.toString())) {
				// The third argument is true only while the dot_feedback preference has not been
				// set.
				if (!PrefsUtil.getBoolean2(mContext, "dot_feedback", false, "star_prefsname")) {

					options.add(new ChatOption(R.drawable.feed_back, R.string.feed_back, true));
				} else {
					options.add(new ChatOption(R.drawable.feed_back, R.string.feed_back, false));

				}
				gridViewOptionsMap.put(options.size(), "意见反馈");// 意见反馈
			}
		}
		optionsView = new ChatOptionsView(this,R.id.activity_chat_layout_options, new ChatOptionAdapter(this, options));
		optionsView.setItemClickListener(this);
		optionsSendBtn = (TextView) findViewById(R.id.activity_chat_more_send);
		optionsSendBtn.setOnClickListener(this);
		activity_chat_more_dot = (ImageView) findViewById(R.id.activity_chat_more_dot);

		
		
		indicatorLayout = (LinearLayout)findViewById(R.id.char_expression_indicator);

		//表情适配器
		expressionGridViewAdapter = new ExpressionAdapter(this, items);
		expressionLayout = (RelativeLayout) findViewById(R.id.activity_chat_layout_expression);
		expressionLayout.setOnClickListener(this);
		expressionBtn = (ImageView) findViewById(R.id.activity_chat_expression);
		expressionBtn.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.chat_expression_viewPager);
		views = new ArrayList<ExpressionView>();
		indicatorLayout.removeAllViews();
		// The margin is 2.5 scaled by density and truncated to int. A scale of 2 gives 5 px, and
		// 1.5 gives 3 px.
		int margin = (int) (2.5 * MainApplication.imageDensityScale);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.setMargins(margin, margin, margin, margin);
		ExpressionGridView gridView;
		for (int i=0; i<EmoticonRes.PAGE_COUNT; i++) {
			gridView = new ExpressionGridView(this, EmoticonRes.getEmoticonIconPage(i),this);
			gridView.setGravity(Gravity.CENTER);
			
			ExpressionView expressionView = new ExpressionView(this,gridView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editText != null) {
						// The delete button sends a KEYCODE_DEL down event into the edit box, so
						// deleting goes through the same key handling as the keyboard's delete
						// key.
						KeyEvent dkeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
						editText.onKeyDown(KeyEvent.KEYCODE_DEL, dkeyEvent);
					}
				}
			});
			views.add(expressionView);
			ImageView indicatorImage = new ImageView(mContext);
			indicatorImage.setLayoutParams(lp);
			/**设置指示器的图片*/
			if (i == 0) {
				indicatorImage.setBackgroundResource(R.drawable.test_othr);
			} else{
				indicatorImage.setBackgroundResource(R.drawable.test_cur);
			}
			indicatorLayout.addView(indicatorImage);
		}
		//将view加入适配器
		viewPagerAdapter = new ExpressionPagerAdapter(this, views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The selected page takes test_othr and its neighbours take test_cur. Only the
				// neighbours are reset, so this relies on the pager moving one page at a time.
				if (arg0 == 0) {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
				}else if (arg0 == EmoticonRes.PAGE_COUNT - 1) {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);			
				}else {
					indicatorLayout.getChildAt(arg0).setBackgroundResource(R.drawable.test_othr);
					indicatorLayout.getChildAt(arg0 + 1).setBackgroundResource(R.drawable.test_cur);
					indicatorLayout.getChildAt(arg0 - 1).setBackgroundResource(R.drawable.test_cur);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		
		voiceBtn = (ImageView) findViewById(R.id.activity_chat_voice);
		voiceBtn.setOnClickListener(this);
		voiceLayout = (RelativeLayout) findViewById(R.id.activity_chat_layout_voice);
		//语音录制界面
		btn_rcd = (ImageView) findViewById(R.id.chat_voice_rc_btn);
		
		voiceRcdLayout = (LinearLayout) findViewById(R.id.voice_rcding_notice);
		voiceNotDelImage = (ImageView) findViewById(R.id.voice_rcding_and_trash);
		voiceProBarNor = (ProgressBar) findViewById(R.id.voice_rcding_progress_normal);
		voiceProBarCancel = (ProgressBar) findViewById(R.id.voice_rcding_progress_cancel);
		voiceNotText = (TextView) findViewById(R.id.voice_rcding_notice_text);
		rcdLeftTime = (TextView) findViewById(R.id.voice_rcding_time_text);
		
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

		
		rcChat_popup = findViewById(R.id.activity_chat_popup);
		
		spearkerView = (ImageView) findViewById(R.id.activity_chat_speaker_switcher);
		spearkerView.setOnClickListener(this);
		stateText = (TextView) findViewById(R.id.common_title_middle_state);// 显示在线状态
		displayOnlineState();

		activity_main_msg_count = (ImageView) findViewById(R.id.activity_main_msg_count);

		rl_close_remind_msg = (RelativeLayout) findViewById(R.id.rl_close_remind_msg);
		rl_img_rermind = (RelativeLayout) findViewById(R.id.rl_img_rermind);
		rl_close_remind_msg.setOnClickListener(this);
		rl_img_rermind.setOnClickListener(this);
		tv_rermind_name = (TextView) findViewById(R.id.tv_rermind_name);
		tv_rermind_content = (TextView) findViewById(R.id.tv_rermind_content);

		if (!PrefsUtil.getBoolean2(mContext, "dot_phone", false, "star_prefsname")) {
			if (TextUtils.equals(chatEntity.getConversationType(),Type.chat.toString())) {

			}
		}
		if (!PrefsUtil.getBoolean2(mContext, "dot_more", false, "star_prefsname")) {
			activity_chat_more_dot.setVisibility(View.VISIBLE);
		}

		// 是否显示@提醒框
		if (str_rermind_name != null && str_rermind_content != null) {
			rl_close_remind_msg.setVisibility(View.VISIBLE);// 显示消息提醒
			rl_img_rermind.setVisibility(View.VISIBLE);// 显示消息提醒
			tv_rermind_name.setText(str_rermind_name + ":");
			// The reminder text is set only when it contains mentions. Otherwise
			// tv_rermind_content keeps its layout text.
			if (AppUtil.hasAtMention(str_rermind_content) || str_rermind_content.contains("[\\@all@y] ")) {
				str_rermind_content = AppUtil.replaceAtMentions(str_rermind_content, mContext);
				tv_rermind_content.setText(str_rermind_content);
			}
		}

		editText = (EditTextChatView) findViewById(R.id.activity_chat_edit);
		editText.setCursorVisible(false);
		unLookView = (TextView) findViewById(R.id.activity_chat_unlook);
		unLookView.setVisibility(View.GONE);
		unLookView.setText("");
		unLookView.setOnClickListener(this);
		moreUnreadLayout = (RelativeLayout)findViewById(R.id.activity_chat_more_unread_layout);
		moreUnreadText = (TextView)findViewById(R.id.activity_chat_more_unread_text);
		
		// The "new messages" banner shows only for 20 to 99 unread. Counts of 100 or more hide it,
		// as small counts do.
		if(chatEntity.getUnReadCount2()>19 && chatEntity.getUnReadCount2()<100){
			moreUnreadLayout.setVisibility(View.VISIBLE);
			moreUnreadText.setText(chatEntity.getUnReadCount2()+"条新消息");
			moreUnreadLayout.setOnClickListener(this);
		}else{
			moreUnreadLayout.setVisibility(View.GONE);
		}
		
		arrowView = (ImageView) findViewById(R.id.activity_chat_arrow);
		arrowLayout = (RelativeLayout) findViewById(R.id.activity_chat_arrow_layout);
		arrowLayout.setOnClickListener(this);
		
		
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() != 0) {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
					optionsSendBtn.setText(R.string.send);
					activity_chat_more_dot.setVisibility(View.GONE);
					isHasText = true;

					// 当且仅当编辑框内容有更改才会执行提醒功能
					String currentText = String.valueOf(editText.getText());// 输入框最新文本
					// Spans are rebuilt only when the text differs from editStrTemp, the last text
					// they were built for. An unchanged callback does not rebuild them.
					if (orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0 && !TextUtils.equals(editStrTemp,String.valueOf(editText.getText()))) {
						if (AppUtil.hasAtMention(String.valueOf(editText.getText()))|| String.valueOf(editText.getText()).contains("[\\@all@y] ")) {
							editStrTemp = String.valueOf(editText.getText());
							StringBuffer sbBuffer = new StringBuffer();
							// Builds the mention list as comma-joined tokens with a trailing
							// space. For profile ids 7 and 9 it gives "[\@7] ,[\@9] ".
							for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
								if (i == 0) {
									sbBuffer.append("[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "] ");
								} else if (i > 0) {
									sbBuffer.append(",[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "] ");
								}
							}
							// The @all token always goes last. It takes a leading comma only when
							// person tokens came before it.
							if (isRemindAll) {
								if (AppUtil.isBlank("" + sbBuffer)) {
									sbBuffer.append("[\\@all@y] ");
								} else {
									sbBuffer.append(",[\\@all@y] ");
								}
							}
							setAtImageSpan(String.valueOf(sbBuffer));
						}
					}

					// 判断是否有@信息被删除，如果有，则移除之前已@的profileId
					// 1、判断已@的是否还在编辑框中。如果不在编辑框中，则将其移除出集合
					int position = -1;
					// Only the first mention no longer found in the text is dropped on each
					// change, so two mentions deleted in one edit leave the second one in the list
					// until a later text change.
					for (int i = 0; i < orgRemindPersonInfos.size(); i++) {
						if (!currentText.contains("[\\@" + orgRemindPersonInfos.get(i).getProfileId() + "]")) {
							position = i;// 记录从编辑框中消失的已@的信息索引
							break;
						}
					}
					if (position != -1) {
						// 将从编辑框中消失的已@的信息移除
						orgRemindPersonInfos.remove(position);
					}
					// 2、当前输入框是否不再含有@all字样，如果不含有则设置@all提醒为false
					if (!currentText.contains("[\\@all@y]")) {
						isRemindAll = false;
					}

					// The LengthFilter caps the text at 2000 chars, so reaching 2000 means the cap
					// was hit. The toast warns about it instead of silently dropping input.
					if (s.length() >= 2000) {
						mToast.show(mContext.getString(R.string.editinput_chatmsg));
					} 
					
				} else {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
					optionsSendBtn.setText("");
					if (!PrefsUtil.getBoolean2(mContext, "dot_more", false, "star_prefsname")) {
						activity_chat_more_dot.setVisibility(View.VISIBLE);
					}
					
					isHasText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
		});

		editText.setOnClickListener(this);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus is handled the same way as clicking the edit box.
				if (hasFocus) {
					onClickInputEdit();
				}
			}
		});

		// 设置编辑框的筛选器
		chatEditInputFilter = new ChatEditInputFilter(mContext, chatEntity.getJid(),editText);

		//会话草稿
		
		String draft = PrefsUtil.getString3(this, chatEntity.getConversationId()+"_draft", "chat_info");
		editText.setText(draft);
		// Restores mentions from the draft. The "_draft_remind" value is a comma-separated list of
		// jids, with "all@y" standing for @all. Each jid is resolved to a PersonInfo, but the span
		// uses its profileId. Jids that resolve to null are dropped.
		if (AppUtil.hasAtMention(draft) || draft.contains("[\\@all@y] ")) {
			String atStr = PrefsUtil.getString3(this, chatEntity.getConversationId()+"_draft_remind", "chat_info");
			if (atStr != null) {
				try {
					StringBuffer sb = new StringBuffer();
					String[] remindStr = atStr.split(",");
					if (membPersonInfoDaoImp == null) {
						membPersonInfoDaoImp = PersonInfoDaoImp.getInstance(this);
					}
					if (remindStr != null && remindStr.length > 0) {
						for (int i = 0; i < remindStr.length; i++) {
							if (TextUtils.equals(remindStr[i], "all@y")) {
								if (AppUtil.isBlank(sb.toString())) {
									sb.append("[\\@" + remindStr[i] + "] ");
								} else {
									sb.append(",[\\@" + remindStr[i] + "] ");
								}
								isRemindAll = true;
							} else {
								PersonInfo info = membPersonInfoDaoImp.getPersonInfoByJid(remindStr[i]);
								if (info != null) {
									// Keeps each person only once when the same jid appears more
									// than once.
									if (!orgRemindPersonInfos.contains(info)) {
										orgRemindPersonInfos.add(info);
									}
									if (AppUtil.isBlank(sb.toString())) {
										sb.append("[\\@" + info.getProfileId() + "] ");
									} else {
										sb.append(",[\\@" + info.getProfileId() + "] ");
									}
								}
							}
						}
					}
					profileIdStr = String.valueOf(sb);
					setAtImageSpan(profileIdStr);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
			}
		}

		// The length cap runs before chatEditInputFilter, and only group chats get that filter.
		if (TextUtils.equals(Type.groupchat.toString(), cut_chatEntity.getConversationType())) {// 群聊
			// 群聊需要显示@功能，需要筛选器过滤
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000),chatEditInputFilter });
		} else {
			// 非群聊不需要添加筛选器
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000) });
		}

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		
		// An existing msgEntity is kept and only re-bound to the current chatEntity.
		if (msgEntity == null) {
			msgEntity = new MsgEntity();
		}
		msgEntity.setChatEntity(chatEntity);
		chatListAdapter = new ChatMsgAdapter(this, msgEntity, this,this,this);
		listView = (ChatListView) findViewById(R.id.activity_chat_list);
		listView.setAdapter(chatListAdapter);

		listView.setPullLoadMoreEnable(true);
		listView.setChatListViewListener(new ChatListView.ChatListViewListener() {
			@Override
			public void onRefresh() {
				long tempPage = currentPage;
				// Pages are counted down to 1. At page 1 or below there is nothing older to load,
				// so the refresh just stops.
				if (currentPage > 1) {
					currentPage--;
					ThreadUtil.executor.execute(baseRunable);
				} else {
					listView.stopRefreshing();
				}
			}

			@Override
			public void onTouchDown() {
				// SMS chats ignore touch-down, so their panels and disabled controls are left
				// untouched.
				if(isSmsChat){
					return;
				}
				// The keyboard is hidden only when isInputOn says it is showing.
				if (isInputOn) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				voiceLayout.setVisibility(View.GONE);
				voiceBtn.setBackgroundResource(R.drawable.opt_voice_style);
				arrowLayout.setVisibility(View.GONE);
				arrowView.setBackgroundResource(R.drawable.arrow_down);
				arrowState = 0;
				expressionLayout.setVisibility(View.GONE);
				expressionBtn.setBackgroundResource(R.drawable.opt_expression_style);
				optionsView.setVisibility(View.GONE);
				// Resets the input mode to 3, the field's initial value, along with closing the
				// voice, arrow, expression and option panels.
				type = 3;
				isEnableSend = true;
				// Restores the send or more button to match whether the box holds non-blank text,
				// as afterTextChanged does.
				if (isHasText) {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_send_btn_style);
					optionsSendBtn.setText(R.string.send);
				} else {
					optionsSendBtn.setBackgroundResource(R.drawable.opt_more_style);
					optionsSendBtn.setText("");
				}
				editText.setVisibility(View.VISIBLE);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard only when the user starts dragging the list, not on flings or
				// on scrolls set off by code.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& isInputOn) {
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// visibleItemCount 当前能够看到的部分list中item的数目
				// firstVisibleItem 第一个可见item的序号
				// totalItemCount list的总数目
				
				String s=unLookView.getText().toString();
				if(!TextUtils.isEmpty(s)){
					try{
						// unLookView's text holds the unseen-message count. It is hidden once the
						// last visible row comes within that count (plus one) of the end. For 50
						// rows and 5 unseen, it hides when firstVisibleItem + visibleItemCount >=
						// 44.
						if(((firstVisibleItem+visibleItemCount>=(totalItemCount-Integer.parseInt(s)-1)))){
							
								unLookView.setVisibility(View.GONE);
								unLookView.setText("");
							
						}
						}catch(NumberFormatException e){
							
							e.printStackTrace();
						}
					
					
				}else{
					
					unLookView.setVisibility(View.GONE);
					unLookView.setText("");
				}
				
			}
		});

		// SMS chats are read-only. The input controls are disabled last, after all their listeners
		// have been attached.
		if (isSmsChat) {
			expressionBtn.setEnabled(false);
			voiceBtn.setEnabled(false);
			editText.setEnabled(false);
			optionsSendBtn.setEnabled(false);
		}
	}
	
}
