package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.FileUtils;
import com.alverio.school.view.view.ChatListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg.Section;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 聊天界面
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements OnClickListener, OnKeyListener, OnLongClickListener, OnItemClickListener{
	private Intent intent;
	private ChatListView listView;
	private MsgEntity msgEntity;
	private ChatEntity cut_chatEntity;
	public static Handler handler;
	/** 音频管理 */
	private AudioManager audioManager;
	RelativeLayout.LayoutParams popupLayoutParams;
	List<HashMap<String, String>> dataMaps;

	//长按图片时出现弹出框
				@SuppressLint("InflateParams")
				private void onLongClickImage(final View anchor, final ChatMsg msg) {
					// flag is the number of options shown. Only a message we sent (srcType 0) with
					// sndRcvState 1 gets the third, recall option. The popup width scales with it:
					// 73.33 × 3 = 220 dp.
					int flag;
					
					if (msg.getSrcType() == 0 && msg.getSndRcvState() == 1) {
						flag = 3;
					} else {
						flag = 2;
					}
					final PopupWindow popwindow = new PopupWindow();			
					popwindow.setBackgroundDrawable(new BitmapDrawable());
					View popwindow_view;
					popwindow_view = getLayoutInflater().inflate(R.layout.pop_window_double_options, null);
					popwindow.setContentView(popwindow_view);
					popwindow.setWidth((int) (MainApplication.imageDensityScale * (73.33F * flag)));
					popwindow.setHeight((int) (MainApplication.imageDensityScale * 40.67));
					// 使其聚集
					popwindow.setFocusable(true);
					// 设置允许在外点击消失
					popwindow.setTouchable(true);
					popwindow.setOutsideTouchable(true);
					TextView option_1 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_1);
					TextView option_2 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_2);
					TextView option_3 = (TextView) popwindow_view.findViewById(R.id.pop_window_double_option_3);
					option_1.setText(R.string.save_image);
					option_2.setText(R.string.transmit_image);
					option_3.setText(R.string.recall);
					if (flag == 3) {
						option_3.setVisibility(View.VISIBLE);
					}
					RelativeLayout rel_pop_window_double_options = (RelativeLayout) popwindow_view
							.findViewById(R.id.rel_pop_window_double_options); // 弹出框主布局
					int firstposition = listView.getFirstVisiblePosition();  
		            int lastposition = listView.getLastVisiblePosition();  
		            int itemPosition = msgEntity.getChatMsgs().indexOf(msg); // 当前实体类在集合中的位置
		            popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
		            popupLayoutParams.width = ((int) (MainApplication.imageDensityScale * (73.33F * flag)));
		            popupLayoutParams.setMargins((int)(MainApplication.imageDensityScale * 3),(int)(MainApplication.imageDensityScale * 3.34),  
		                    (int)(MainApplication.imageDensityScale * 3), (int)(MainApplication.imageDensityScale * 10.67));
		            rel_pop_window_double_options.setLayoutParams(popupLayoutParams);
		            // 1、若是当前的实体类在屏幕第一个实体类之后，在最后一个实体类之内
		            if(((itemPosition + 1)  > firstposition) && ((itemPosition + 1)  <= lastposition)) { 
		    			if(msg.getSrcType() == 0) {
		    				// This centres the popup horizontally over the anchor. The bubble's
		    				// 5.67 dp tail is subtracted on our own side and added for received
		    				// messages, and the y offset lifts the window above the anchor.
		    				popwindow.showAsDropDown(anchor, (int) (anchor.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * (73.33F * flag)) / 2,
									-anchor.getHeight() - (int) (MainApplication.imageDensityScale * 40.67));
		    			} else {
		    				popwindow.showAsDropDown(anchor, (int) ((anchor.getWidth() - MainApplication.imageDensityScale * (73.33F * flag)) /2 + MainApplication.imageDensityScale * 5.67),
									-anchor.getHeight() - (int) (MainApplication.imageDensityScale * 40.67));
		    			}		    			
		    		} else if(((itemPosition + 1)  == firstposition) && ((itemPosition + 1) != lastposition)) { 
		    			popupLayoutParams.setMargins((int)(MainApplication.imageDensityScale * 3),(int)(MainApplication.imageDensityScale * 10.67),  
		                        (int)(MainApplication.imageDensityScale * 3), (int)(MainApplication.imageDensityScale * 3.34));
		    			rel_pop_window_double_options.setLayoutParams(popupLayoutParams);
		    			popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_down_bg_no);
		    			if(msg.getSrcType() == 0) {
		    				popwindow.showAsDropDown(anchor, (int)(anchor.getWidth() - MainApplication.imageDensityScale * 5.67 - MainApplication.imageDensityScale * (73.33F * flag)) / 2,
	             				  -(int)(MainApplication.imageDensityScale * 11.33));
		    			} else {
		    				popwindow.showAsDropDown(anchor, (int) ((anchor.getWidth() - MainApplication.imageDensityScale * (73.33F * flag)) /2 + MainApplication.imageDensityScale * 5.67),
	             				  -(int)(MainApplication.imageDensityScale * 11.33));
		    			}		    			
		    		} else if(((itemPosition + 1) == lastposition) && ((itemPosition + 1) == firstposition)){
		    			popwindow_view.setBackgroundResource(R.drawable.org_popupwindow_up_bg_no);
		    			if(msg.getSrcType() == 0)
		    				popwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		    			else
		    				popwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		    		} 
					option_1.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							popwindow.dismiss();
							ImageLoader imageLoader = ImageLoader.getInstance();
							DiskCache diskcache = imageLoader.getDiskCache();
							File f = DiskCacheUtils.findInCache((String) anchor.getTag(R.id.chatmsg_imgurl_tag),diskcache);
							// If the image is not in the disk cache, nothing happens and no toast
							// is shown.
							if (f != null) {
								if(!TextUtils.isEmpty(f.getAbsolutePath())) {
									final File srcFileImage = new File(f.getAbsolutePath());
									final FileUtils fileUtils = FileUtils.getInstance();
									Random random = new Random(
											Calendar.getInstance().getTimeInMillis());
									
									final File dst = new File(fileUtils.getStoragePath() + "/nankai/images/");
									dst.mkdirs();
									// The file name is a random long seeded from the current time,
									// so it may be negative.
									final String path = new String(dst.getAbsolutePath() + "/" + random.nextLong() + ".jpg");
									BackgroundTask bgTask = new BackgroundTask() {
										@Override
										public void run() {
											fileUtils.copyFile(srcFileImage.getAbsolutePath(), path);
										}
									};
									// The copy runs asynchronously. The toast only reports the
									// target path and is shown before the copy finishes.
									ThreadUtil.executor.execute(bgTask);
									mToast.show("保存图片至" + path);
								} else {
									mToast.show("保存图片失败，没有找到该文件！");
								}								
							}						
						}
					});
					option_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popwindow.dismiss();
							ChatMsg message = msg;
							Intent intent = new Intent();
							// 如果此时图片已下载
							if(message.getDownloadStatus() == 7) {
								TextPicAtMsg textPicAtMsg = new TextPicAtMsg();
				  				Section section = new Section();
				  				section.setType(1);
				  				 
				  				if(AppUtil.isBlank(message.getDisposePath())){
				  					return;
				  				}
				  				// 此处进行下载完成后本地路径图片信息进行xml转换 非服务器地址
				  				section.setContent("<![CDATA["+message.getDisposePath()+"]]>");
				  				textPicAtMsg.addSection(section);
				  				message.setMsgObject(textPicAtMsg);//设置msgObject
								message.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msg.getType()), textPicAtMsg));
								intent.putExtra("type_file", 4);//表示发送一条图片消息
							} else {
								Object msgObject = AppUtil.parseMsgObject(msg);
				  				TextPicAtMsg textPicAtMsg = null;
				  				if(msgObject instanceof TextPicAtMsg) {
				  					textPicAtMsg = (TextPicAtMsg)msgObject;
				  				}
				  				// A message with no parsable image sections is not forwarded, and
				  				// the popup has already been dismissed.
				  				if(textPicAtMsg == null || textPicAtMsg.getSections() == null || textPicAtMsg.getSections().size() <=0) {
									return;
								}
				  				for(Section section:textPicAtMsg.getSections()) {
									if(section.getType() == 1) {
										// The content is unwrapped and then re-wrapped so that
										// every image section carries exactly one CDATA layer.
										section.setContent("<![CDATA["+ AppUtil.unwrapCdata(section.getContent())+"]]>");
									}
								}
								// XML转换 使其能够显示图片
								String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msg.getType()), textPicAtMsg);
								message.setMsgObject(textPicAtMsg);//设置msgObject
								message.setContent(content);
								intent.putExtra("type_file", 5);// 表示发送一条网络图片消息
							}
							intent.setClass(ChatActivity.this, ForwardSelectActivity.class);
							intent.putExtra("chat_msg_data", message);
							startActivity(intent);
							AppUtil.transitionSlide(mContext);
						}
					});
					option_3.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							popwindow.dismiss();
							ServerRequests.getSystemConfig(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {
								
								@Override
								public void onResult(boolean success, Object data) {
									if (success && data != null && data instanceof SystemConfigPacket) {//表示请求成功
										// 将存储在配置文件中的配置信息拿出，与服务器返回的信息进行匹配，若不同，将服务器返回的信息进行替换
										@SuppressWarnings("unchecked")
										HashMap<String, String> newSystemConfigData = ((SystemConfigPacket)data).getConfigValues();
										@SuppressWarnings("unchecked")
										HashMap<String, String> oldsystemConfigData = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, 
												"system_config", "star_prefsname");
										if (oldsystemConfigData == null) {
											oldsystemConfigData = new HashMap<String, String>();
										}
										// Only the single "$time" value is asked for. A reply with
										// more than one entry is ignored completely, so nothing is
										// cached and no 5002 message is sent.
										if (newSystemConfigData.size() > 1) {
											return;
										}
										for (String key : newSystemConfigData.keySet()) {
											if (!TextUtils.equals(newSystemConfigData.get(key), oldsystemConfigData.get(key))) {
												oldsystemConfigData.put(key, newSystemConfigData.get(key));
												// The whole map is written back once for each
												// changed key, so prefs match the server after every
												// changed entry.
												PrefsUtil.putStringMap(MainApplication.appContext, "system_config", oldsystemConfigData, "star_prefsname");
											}
											if (!AppUtil.isBlank(newSystemConfigData.get(key))) {
												// If the server time cannot be parsed, chaTime stays
												// at Integer.MAX_VALUE ms, which gives 2147483647 /
												// 1000 / 60 = 35791 minutes in arg1. A parsed time
												// of 10:30 for a message sent at 10:00 gives
												// 1,800,000 ms, so arg1 is 30.
												long chaTime = 2147483647;
												String replyDateString = newSystemConfigData.get(key);// 获取到服务器返回的具体时间（该消息离指定时间内可以进行撤回）
												String dateString = replyDateString;
												Date replyDate = AppUtil.parseCompactTimestamp(dateString);// 后台给出的时间
								            	if(replyDate != null)
								            		chaTime = replyDate.getTime() - msg.getDate().getTime();
								            	int back_before_replyTime = (int) (chaTime / 1000 / 60);
								            	Message m = new Message();
												m.obj = msg;
												m.arg1 = back_before_replyTime;
												m.what = 5002;
												mBaseHandler.sendMessage(m);
											}									
										}
									}
								}
							}, ChatActivity.this.mContext, "$time");
						}
					});
				}
	// 构建并发送一条新消息
					private void sendNewMsg(Context contextTo ,int type, Object msgObject) {
					ChatMsg msg = new ChatMsg();
					String conversationId = cut_chatEntity.getConversationId();
					// conversationId must contain "/". Otherwise indexOf returns -1 and substring
					// throws. "from" is the part before the first slash and "to" is everything
					// after it.
					String from = conversationId.substring(0, conversationId.indexOf("/"));
					String to = conversationId.substring(conversationId.indexOf("/") + 1, conversationId.length());
					msg.setToUser(to);
					msg.setFromUser(from);
					msg.setConversationId(conversationId);
					// The sequence continues from the last message in the list. A last sequence of
					// 41 gives 42, and an empty list starts at 1.
					if (msgEntity.getChatMsgs().size() == 0) {
						msg.setSequence(1L);
					} else {
						msg.setSequence(((ChatMsg) msgEntity.getChatMsgs().get(msgEntity.getChatMsgs().size() - 1)).getSequence() + 1L);
					}
					msg.setSndRcvState(0);
					msg.setShowSndRcvState(1);
					msg.setDate(new Date());
					// Service conversations are sent with the headline message type. Other
					// conversations use their own type string.
					msg.setMsgType(TextUtils.equals(cut_chatEntity.getConversationType(), "service") ? org.jivesoftware.smack.packet.Message.Type.headline.toString() : cut_chatEntity.getConversationType());
					msg.setSrcType(0);
					String packetId = AppUtil.generateUuid();
					msg.setPacketId(packetId);
					msg.setType(type);
					msg.setMsgObject(msgObject);
					msg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(type), msgObject));
					if (msgObject instanceof TextPicAtMsg) {
						TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
						for(Section section:textPicAtMsg.getSections()) {
							if(section.getType() == 2) {
								// 此时说明其中包含@消息
								msg.setIsHasAt(true);
								break;
							}
						}
					}
					final ChatMsg chatMsg = msg;
					if (msgObject instanceof TextPicAtMsg) {
						TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
						for(Section section:textPicAtMsg.getSections()) {
							// If several image sections exist, the last one's content ends up as
							// the dispose path.
							if(section.getType() == 1) {
								msg.setDisposePath(section.getContent());
								msg.setDownloadStatus(7);
							}
						}
					} else if (msgObject instanceof VoiceMsg) {
						msg.setDisposePath(((VoiceMsg)msgObject).getVoiceFileUrl());
					} else if (msgObject instanceof FileMsg) {
						msg.setDisposePath(((FileMsg)msgObject).getFileUrl());
					}
					// The 10002 message reaches the static handler 500 ms later. sendChatMsg below
					// starts right away.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message m = new Message();
							m.obj = chatMsg;
							m.what = 10002;
							handler.sendMessage(m);
						}
					}, 500);
					ChatMsgUtil.sendChatMsg(ChatActivity.this, msg, false);
				}
		
					/**
					 * 重新发送消息
					 *
					 * @param msg
					 *            消息数据类
					 */
					private void reSendMsg(ChatMsg msg) {
						msg.setSndRcvState(0);
						refreshUI();
						final ChatMsg chatMsg = msg;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Message m = new Message();
								m.obj = chatMsg;
								m.what = 10002;
								handler.sendMessage(m);
							}
						}, 500);
						// true marks this as a resend of an existing message rather than a new
						// one.
						ChatMsgUtil.sendChatMsg(ChatActivity.this, msg, true);

					}
			
					/**
					 * 重新接收消息
					 * 
					 * @param msg
					 *            消息数据类
					 */
					private void reRecMsg(ChatMsg msg) {
						// The state is set and the UI refreshed before the background receive
						// starts, so the list shows the new state at once.
						msg.setSndRcvState(1);
						refreshUI();
						final ChatMsg chatMsg = msg;
						ThreadUtil.executor.execute(new Runnable() {
							@Override
							public void run() {
								ChatMsgUtil.sendNewMsg(chatMsg, ChatActivity.this);
							}
						});
					}
							
		/**
		 * 使图片消息仅具有内容，加载出图片集合 若没有则创建一个空集合避免出现空指针异常
		 */
		private void filterImageEntities() {
			if (msgEntity.getChatMsgs() == null || msgEntity.getChatMsgs().size() == 0) {
				dataMaps = new ArrayList<HashMap<String, String>>();
			} else {
				// This branch clears the existing list, so dataMaps must already be non-null
				// whenever messages are present.
				dataMaps.clear();
				
				for (int i = 0; i < msgEntity.getChatMsgs().size(); i++) {
					ChatMsg msg = (ChatMsg) msgEntity.getChatMsgs().get(i);
				if (msg.getType() == 1) {// 需要进行的是图文信息的替换
					
							String newPaths = msg.getDisposePath();
							if (!AppUtil.isBlank(newPaths)) {
								String[] imgsPaths=newPaths.split(",");
								
								if (imgsPaths!=null&&imgsPaths.length>0){
									HashMap<String, String> map = new HashMap<String, String>();
									for(int j=0;j<imgsPaths.length;j++) {
										// Keys are packetId_j. For example, "a.jpg,b.jpg" gives
										// id_0 and id_1. In the section branch below, j is the
										// section index, so the suffixes can skip numbers where
										// text sections sit between images.
										map.put(msg.getPacketId()+"_"+j, imgsPaths[j]);
									}
									if(map.size()>0) {
										dataMaps.add(map);
									}
							}
						}else {
							Object msgObject = AppUtil.parseMsgObject(msg);
			  				TextPicAtMsg textPicAtMsg = null;
			  				if(msgObject instanceof TextPicAtMsg) {
			  					textPicAtMsg = (TextPicAtMsg)msgObject;
			  				}
			  				HashMap<String, String> map = new HashMap<String, String>();
			  				if (textPicAtMsg!=null){
				  				for(int j=0; j< textPicAtMsg.getSections().size();j++ ) {
				  					if(((Section) textPicAtMsg.getSections().get(j)).getType() == 1) {
				  						map.put(msg.getPacketId()+"_"+j, ((Section) textPicAtMsg.getSections().get(j)).getContent());
				  					}
								}
			  				}
			  				if(map.size()>0) {
								dataMaps.add(map);
							}
						}
					}
				}
			}
		}
		
		/**
		 * 图片消息预览，将图片集合传入，跳转至图片预览界面进行展示
		 */
		private void diaplayPicture(String url1, String path, View v) {
			
			String diaplayImgCut = AppUtil.unwrapCdata(path);
			// The reset runs even when there are no images to show.
			ChatViewIds.reset();
			if(dataMaps == null || dataMaps.size() == 0) {
				return;
			}
			int index = 1;
			List<String> links = new ArrayList<String>();
			int k = 0;
			for(int i=0; i<dataMaps.size();i++) {
				HashMap<String, String> mapTemp = dataMaps.get(i);
				// link is filled with "" placeholders so that remove(j)/add(j) below can replace
				// each slot in sorted order.
				List<String> link=new ArrayList<String>();
				ArrayList<String> list=new ArrayList<String>();
				for(Map.Entry<String, String> entry:mapTemp.entrySet()){
				 list.add(entry.getKey().toString());
				 link.add("");
				}
				
				// HashMap iteration order is arbitrary, so the keys are sorted by their "_j"
				// suffix to keep the images in message order.
				ArrayList<String> listSorted = AppUtil.sortByNumericSuffix(list);
				for(int j=0;j<listSorted.size();j++) {					
					String diaplayImg = AppUtil.unwrapCdata(mapTemp.get(listSorted.get(j)));					
					link.remove(j);
					link.add(j, diaplayImg);	
			
					// k counts images across all maps in flattened order, so index is the position
					// in posterImgs. Example: maps of 2 and 3 images, with a match on the second
					// image of the second map, give index 3. With no match, index stays 1. The ""
					// + guards the comparison against a null cut path.
					if(("" + diaplayImgCut).equals(diaplayImg) && TextUtils.equals(listSorted.get(j), url1)) {
						index = k;
					}
					k++;
				}
				links.addAll(link);
				
			}
			Intent intent = new Intent(ChatActivity.this, ImageScanActivity.class);
			intent.putExtra("posterImgs", links.toArray(new String[0]));
			intent.putExtra("index", index);
			intent.putExtra("display_type", 1);
			startActivity(intent);
			AppUtil.transitionSlide(mContext);
		}
		
	/**
	 * 设置免提模式
	 * 
	 * @param on
	 *            开启/关闭
	 */
	public void setSpeakerphoneOn(boolean on) {
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(on);
		// Switching speakerphone off also puts the audio into in-call mode. Switching it on leaves
		// the mode as it was.
		if (!on) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// finish runs for both the down and the up event of the back key. Returning false
				// leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return false;
			}
}
