package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alverio.school.R;
import com.alverio.school.util.ChatEditInputFilter;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.InputBar;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.EmoticonRes;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.BitmapSpan;
import com.alverio.school.view.view.ChatOptionsView;
import com.alverio.school.view.view.ChatTextWatcher;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ExpressionImageSpan;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	private Intent intent;
	public static ChatEntity chatEntity;
	private ChatEntity cut_chatEntity;
	private Uri cameraImg;
	private ChatEditInputFilter chatEditInputFilter;
	private EditTextChatView editText;
	private InputBar mppvh;
	private ChatOptionsView optionsView;
	private PopupWindow popupWindow_note;
	private String editStrTemp;

	/**
	 * 右导航栏
	 */
	@Override
	protected void HandleRightNavBtn() {
		if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.chat.toString(),
				cut_chatEntity.getConversationType())) {
			MobclickAgent.onEvent(mContext, "PersonChatSetting");
			Intent mIntent = new Intent(mContext, ChatSettingActivity.class);
			try {
				SelectContactBean selectContactBean = new SelectContactBean();
				selectContactBean.setChecked(true);
				PersonInfo pi = PersonInfoDaoImp.getInstance(mContext)
						.getPersonInfoByJid(cut_chatEntity.getJid());
				// Falls back to AppUtil.loadPersonInfo when the local database has no row for this
				// jid.
				if (pi == null) {
					pi = AppUtil.loadPersonInfo(cut_chatEntity.getJid());
				}
				selectContactBean.setPersonInfo(pi);
				mIntent.putExtra("selectContactBean", selectContactBean);
				mIntent.putExtra("chatEntity", chatEntity);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			startActivity(mIntent);
			AppUtil.transitionSlide(mContext);
		} else if (TextUtils.equals(org.jivesoftware.smack.packet.Message.Type.groupchat.toString(),
				cut_chatEntity.getConversationType())) {
			// Only group types "1" and "0" log an analytics event; any other value logs nothing.
			if (TextUtils.equals(cut_chatEntity.getGroupType(), "1")) {
				MobclickAgent.onEvent(mContext, "GroupChatSetting");
			} else if (TextUtils.equals(cut_chatEntity.getGroupType(), "0")) {
				MobclickAgent.onEvent(mContext, "DisscussionChatSetting");
			}
			Intent mIntent = new Intent(mContext, GroupSettingActivity.class);
			try {
				GroupInfo grp = GroupInfoDaoImp.getInstance(mContext)
						.getGroupInfoByJid(cut_chatEntity.getJid());
				// The group extra is added only when found locally; the receiving screen may get
				// just chatEntity.
				if (grp != null) {
					mIntent.putExtra("groupInfo", grp);
				}
				mIntent.putExtra("chatEntity", chatEntity);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
			startActivity(mIntent);
			AppUtil.transitionSlide(mContext);
		}
		// Runs for every conversation type, including ones matching neither branch.
		super.HandleRightNavBtn();
	}

	/**
	 * 返回
	 */
	@Override
	protected void HandleLeftNavBtn() {

		// Writes the draft only when the text differs from the last saved value, under the
		// conversation id plus "_draft" in the "chat_info" prefs.
		if (!TextUtils.equals(editStrTemp, String.valueOf(editText.getText()))) {
			editStrTemp = String.valueOf(editText.getText());
			PrefsUtil.putString(mContext,
					cut_chatEntity.getConversationId() + "_draft", editText
							.getText().toString(), "chat_info");
		}
		// Whitespace-only text counts as blank; then no pending draft is handed to MsgFragment.
		if (!AppUtil.isBlank(editText.getText().toString())) {
			MsgFragment.pendingDraftEntity = new ChatEntity();
			MsgFragment.pendingDraftEntity.setConversationId(chatEntity
					.getConversationId());
			MsgFragment.pendingDraftEntity.setDraft(editText.getText()
					.toString());
		} else {
			MsgFragment.pendingDraftEntity = null;
		}
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	/**
	 * 执行返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 是否处于会话状态
			setSessionStatus(false);
			HandleLeftNavBtn();
		}
		// Always returns false, so the back key, like every other key, still reaches the default
		// handling after the draft is saved.
		return false;
	}

	/**
	 * 备忘录编辑弹出框面板
	 * 
	 * @param v
	 */
	private void openPopupWindowNote(View v) {
		popupWindow_note.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		AppUtil.toggleSoftKeyboard(mContext);
		mppvh.contentEdit.setFocusable(true);
		mppvh.contentEdit.setFocusableInTouchMode(true);
		mppvh.contentEdit.requestFocus();
		optionsView.setPanelVisibility(View.GONE);
	}

	/**
	 * 备忘录编辑框
	 */
	private void initPopupWindowNote(View v) {
		mppvh = new InputBar();
		mppvh.cancelBtn = (TextView) v.findViewById(R.id.plpop_btn_cancel);
		mppvh.submitBtn = (TextView) v.findViewById(R.id.plpop_btn_submit);
		mppvh.noteTv = (TextView) v.findViewById(R.id.news_sms_note);
		mppvh.noteTv.setVisibility(View.GONE);
		mppvh.contentEdit = (EditText) v.findViewById(R.id.et_edit_content);
		mppvh.otherLayout = (LinearLayout) v.findViewById(R.id.lin_other);
		mppvh.cancelBtn.setOnClickListener(this);
		mppvh.submitBtn.setOnClickListener(this);
		mppvh.otherLayout.setOnClickListener(this);

		mppvh.contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input keeps the cancel color on the submit button.
				if (s.toString().trim().length() > 0) {
					mppvh.submitBtn.setTextColor(getResources().getColor(
							R.color.btn_sms_send));
				} else {
					mppvh.submitBtn.setTextColor(getResources().getColor(
							R.color.sms_cancel));
				}
			}
		});

	}

	/**
	 * 处理at人员的数据
	 * 
	 * @param orglist
	 * @param personGrouplist
	 * @param syslist
	 */
	private void processOrgMember(List<OrgMember> orglist,
			List<OrgMember> personGrouplist, List<OrgMember> syslist,
			boolean isRpt) {
		// Null lists are treated as empty; message 3332 is sent once if any list has members.
		if ((syslist != null && syslist.size() > 0)
				|| (orglist != null && orglist.size() > 0)
				|| (personGrouplist != null && personGrouplist.size() > 0)) {
			mBaseHandler.sendEmptyMessage(3332);
		}
	}

	/*
	 * 设置@
	 */
	private void setAtImageSpan(String ids) {
		String atStr = String.valueOf(editText.getText());
		SpannableString ss = new SpannableString(atStr);
		Bitmap bitString = null;
		if (ids != null) {
			String[] split = ids.split(",");

			if (split != null && split.length > 0) {
				for (String at : split) {
					if (at != null && at.trim().length() > 0) {
						// Strips three leading and two trailing characters before the display-name
						// lookup, so each comma-separated token must be at least five characters
						// or substring throws; a ten-character token yields characters 3 to 7. The
						// same bitmap is reused for every occurrence of that token.
						bitString = chatEditInputFilter.getAtBitmap(
								"@"
										+ AppUtil.getDisplayName(
												at.substring(3,
														at.length() - 2),
												mContext) + " ", editText);

						// Tokens not present in the current text are skipped, so ids that no
						// longer match the draft leave no span.
						if (atStr.indexOf(at) >= 0
								&& (atStr.indexOf(at) + at.length()) <= atStr
										.length()) {

							int cnt = AppUtil.countSubstring(atStr, at, 0);
							// 有多个相同的at
							if (cnt > 1) {
								for (int i = 1; i <= cnt; i++) {

									// pos is treated as the end of the i-th occurrence, so the
									// span covers [pos - at.length(), pos). Every repeat of the
									// same token gets its own span.
									int pos = AppUtil.indexAfterOccurrences(
											atStr, at, i);
									ss.setSpan(new BitmapSpan(mContext, 0,
											bitString), pos - at.length(), pos,
											Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								}
							} else {
								ss.setSpan(new BitmapSpan(mContext, 0,
										bitString), atStr.indexOf(at), atStr
										.indexOf(at) + at.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}

					}
				}
			}

		}
		// 匹配表情
		String regex = "\\[\\w+\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(atStr);
		int count = 0;
		// The first pass only counts matches; reset() rewinds the matcher so the second pass can
		// walk them again from the start.
		while (matcher.find()) {
			count++;
		}
		matcher.reset();
		if (count > 0) {
			while (matcher.find()) {

				String menuStr = matcher.group();
				int resId = EmoticonRes.getResId(menuStr);
				// Names with no known resource (id 0 or less) stay as plain bracketed text.
				if (resId > 0) {
					int startIndex, endIndex;
					startIndex = matcher.start();
					endIndex = matcher.end();
					Drawable d = getResources().getDrawable(resId);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					d.setCallback(editText);

					ExpressionImageSpan span = new ExpressionImageSpan(d);
					ChatTextWatcher watcher = new ChatTextWatcher(editText);
					ss.setSpan(span, startIndex, endIndex,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// watcher span with priority 100
					ss.setSpan(
							watcher,
							startIndex,
							endIndex,
							(100 << Spanned.SPAN_PRIORITY_SHIFT)
									| Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}
			}
		}
		// Keeps the cursor and selection state while replacing the text with the spanned copy.
		editText.setTextKeepState(ss);
	}

	/**
	 * 权限申请反馈
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Each case must use the same request code as the matching permission request. Only the
		// first result is checked, and an empty result array, as when the request is interrupted,
		// counts as denied.
		switch (requestCode) {
		case 812:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CameraUtils.startCamera(this, null, cameraImg);
			} else {
				showMissingPermissionDialog("缺少相机权限", false);
			}
			break;
		case 817:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(this, SelectImageActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 2);
				AppUtil.transitionSlide(mContext);
			} else {
				showMissingPermissionDialog("缺少存储权限", false);
			}
			break;
		case 818:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onClickVoiceSend();
			} else {
				showMissingPermissionDialog("缺少麦克风权限", false);
			}
			break;
		// This code only reports a denial; granting takes no further action here.
		case 8888:
			if (grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showMissingPermissionDialog("缺少麦克风权限", false);
			}
			break;
		case 805:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				torvodexCall();
			} else {
				showMissingPermissionDialog("缺少电话权限", false);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}
}
