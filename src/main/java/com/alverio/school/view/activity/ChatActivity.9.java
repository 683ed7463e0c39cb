package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alverio.school.R;
import com.alverio.school.util.ChatViewIds;
import com.alverio.school.util.MsgSegment;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.view.EditTextChatView;
import com.alverio.school.view.view.ChatOptionsView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener
{
    /**
     * 输入框对象
     */
    private EditTextChatView editText;

    /**
     * 更多选项列表对象
     */
    private ChatOptionsView optionsView;

    /**
     * 录音布局对象
     */
    private RelativeLayout voiceLayout;

    /**
     * 箭头所在布局对象
     */
    private RelativeLayout arrowLayout;

    /**
     * 表情布局对象
     */
    private RelativeLayout expressionLayout;

    /**
     * 发送按钮对象
     */
    private TextView optionsSendBtn;

    /**
     * 语音、键盘切换按钮对象
     */
    private ImageView voiceBtn;

    /**
     * 表情、键盘切换按钮对象
     */
    private ImageView expressionBtn;

    /**
     * 箭头对象
     */
    private ImageView arrowView;

    /**
     * 输入框中是否有文字
     */
    private boolean isHasText;

    /**
     * 当前输入面板状态
     */
    private int type = 3;

    /**
     * 箭头状态
     * 0：向下；1：向上
     */
    private int arrowState = 0;

    /**
     * 标识发送按钮可以点击
     */
    private boolean isEnableSend = true;

    /**
     * 输入法开启标志
     */
    private boolean isInputOn;

    /**
     * 文本@消息相关联人对象
     */
    private List<PersonInfo> orgRemindPersonInfos;

    /**
     * 是否@全部人员
     */
    private boolean isRemindAll;

    /**
     * 点击语音发送按钮时响应的事件<BR>
     */
    private void onClickVoiceSend()
    {

        // An open voice layout or an up arrow means this click goes back to keyboard input;
        // otherwise the voice layout is opened through a handler message.
        if (voiceLayout.getVisibility() != View.GONE || arrowState == 1)
        {
            voiceLayout.setVisibility(View.GONE);
            this.voiceBtn.setBackgroundResource(R.drawable.opt_voice_style);
            arrowLayout.setVisibility(View.GONE);
            this.arrowView
                    .setBackgroundResource(R.drawable.arrow_down);
            // Keyboard input state: arrow down, type 3, sending enabled.
            arrowState = 0;
            type = 3;
            isEnableSend = true;
            // The button shows the send label only while the box has text; otherwise it shows the
            // more-options look with no label.
            if (isHasText)
            {
                this.optionsSendBtn
                        .setBackgroundResource(R.drawable.opt_send_btn_style);
                this.optionsSendBtn.setText(R.string.send);
            } else
            {
                this.optionsSendBtn
                        .setBackgroundResource(R.drawable.opt_more_style);
                this.optionsSendBtn.setText("");
            }
            optionsView.setPanelVisibility(View.GONE);
            this.editText.setVisibility(View.VISIBLE);
            AppUtil.toggleSoftKeyboard(mContext);
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
        } else
        {
            // When the keyboard is up, the handler message is sent 100 ms after the hide request;
            // otherwise it is sent at once.
            if (isInputOn)
            {
                AppUtil.hideSoftKeyboard(mContext, this.editText);
                mBaseHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBaseHandler.sendEmptyMessage(2223);
                    }
                }, 100);

            } else
            {
                mBaseHandler.sendEmptyMessage(2223);
            }
        }
        // The expression layout is always closed here, whichever branch ran.
        this.expressionBtn
                .setBackgroundResource(R.drawable.opt_expression_style);
        this.expressionLayout.setVisibility(View.GONE);

    }

    /**
     * 点击发送按钮时响应的事件<BR>
     */
    private void onClickMoreOption()
    {
        // With text and sending enabled this click sends the message; otherwise the same button
        // toggles the more-options panel.
        if (isHasText && isEnableSend)
        {
            String info = this.editText.getEditableText().toString();
            // Whitespace-free empty text returns before the box is cleared, so the reminder list
            // and the isRemindAll flag are kept for the next try.
            if (TextUtils.isEmpty(info))
            {
                return;
            }
            // The text is already copied into info, so clearing the box here does not affect what
            // is sent.
            this.editText.setText("");
            TextPicAtMsg msg = new TextPicAtMsg();
            // Without any @ targets the whole text is sent as one type 0 section; with targets it
            // is split into typed segments instead.
            if ((orgRemindPersonInfos != null && orgRemindPersonInfos.size() > 0) || isRemindAll)
            {
                String[] jids = new String[orgRemindPersonInfos.size()];
                String allJids = "";
                for (int i = 0; i < orgRemindPersonInfos.size(); i++)
                {

                    jids[i] = orgRemindPersonInfos.get(i).getJid();

                    // Builds a comma-separated list with no leading comma, e.g. "a@x" and "b@x"
                    // give "a@x,b@x".
                    if (i == 0)
                    {
                        allJids += orgRemindPersonInfos.get(i).getJid();
                    } else
                    {
                        allJids += "," + orgRemindPersonInfos.get(i).getJid();
                    }
                }
                // Remind-all adds "all@y" to the list, e.g. "a@x,b@x" becomes "a@x,b@x,all@y", or
                // just "all@y" when no persons were picked.
                if (isRemindAll)
                {
                    if (AppUtil.isBlank(allJids))
                    {
                        allJids += "all@y";
                    } else
                    {
                        allJids += "," + "all@y";
                    }
                }
                if (allJids.length() > 0)
                {
                    ArrayList<MsgSegment> segments = AppUtil.splitMessageSegments(info, mContext, allJids);
                    if (segments != null && segments.size() > 0)
                    {
                        for (int i = 0; i < segments.size(); i++)
                        {
                            TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                            section.setType(segments.get(i).getType());
                            section.setContent((segments.get(i)).getContent());
                            msg.addSection(section);
                        }
                    }
                }
            } else
            {
                TextPicAtMsg.Section section = new TextPicAtMsg.Section();
                section.setType(0);
                // Plain text is wrapped in a CDATA section before it is placed in the message
                // body.
                section.setContent("<![CDATA[" + info + "]]>");
                msg.addSection(section);
            }
            // Reminder state is reset after every send, so the next message starts with no @
            // targets.
            orgRemindPersonInfos.clear();
            isRemindAll = false;
            sendNewMsg(this, 1, msg);
            this.optionsSendBtn.setText("");
            this.optionsSendBtn
                    .setBackgroundResource(R.drawable.opt_more_style);
        } else
        {
            // A closed panel is opened; an open panel is closed and the keyboard brought back.
            if (optionsView.getPanelVisibility() == View.GONE)
            {
                type = 0;
                isEnableSend = true;
                // With text present the panel opens at once and the button keeps its send look.
                if (isHasText)
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_send_btn_style);
                    this.optionsSendBtn.setText(R.string.send);
                    this.editText.setVisibility(View.VISIBLE);
                    optionsView.setPanelVisibility(View.VISIBLE);
                } else
                {
                    // Without text the panel is opened through a handler message; when the
                    // keyboard is up, that message is sent 100 ms after the hide request instead
                    // of immediately.
                    if (isInputOn)
                    {
                        AppUtil.hideSoftKeyboard(mContext, this.editText);
                        mBaseHandler
                                .postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        mBaseHandler
                                                .sendEmptyMessage(2224);
                                    }
                                }, 100);
                    } else
                    {
                        mBaseHandler.sendEmptyMessage(2224);
                    }
                }
            } else
            {
                type = 3;
                isEnableSend = true;
                if (isHasText)
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_send_btn_style);
                    this.optionsSendBtn.setText(R.string.send);
                } else
                {
                    this.optionsSendBtn
                            .setBackgroundResource(R.drawable.opt_more_style);
                    this.optionsSendBtn.setText("");
                }
                optionsView.setPanelVisibility(View.GONE);
                this.editText.setVisibility(View.VISIBLE);
                AppUtil.toggleSoftKeyboard(mContext);
                this.editText.setFocusable(true);
                this.editText.setFocusableInTouchMode(true);
                this.editText.requestFocus();
            }
            // Whichever way the panel went, the expression, voice and arrow views are reset to
            // their closed state.
            this.expressionBtn
                    .setBackgroundResource(R.drawable.opt_expression_style);
            this.expressionLayout.setVisibility(View.GONE);
            this.voiceBtn
                    .setBackgroundResource(R.drawable.opt_voice_style);
            this.voiceLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            this.arrowView
                    .setBackgroundResource(R.drawable.arrow_down);
            arrowState = 0;
        }
    }

    /**
     * 长按消息体，出现操作菜单<BR>
     */
    private void onLongClickNormalItem(View v, final ChatMsg msg)
    {

        ArrayList<String> operation = new ArrayList<String>();
        // Type 2 messages only offer the chat/groupchat entry; when the message type is neither,
        // the list stays empty and no menu is shown.
        if (msg.getType() == 2)
        {
            if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                    || TextUtils.equals(msg.getMsgType(),
                    org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
            {
                operation.add("\u64a4\u56de");
            }

            if (operation.size() > 0)
            {
                onLongClickMsg(v, msg, operation);
            }
        } else
        {
            if (msg.getType() == 1)
            {
                boolean isInContains = false;
                // Type 1 messages long-pressed on one of the views in
                // ChatViewIds.getLongClickViewIds() get two entries plus the chat/groupchat entry,
                // then return.
                for (int i : ChatViewIds.getLongClickViewIds())
                {
                    if (v.getId() == i)
                    {
                        isInContains = true;
                        break;
                    }
                }

                if (isInContains)
                {
                    operation.add("\u4fdd\u5b58");
                    operation.add("\u8f6c\u53d1");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                    return;
                }
                // Other type 1 long presses get a single entry plus the chat/groupchat entry.
                operation.add("\u590d\u5236");
                if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                        || TextUtils.equals(msg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                {
                    operation.add("\u64a4\u56de");
                }
                if (operation.size() > 0)
                {
                    onLongClickMsg(v, msg, operation);
                }
                return;
            }
            // Type 4 always gets its one entry, with no check of the message type.
            if (msg.getType() == 4)
            {
                operation.add("\u590d\u5236");
                onLongClickMsg(v, msg, operation);
            } else if (msg.getType() != 16 && msg.getType() != 17)
            {
                if (msg.getType() == 1)
                {
                    operation.add("\u590d\u5236");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                } else if (msg.getType() == 3)
                {
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                } else if (msg.getType() == 5)
                {
                    operation.add("\u8f6c\u53d1");
                    if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                            || TextUtils.equals(msg.getMsgType(),
                            org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                    {
                        operation.add("\u64a4\u56de");
                    }
                    if (operation.size() > 0)
                    {
                        onLongClickMsg(v, msg, operation);
                    }
                }
            } else
            {
                operation.add("\u590d\u5236");
                if (TextUtils.equals(msg.getMsgType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
                        || TextUtils.equals(msg.getMsgType(),
                        org.jivesoftware.smack.packet.Message.Type.groupchat.toString()))
                {
                    operation.add("\u64a4\u56de");
                }
                if (operation.size() > 0)
                {
                    onLongClickMsg(v, msg, operation);
                }
            }
        }

    }
}
