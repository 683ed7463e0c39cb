/*
 * Shows a QR code for a discussion group and lets the user either share the group or ask to join
 * it. The Intent supplies a GroupInfo and a flag, and initView fills the header (icon, name,
 * member count) from them. The QR image is drawn locally from the group's jid through ZXing and
 * set on an ImageView. Flag 3 gives a join screen, whose button sends the current user to
 * GroupChatManager.addMembersByQrCode and then closes. The other flags show a share button whose
 * dialog forwards a rich-text card to a contact or a posting screen.
 */
package com.alverio.school.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.workline.WorklineTransmitActivity;
import com.alverio.school.view.share.activity.ShareActivity;
import com.alverio.school.view.view.CircleImageView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrcodeDiscussionActivity extends BaseActivity implements View.OnClickListener {
    private String head;
    private String name;
    private String groupNum;
    private Button bt_apply_for_add_discuss;
    /**
     * Loaded through ImageLoader when not blank; otherwise the QR bitmap is made on the device.
     * initView sets it to an empty string.
     */
    private String qrCode;
    private CircleImageView myQrcodeHeadIcon;
    private TextView myQrcodeName;
    private TextView myQrcodeNum;
    private ImageView myQrcodeImage;
    private TextView tv_qr_prompt;
    /**
     * Read from the "flag" extra with a default of 1: 2 and the default give the share view, and 3
     * gives the join view.
     */
    private int flag;
    private ImageLoader imageLoader;
    private GroupChatManager groupChatsManager;
    private GroupInfo groupInfo;

    /**
     * The same size is used for the encode call, the pixel array and the bitmap, so these must
     * stay equal to the matrix size ZXing returns.
     */
    private static int QR_WIDTH = 720;
    private static int QR_HEIGHT = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_discussion);
        StatusBarUtil.setDefaultStatusBarColor(this);
        imageLoader = ImageLoader.getInstance();
        // Built once here, before initView, so the join button's listener and addMember can reuse
        // this connection-bound manager.
        groupChatsManager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), this, GeneralManager.getUserJid2());
        initView();

    }

    private void initView() {
        // Runs before titleText and the nav buttons are used below.
        initBaseView();
        flag = getIntent().getIntExtra("flag", 1);
        showLeftTxtBtn(R.drawable.bg_back_selector);
        // The caller must pass a "groupInfo" extra, because the next lines dereference it without
        // a null check.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        head = groupInfo.getIconUrl();
        name = groupInfo.getName();
        // A member count of 12 becomes "12", which later shows as "已有：12人".
        groupNum = groupInfo.getMemberCount() + "";
        qrCode = "";
        bt_apply_for_add_discuss = (Button) findViewById(R.id.bt_apply_for_add_discuss);
        myQrcodeHeadIcon = (CircleImageView) findViewById(R.id.my_qrcode_head_icon);
        myQrcodeName = (TextView) findViewById(R.id.my_qrcode_name);
        myQrcodeNum = (TextView) findViewById(R.id.my_qrcode_num);
        myQrcodeImage = (ImageView) findViewById(R.id.my_qrcode_image);
        tv_qr_prompt = (TextView) findViewById(R.id.tv_qr_prompt);
        // In join mode (3) the member count and the prompt are hidden and the join button is
        // shown; the share button appears only in the other modes.
        if (flag == 2) {
            showRightNavaBtn(R.drawable.share_umhelp_icon);
            titleText.setText(getString(R.string.discussion_group_qrcode));
            tv_qr_prompt.setText("扫一扫二维码，申请加入该讨论组");
        } else if (flag == 3) {
            myQrcodeNum.setVisibility(View.GONE);
            bt_apply_for_add_discuss.setVisibility(View.VISIBLE);
            titleText.setText("Join group");
            tv_qr_prompt.setVisibility(View.GONE);
        } else {
            showRightNavaBtn(R.drawable.share_umhelp_icon);
            titleText.setText(getString(R.string.discussion_group_qrcode));
        }
        String iconUrl = head;
        // A null icon URL is replaced with an empty string before it is passed to ImageLoader,
        // which then shows the avatar options chosen for the group type.
        if (iconUrl == null) {
            iconUrl = "";
        }

        imageLoader.displayImage(iconUrl, myQrcodeHeadIcon, AppUtil.getAvatarOptions(groupInfo.getType()));
        if (!AppUtil.isBlank(name)) {
            myQrcodeName.setVisibility(View.VISIBLE);
            myQrcodeName.setText(name);
        } else {
            myQrcodeName.setVisibility(View.GONE);
        }

        if (!AppUtil.isBlank(groupNum)) {
            myQrcodeNum.setText("已有：" + groupNum + "人");
        } else {
            myQrcodeNum.setVisibility(View.GONE);
        }

        bt_apply_for_add_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join request holds one entry, the signed-in user from
                // MainApplication.currentPerson.
                List<PersonInfo> members = new ArrayList<PersonInfo>();
                members.add(MainApplication.currentPerson);
                addMember(groupChatsManager, members);
            }
        });


        if (!AppUtil.isBlank(qrCode)) {
            imageLoader.displayImage(
                    qrCode,
                    myQrcodeImage,
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()
            );
        } else {
            // The encoding and bitmap work is posted to mBaseHandler, so it runs as a later
            // message and not inside initView.
            mBaseHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                    // UTF-8 is set so the jid text is encoded with that charset, and MARGIN 0
                    // drops ZXing's quiet-zone border so the code fills the image.
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                    hints.put(EncodeHintType.MARGIN, 0);
                    try {
                        //生成二维矩阵,编码时指定大小
                        BitMatrix matrix = new QRCodeWriter().encode("UMGroup" + groupInfo.getJid(), BarcodeFormat.QR_CODE,
                                QR_WIDTH, QR_HEIGHT, hints);
                        //二维矩阵转为一维像素数组,也就是一直横着排了
                        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                        // Flattens the matrix row by row, so cell (x=3, y=2) goes to index 2*720+3
                        // = 1443. Set cells become opaque black and clear cells opaque white.
                        for (int y = 0; y < QR_HEIGHT; y++) {
                            for (int x = 0; x < QR_WIDTH; x++) {
                                if (matrix.get(x, y)) {
                                    pixels[y * QR_WIDTH + x] = 0xff000000;
                                } else {
                                    pixels[y * QR_WIDTH + x] = 0xffffffff;
                                }
                            }
                        }
                        // ARGB_8888 keeps the opaque colors written above. The array holds 720*720
                        // = 518,400 ints.
                        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                                Bitmap.Config.ARGB_8888);
                        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                        //显示到一个ImageView上面
                        myQrcodeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        myQrcodeImage.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        // On an encode failure the trace is printed and the ImageView keeps
                        // whatever it showed before.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * First looks through the locally stored groups for the same jid. A match shows "already
     * joined" and returns before any network call. If the DAO throws UnloginException or
     * AccountException, the trace is printed and the join still goes ahead.
     */
    private void addMember(GroupChatManager groupChatsManager, List<PersonInfo> members) {
        try {
            List<GroupInfo> list = GroupInfoDaoImp.getInstance(mContext).getAllGroupInfos();
            for (GroupInfo g : list) {
                if (g.getJid().equals(groupInfo.getJid())) {
                    if (g.getJid().startsWith("98")) {
                        Toast.makeText(MainApplication.appContext, "已加入，无需重复加入", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainApplication.appContext, "已加入，无需重复加入", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // The progress dialog opened here is dismissed in the callback, so every result path
        // reaches dismissProgressDialog.
        loadProgressDialog("正在加入！");
        groupChatsManager.addMembersByQrCode(GeneralManager.getInstance().ensureConnection(), members, groupInfo.getJid(),
                new GroupChatManager.ResultCallback() {

                    @Override
                    public void onResult(boolean success, String msgCode) {
                        // Starts from the generic "操作失败" (operation failed) and swaps in a
                        // specific message for each listed server code. A success ignores the code
                        // and shows "加入成功" (joined). Either way the screen then closes with a
                        // slide-left transition.
                        dismissProgressDialog();
                        String s = "操作失败";
                        if (TextUtils.equals("0020512", msgCode)) {
                            // The full-group text for this code depends on the jid prefix: one
                            // branch uses a literal string and the other a string resource.
                            s = groupInfo.getJid().startsWith("98") ? "该群人数已满，无法加入" : mContext.getString(R.string.discussion_group_full);
                        } else if (TextUtils.equals("0020513", msgCode)) {
                            s = mContext.getString(R.string.discussion_group_admin);
                        } else if (TextUtils.equals("0020815", msgCode)) {
                            s = "申请处理完成";
                        }
                        ToastUtils.getInstance(QrcodeDiscussionActivity.this).showToast(success ? "加入成功" : s);
                        QrcodeDiscussionActivity.this.finish();
                        AppUtil.transitionSlideLeft(QrcodeDiscussionActivity.this);
                    }
                });
    }

    /**
     * Runs the base back handling first and then applies the slide-left exit transition. Both the
     * on-screen back button and the hardware back key come here.
     */
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void HandleRightNavBtn() {
        // The first listener, for the "联系人" (contacts) choice, forwards the card as a chat message
        // through ForwardSelectActivity. The second, for "文化墙", passes it to
        // WorklineTransmitActivity with pushType 2.
        DialogUtils.showShareQrDialog(mContext, "联系人", "文化墙", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RichTextMsg richTextMsg = new RichTextMsg();
                // Each field is wrapped in CDATA markers, so the group name, jid and icon URL are
                // kept as literal character data if they are placed in XML.
                richTextMsg.setTitle("<![CDATA[" + groupInfo.getName() + "]]>");
                richTextMsg.setRoomJid("<![CDATA[" + groupInfo.getJid() + "]]>");
                richTextMsg.setIconUrl("<![CDATA[" + groupInfo.getIconUrl() + "]]>");
                richTextMsg.setFrom("<![CDATA[" + QrcodeDiscussionActivity.this.getString(R.string.app_name) + "]]>");
                richTextMsg.setAbstractText("");
                // Builds a chat message of type 5 from the card. If that returns null, nothing is
                // started and the dialog choice has no effect.
                ChatMsg chatMsg = ShareActivity.buildChatMsg(5, richTextMsg);
                ArrayList<ChatMsg> chatMsgList = new ArrayList<>();
                if (chatMsg != null) {
                    chatMsgList.add(chatMsg);
                    Intent intent = new Intent();
                    intent.putExtra("type_file", 5);
                    intent.setClass(QrcodeDiscussionActivity.this, ForwardSelectActivity.class);
                    intent.putExtra("chat_msg_data", chatMsgList);
                    startActivity(intent);
                    AppUtil.transitionSlideRight(mContext);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //创建富文本消息
                RichTextMsg richTextMsg = new RichTextMsg();
                // Builds the same card fields as the contact branch, but the RichTextMsg itself
                // goes in the Intent instead of a ChatMsg list.
                richTextMsg.setAbstractText("");
                richTextMsg.setTitle("<![CDATA[" + groupInfo.getName() + "]]>");
                richTextMsg.setRoomJid("<![CDATA[" + groupInfo.getJid() + "]]>");
                richTextMsg.setIconUrl("<![CDATA[" + groupInfo.getIconUrl() + "]]>");
                richTextMsg.setFrom("<![CDATA[" + QrcodeDiscussionActivity.this.getString(R.string.app_name) + "]]>");

                Intent intent = new Intent(mContext, WorklineTransmitActivity.class);
                intent.putExtra("pushType", 2);
                intent.putExtra("richTextWorkLink", richTextMsg);
                mContext.startActivity(intent);
                AppUtil.transitionSlideRight(mContext);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        // Returns false without calling super, whatever the key.
        return false;
    }
}
