package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.view.view.ChatListView;
import com.alverio.school.view.view.ExpressionView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener {
	private ChatListView listView;
	private MsgEntity msgEntity;
	private Intent intent;
	RelativeLayout.LayoutParams mLayoutParams;
	private ArrayList<ExpressionView> views;
	private int type = 3;

	/**
	 * 创建消息选择对话框，并作出响应
	 */
	@SuppressLint("InflateParams")
	private void onLongClickMsg(final View view, final ChatMsg chatMsg,
			final ArrayList<String> strlist) {
		// Width is counted per option at 73.33dp each. The recall entry takes no slot, while an
		// eligible forward adds one on top of strlist.
		int popCount = 0;
		if (strlist != null && strlist.contains("撤回")) {
			popCount = strlist.size() - 1;
		} else {
			popCount = strlist.size();
		}
		if (chatMsg.getType() != 4 && !chatMsg.getToUser().contains("service.y")
				&& !TextUtils.equals(chatMsg.getToUser(), "sec.y")) {// 如果不是企业应用//不是回执//不是微课
			if (chatMsg.getSrcType() == 0) {// 且是发出的消息
				if (chatMsg.getSndRcvState() == 1) {// 且消息是发送成功的
					popCount++;// 那么此消息可以转发
				}
			}
		}
		// Nothing to offer, so no popup is shown.
		if (popCount == 0) {
			return;
		}
		final PopupWindow pop = new PopupWindow();
		// A background drawable is needed for outside touches to dismiss the popup on older
		// Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		View popView = getLayoutInflater().inflate(
				R.layout.chat_pop_window_single_option_richtext, null);
		// This changes the shared mLayoutParams in place. Density 2 and popCount 3 give (int)(2 *
		// 219.99) = 439px.
		mLayoutParams.width = (int) (MainApplication.density * (73.33F * popCount));
		pop.setContentView(popView);
		pop.setWidth((int) (MainApplication.density * 73.33F * popCount));
		pop.setHeight((int) (MainApplication.density*40.67));
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// Only four option slots exist, so strlist must hold at most four entries, or indexing
		// throws.
		TextView[] Option = new TextView[4];
		Option[0] = (TextView) popView.findViewById(R.id.pop_window_single_option_1);
		Option[1] = (TextView) popView.findViewById(R.id.pop_window_single_option_2);
		Option[2] = (TextView) popView.findViewById(R.id.pop_window_single_option_3);
		Option[3] = (TextView) popView.findViewById(R.id.pop_window_single_option_4);

		// Every shown option first gets the activity as listener. Known labels then replace it,
		// and unknown labels keep it.
		for (int i = 0; i < strlist.size(); i++) {
			Option[i].setText(strlist.get(i));
			Option[i].setOnClickListener(this);
			Option[i].setVisibility(View.VISIBLE);
			switch (strlist.get(i)) {
			case "复制"://复制
				Option[i].setOnClickListener(new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						pop.dismiss();
						String message2Copy = "";
						Object msgObj = AppUtil.parseMsgObject(chatMsg);
						TextPicAtMsg textPicMsg = null;
						SmsMsg smsMsg = null;
						FeedBackMsg feedBackMsg  = null;
						ReplyFeedBackMsg replyFeedBackMsg = null;
						if (msgObj instanceof TextPicAtMsg) {
							textPicMsg = (TextPicAtMsg) msgObj;
						} else if (msgObj instanceof SmsMsg) {
							smsMsg = (SmsMsg) msgObj;
						} else if (msgObj instanceof FeedBackMsg) {
							feedBackMsg = (FeedBackMsg) msgObj;
						} else if(msgObj instanceof ReplyFeedBackMsg){
						    replyFeedBackMsg = (ReplyFeedBackMsg) msgObj;
                        }
						if (textPicMsg != null) {
							for (TextPicAtMsg.Section sec : textPicMsg.getSections()) {
								if (sec.getType() == 0) {
									message2Copy += sec.getContent();
								} else if (sec.getType() == 2) {
									String gjid = sec.getContent();
									boolean isAll = TextUtils.equals(gjid,
											"all@y");
									// A mention keeps only the part before '@', so its content
									// must contain '@', or substring throws. "all@y" is written
									// as-is.
									message2Copy += isAll ? "[\\@all@y] "
											: "[\\@" + gjid.substring(0, gjid.indexOf("@")) + "] ";
								}
							}
						} else if (smsMsg != null) {
							message2Copy = smsMsg.getContent();
						} else if (feedBackMsg != null) {
						    message2Copy = feedBackMsg.getContent();
                        }else if(replyFeedBackMsg !=null){
                            message2Copy =  replyFeedBackMsg.getResponse() + replyFeedBackMsg.getFeedBack();
                        }
						// The raw mention markers are turned into readable names before copying.
						if (AppUtil.hasAtMention(message2Copy) || message2Copy.contains("[\\@all@y] ")) {
							message2Copy = AppUtil.replaceAtMentions(message2Copy, mContext);
						}
						// Below Honeycomb, only the older text clipboard service exists.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clipData = ClipData.newPlainText(
									"newPlainTextLabel", message2Copy);
							c.setPrimaryClip(clipData);
						} else {
							android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							c.setText(message2Copy);
						}
					}
				});
				break;
			case "转发"://转发
				Option[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only rich-text (5) and text/picture (1) messages are forwarded. For
						// other types the click does nothing, and the popup stays open.
						if (chatMsg.getType() == 5) {
							pop.dismiss();
							// chat is the same object as chatMsg, so the content of the listed
							// message is rewritten in place.
							final ChatMsg chat = chatMsg;
							final Intent intentButton = new Intent();

							Object msgObj = AppUtil.parseMsgObject(chatMsg);
							RichTextMsg richTextMsg = null;
							if (msgObj instanceof RichTextMsg) {
								richTextMsg = (RichTextMsg) msgObj;
							}
							if (richTextMsg == null)
								return;
							// Each non-blank field is unwrapped first and then wrapped again, so
							// the XML holds exactly one CDATA layer and never a nested one.
							if (!AppUtil.isBlank(richTextMsg.getIconUrl())) {
								richTextMsg.setIconUrl("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getIconUrl()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getUrl())) {
								richTextMsg
										.setUrl("<![CDATA["
												+ AppUtil
														.unwrapCdata(richTextMsg
																.getUrl())
												+ "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getTitle())) {
								richTextMsg.setTitle("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getTitle()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getAbstractText())) {
								richTextMsg.setAbstractText("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getAbstractText()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getFrom())) {
								richTextMsg.setFrom("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getFrom()) + "]]>");
							}
							if (!AppUtil.isBlank(richTextMsg.getFromUrl())) {
								richTextMsg.setFromUrl("<![CDATA["
										+ AppUtil.unwrapCdata(richTextMsg
												.getFromUrl()) + "]]>");
							}
							String converMessage = XmlBeanUtil.bean2Xml(
									MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
									richTextMsg);
							chat.setMsgObject(richTextMsg);
							chat.setContent(converMessage);
							intentButton.putExtra("type_file", 5);
							intentButton.setClass(ChatActivity.this,
									ForwardSelectActivity.class);
							intentButton.putExtra("chat_msg_data", chat);
							startActivity(intentButton);
							AppUtil.getStatusBarHeight(mContext);

						} else if (chatMsg.getType() == 1) {
							pop.dismiss();
							final ChatMsg chat = chatMsg;
							final Intent intentButtonTuWen = new Intent();
							// Status 7 forwards the local processed image as a single picture
							// section with type_file 4. A blank path cancels the forward after the
							// popup has closed.
							if (chat.getDownloadStatus() == 7) {
								// 这里是图片
								TextPicAtMsg pic = new TextPicAtMsg();
								TextPicAtMsg.Section sec = new TextPicAtMsg.Section();
								sec.setType(1);// 图片
								if(AppUtil.isBlank(chat.getDisposePath()))return;
								sec.setContent("<![CDATA[" + chat.getDisposePath() + "]]>");
								pic.addSection(sec);
								chat.setMsgObject(pic);
								String converMessage = XmlBeanUtil.bean2Xml(
										MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
								pic);
								chat.setContent(converMessage);
								intentButtonTuWen.putExtra("type_file", 4);
							}else {
								Object msgObj = AppUtil.parseMsgObject(chatMsg);
								TextPicAtMsg txtPic = null;
								if (msgObj instanceof TextPicAtMsg) {
									txtPic = (TextPicAtMsg) msgObj;
								}
								if (txtPic == null)
									return;
								if (txtPic.getSections() == null
										|| txtPic.getSections().size() <= 0) {
									return;
								}
								// Only picture sections are rewrapped in CDATA. Text sections go
								// to bean2Xml unchanged.
								for (TextPicAtMsg.Section section : txtPic.getSections()) {
									if (section.getType() == 1) {
										section.setContent("<![CDATA["
												+ AppUtil.unwrapCdata(section
														.getContent()) + "]]>");
									}
								}
								String converMessage = XmlBeanUtil.bean2Xml(
										MsgBeanMapList.getMsgBeanClass(chatMsg.getType()),
										txtPic);
								chat.setMsgObject(txtPic);
								chat.setContent(converMessage);
								intentButtonTuWen.putExtra("type_file", 5);
							}

							intentButtonTuWen.setClass(ChatActivity.this,
									ForwardSelectActivity.class);
							intentButtonTuWen.putExtra("chat_msg_data", chat);
							startActivity(intentButtonTuWen);
							AppUtil.getStatusBarHeight(mContext);
						}

					}
				});
				break;
				case "撤回"://撤回
					Option[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
							/**获取系统设置的时间*/
							ServerRequests.getSystemConfig(
									GeneralManager.getUserJid2(),
									GeneralManager.getServiceSystemConfig(),
									new ServerRequests.ResultCallback() {
										@Override
										public void onResult(boolean success,
															 Object obj) {
											// The "$time" config is expected to hold one value. A
											// reply with more than one entry ends the recall
											// silently.
											if (success && obj != null && obj instanceof SystemConfigPacket) {
												HashMap<String,String> map = ((SystemConfigPacket) obj).getConfigValues();
												HashMap<String, String> mPx = (HashMap<String, String>) PrefsUtil
														.getStringMap(MainApplication.context,
																"system_config",
																"star_prefsname");
												if(mPx==null){
													mPx = new HashMap<String, String>();
												}
												if(map.size()>1){
													return;
												}else{
													// A changed value is stored in prefs before it is
													// used, so the cached config follows the server.
													for (String key :map.keySet()) {
														if (!TextUtils.equals(map.get(key),
																mPx.get(key))) {
															mPx.put(key, map.get(key));
															PrefsUtil.putStringMap(MainApplication.context, "system_config",
																	mPx,
																	"star_prefsname");
														}
														if (!AppUtil.isBlank(map.get(key))) {
															final String recall = map.get(key);
															int re = 0;
															if (AppUtil
																	.parseCompactTimestamp(recall) != null) {
																// This is the difference in milliseconds between the
																// configured time and the message date, narrowed to
																// int.
																re = (int) (AppUtil
																		.parseCompactTimestamp(
																				recall)
																		.getTime() -
																		(chatMsg
																		.getDate())
																		.getTime());
															} else {
																// An unparseable value means no limit. It becomes
																// Integer.MAX_VALUE, which is 35791 minutes after
																// the division below.
																re = Integer.MAX_VALUE;
															}
															Message message = new Message();
															message.obj = chatMsg;
															// Milliseconds are converted to whole minutes, e.g.
															// 150000 ms gives 2.
															message.arg1 = re / 1000 / 60;
															message.what = 5002;
															mBaseHandler.sendMessage(message);
														}

													}
												}
												
												
											}
										}
									}, mContext, "$time");
							
						}
					});
					break;
			case "保存"://保存
				Option[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Repeated taps are ignored, so one image is not saved several times.
						if (AppUtil.isFastClick()) {
							return;
						}
						pop.dismiss();
						String tag = (String) view.getTag(R.id.chatmsg_imgurl_tag);
						// The image URL stored on the view may be CDATA-wrapped. It is unwrapped
						// and normalised so it matches the disk cache key.
						tag = AppUtil.normalizeFileUrl(AppUtil.unwrapCdata(tag));
						File f = DiskCacheUtils.findInCache(tag, ImageLoader.getInstance().getDiskCache());
						// An image missing from the disk cache is skipped without any toast.
						if (f != null) {
							if (!TextUtils.isEmpty(f.getAbsolutePath())) {
								final File temp = new File(
										f.getAbsolutePath());
								final FileUtils fileUtils = FileUtils.getInstance();
								// The file name is a random long seeded with the current time, so
								// repeated saves get distinct names.
								Random r = new Random(Calendar.getInstance().getTimeInMillis());
									final File file = new File(fileUtils.getStoragePath() + "/nankai/images/");
									file.mkdirs();
									final String filename = file.getAbsolutePath() + "/"
									+ r.nextLong() + ".jpg";
								BackgroundTask task = new BackgroundTask() {

									@Override
									public void run() {
										fileUtils.copyFile(temp.getAbsolutePath(), filename);
									}
								};
								// The copy runs off the UI thread. The toast appears at once,
								// before the copy has finished.
								ThreadUtil.executor.execute(task);
								mToast.show("保存图片至" + filename);
							} else {
								mToast.show("保存图片失败，没有找到该文件！");
							}
						}
					}
				});
				break;
			default:
				break;
			}
		}
		final RelativeLayout relativeLayout = (RelativeLayout) popView
				.findViewById(R.id.rel_pop_window_options);
		int firstPosition = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();
		// Positions in the list view run one ahead of indices in getChatMsgs(), so one is added to
		// compare them. A message not in the list gives 0.
		int clickPosition = msgEntity.getChatMsgs().indexOf(chatMsg)+1;
		//大于当前展示的第一个  小于等于当前展示的最后一个  即可见范围内
		if (clickPosition> firstPosition && clickPosition<= lastPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*3.34),
						0,
						(int) (MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在view上方
			if (chatMsg.getSrcType() == 0) {
				// Centres the popup on the bubble, shifted 5.67dp left for sent messages. The cast
				// happens before the integer halving: view width 400px, density 2 and popCount 2
				// give (int)(400 - 11.34 - 293.32) = 95, then 95 / 2 = 47.
				int xoff = (int) (view.getWidth() - MainApplication.density*5.67-MainApplication.density*(73.33F*popCount))/2;
				// The negative y offset lifts the popup by the bubble height plus the 40.67dp
				// popup height, so it sits above the bubble.
				pop.showAsDropDown(view, xoff, -(int) (view.getHeight()+MainApplication.density*40.67));
			} else {
				// Received messages shift 5.67dp right instead: with the same numbers, (400 -
				// 293.32) / 2 + 11.34 = 64.68, giving 64.
				int x = (int) ((view.getWidth()-MainApplication.density*(73.33F*popCount))/2.0F + MainApplication.density*5.67);
				pop.showAsDropDown(view, x,-(int) (view.getHeight() + MainApplication.density*40.67));
			}
		} else if (clickPosition == firstPosition && clickPosition != lastPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*10.67),
						0,
						(int) (MainApplication.density*3.34));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在view下方
			if (chatMsg.getSrcType() == 0) {
				int xoff = (int) (view.getWidth() - MainApplication.density*5.67-MainApplication.density*(73.33F*popCount))/2;
				pop.showAsDropDown(view, xoff, -(int) (MainApplication.density*8.67));
			} else {
				int x = (int) ((view.getWidth()-MainApplication.density*(73.33F*popCount))/2.0F + MainApplication.density*5.67);
				pop.showAsDropDown(view, x, -(int) (MainApplication.density*8.67));
			}
		} else if(clickPosition==lastPosition&&clickPosition==firstPosition) {
			popView.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
			if (popCount == 1) {
				mLayoutParams.setMargins(
						0,
						(int) (MainApplication.density*3.34),
						0,
						(int) (MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			} else if (popCount > 1) {
				mLayoutParams.setMargins(
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*3.34),
						(int)(MainApplication.density*3),
						(int)(MainApplication.density*10.67));
				relativeLayout.setLayoutParams(mLayoutParams);
			}
			// 显示在屏幕中央
			if (chatMsg.getSrcType() == 0) {
				pop.showAtLocation(view, Gravity.CENTER, 0, 0);
			} else {
				pop.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}

}
