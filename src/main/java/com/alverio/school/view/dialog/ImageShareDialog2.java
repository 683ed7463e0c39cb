/*
 * Shows a centered list dialog for one image, with rows to forward it to a chat, save a copy and,
 * once a code is found, read a QR code in it. On construction the image is loaded off the main
 * thread, from a base64 data URI or over HTTP, and cached as a local JPEG in imageFile. The cached
 * image is then scanned, and a hit adds a third list row. The background load writes imageFile and
 * qrResult, and the click handlers read them, so forwarding and saving do nothing until the load
 * has produced a file. Recognized QR text is routed by prefix or host to profile details, an
 * organization join, a group join, a portal web view, a generic web page or a plain text screen.
 */
package com.alverio.school.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.barcode.QrCodeDecoder;
import com.alverio.school.entity.ImageBean;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.alverio.school.view.activity.ForwardSelectActivity;
import com.alverio.school.view.activity.JoinDiscussionActivity;
import com.alverio.school.view.activity.JoinOrgActivity;
import com.alverio.school.view.activity.TextScannerActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginUtils;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 主要功能： 转发图片、二维码识别
 **/
public class ImageShareDialog2 extends Dialog {

    /**
     * Used to inflate the list, start activities and show toasts; when it is not an Activity, the
     * dialog window gets the system alert type.
     */
    private Context context;

    /**
     * Holds the source passed in, either a data:image URI or an HTTP(S) URL; forwardImage later
     * replaces it with the file URI of the cached copy.
     */
    private String imageUrl;

    /**
     * Handle to the delayed load-and-decode chain, kept so onDetachedFromWindow can stop it before
     * it touches the adapter of a closed dialog.
     */
    private Subscription loadSubscription;

    /**
     * Backs the option rows; a row's position is the action index the click listener switches on,
     * so rows must stay in the order forward, save, scan.
     */
    private ArrayAdapter<String> resultAdapter;

    /**
     * Set on the background thread; handleScanResult reads its text and is reachable only through
     * the scan row, which is added only when this is non-null.
     */
    private Result qrResult;

    /**
     * Mirrors qrResult != null and is the value delivered to the subscriber.
     */
    private boolean hasQrResult;

    /**
     * Points at the local JPEG written by loadBitmap or cacheBitmap; it stays null until a load
     * writes its cache file, and forwardImage and saveImage return early while it is null.
     */
    private File imageFile;

    /**
     * Locally stored profile for a scanned Profile code, used as the fallback when the server
     * lookup returns nobody.
     */
    private PersonInfo personInfo;

    /**
     * The content view must be set before setupWindowAndDecode, because setupOptionList looks up
     * the list view by id inside it.
     */
    public ImageShareDialog2(Context context, String imageUrl) {
        super(context, R.style.ImageShareDialog);
        this.imageUrl = imageUrl;
        this.context = context;
        setContentView(R.layout.dialog_image_share);//加载布局文件
        setupWindowAndDecode();
    }

    /**
     * Sizes the window to its content, centers it and fills the list, then starts the scan. The
     * chain maps the URL to a decode result on the IO scheduler and delays delivery by 200 ms. It
     * then hands the result to the main thread, where a positive result appends the scan row at
     * position 2.
     */
    public void setupWindowAndDecode() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        init();
        // A non-Activity context has no activity window to attach to, so the dialog uses the
        // system alert window type instead.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        loadSubscription = Observable.just(imageUrl).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return decodeFromString(s);
            }

            public Boolean decodeFromString(String s) {
                return decodeQrCode(s);
            }
        }).delay(200, java.util.concurrent.TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onDecoded(aBoolean);
            }

            // Runs on the main thread because of observeOn, so the adapter can be changed here.
            public void onDecoded(Boolean hasResult) {
                if (hasResult) {
                    resultAdapter.add("识别图中二维码");
                    resultAdapter.notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            // Load and decode failures are swallowed here; the dialog then shows only the forward
            // and save rows.
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Unsubscribing cancels a pending delivery, so a result that arrives after dismissal does not
     * add a row to a detached list.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
    }

    public void init() {
        setupOptionList();
    }

    /**
     * Starts with two rows; the optional third is appended only after a successful decode.
     */
    private void setupOptionList() {
        resultAdapter = new ArrayAdapter<String>(context, R.layout.item_image_share);
        resultAdapter.add("发送给朋友");
        resultAdapter.add("保存图片");
        ListView listView = (ListView) findViewById(R.id.lv_dialog);
        listView.setAdapter(resultAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 forwards, 1 saves and 2 scans; position 2 exists only once the decode
                // has found a code.
                switch (position) {
                    case 0:
                        forwardImage();
                        break;
                    case 1:
                        saveImage();
                        break;
                    case 2:
                        handleScanResult();
                        break;
                }
                // Every click closes the dialog, even when the chosen action returns early or
                // keeps running asynchronously.
                dismissDialog();
            }
        });

    }

    /**
     * Checks the text in this order: the Profile, CloudRoom and UMGroup prefixes, then the portal
     * host, then any text starting with http. Anything else is shown as raw text. The portal test
     * comes before the http test so that portal links open in the education web view, not the
     * generic page.
     */
    private void handleScanResult() {
        String text = qrResult.getText();
        if (text.startsWith("Profile")) {
            // replace removes every occurrence, not only the prefix; for Profile123 the id is 123
            // and the lookup JID is 123@ followed by the service name.
            final String pId = text.replace("Profile", "");
            //个人二维码 个人详情
            try {
                // A login or account error here only prints a trace and leaves personInfo as it
                // was; the server request still runs.
                personInfo = PersonInfoDaoImp.getInstance(context).getPersonInfoByJid(pId + "@" + GeneralManager.getServiceName());
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the server request is made whether or not the local lookup
                // threw.
                try {
                    com.alverio.school.protocol.request.ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), pId + "", GeneralManager.getServiceGroup(), new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean result, Object data) {
                            PersonInfo dst = null;
                            if (result && data != null) {
                                PersonInfoResponse response = (PersonInfoResponse) data;
                                List<PersonInfo> modifyInfos = response.getModifyPersonInfos();
                                List<PersonInfo> newInfos = response.getNewOrgPersonInfos();
                                // A person in the new list wins over one in the modified list, and
                                // only the first entry of either is used.
                                if (newInfos != null && newInfos.size() > 0) {
                                    dst = newInfos.get(0);
                                } else if (modifyInfos != null && modifyInfos.size() > 0) {
                                    dst = modifyInfos.get(0);
                                }
                            }
                            // Falls back to the locally stored record when the server fails or
                            // returns no one.
                            if (dst == null) dst = personInfo;
                            if (dst != null) {
                                Intent intent = new Intent(context, DetailsActivity.class);
                                intent.putExtra("orgMembSumInfo", dst);
                                context.startActivity(intent);
                                AppUtil.afterStartActivity((Activity) context);
                            } else {
                                // Posts the toast to the main thread so it shows correctly
                                // whatever thread delivers the callback.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        ToastUtils.getInstance(context).showToast(R.string.can_not_identify, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    }, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the request cannot be started, the dialog is closed here as well.
                    dismissDialog();
                }

            }

        } else if (text.startsWith("CloudRoom")) {
            // For CloudRoom55 the org id is 55.
            String orgId = text.replace("CloudRoom", "");
            boolean result = false;
            // Joining is refused once the loaded organization list has reached MAX_ORG_COUNT; a
            // null list counts as no organizations.
            if (MainApplication.orgInfos != null && MainApplication.orgInfos.size() >= ThreadUtil.MAX_ORG_COUNT) {
                ToastUtils.getInstance(context).showToast(QrLoginUtils.getString(R.string.more_org_not_join));
            } else {
                if (MainApplication.orgInfos != null) {
                    for (OrgInfo orgInfo : MainApplication.orgInfos) {
                        if (orgId.equals(orgInfo.getOrgId())) {
                            result = true;
                            break;
                        }
                    }
                }
                // Only an org not already in the loaded list is fetched from the server and
                // joined; an existing membership just shows a toast.
                if (!result) {
                    //调用获取组织信息接口
                    fetchOrgAndJoin(orgId);
                } else {
                    ToastUtils.getInstance(MainApplication.getContext()).showToast(QrLoginUtils.getString(R.string.has_join_org));
                }
            }

        } else if (text.startsWith("UMGroup")) {
            //群组二维码
            String roomJid = text.replace("UMGroup", "");
            //加入房间
            Intent intent = new Intent(context, JoinDiscussionActivity.class);
            intent.putExtra("roomJid", roomJid);
            context.startActivity(intent);
            // afterStartActivity takes an Activity, so it is skipped for other contexts.
            if (context instanceof Activity) AppUtil.afterStartActivity((Activity) context);


        } else if (isPortalUrl(text)) {
            //url地址
            Intent intent = new Intent();
            intent.setClass(context, EducationWebviewActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("url_service", text);
            context.startActivity(intent);
            if (context instanceof Activity) AppUtil.afterStartActivity((Activity) context);


        } else if (text.startsWith("http")) {
            //url地址
            Intent intent = new Intent();
            WebPageActivity.startActivity(context, text, Integer.valueOf(-1), false, null);
            if (context instanceof Activity) AppUtil.afterStartActivity((Activity) context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, TextScannerActivity.class);
            intent.putExtra("text", text);
            context.startActivity(intent);
            if (context instanceof Activity) AppUtil.afterStartActivity((Activity) context);
        }
    }

    /**
     * Accepts only http or https URLs whose host is the portal host or one of its subdomains. The
     * host is lowercased with Locale.ROOT so the match does not depend on the device language.
     * Plain words parse with no scheme or host and return false.
     */
    private boolean isPortalUrl(String text) {
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("school-portal.example") || host.endsWith(".school-portal.example");
    }

    /**
     * Requests the summary of the single scanned org for the current profile and joins the first
     * org returned.
     */
    private void fetchOrgAndJoin(String orgId) {
        List<String> orgids = new ArrayList<>();
        orgids.add(orgId);
        com.alverio.school.protocol.request.ServerRequests.getOrgSummary(orgids, "" + MainApplication.currentPerson.getProfileId(), new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean result, Object res) {
                if (result) {
                    OrgSumResponse osr = (OrgSumResponse) res;
                    List<OrgInfo> orgInfos = osr.getOrgInfos();
                    if (orgInfos != null && orgInfos.size() > 0) {
                        OrgInfo info = orgInfos.get(0);
                        joinOrg(info);
                    } else {
                        // No org with that id comes back: res is the response, not a server code,
                        // so the generic failure is shown; only a code string gets the check below.
                        if (res instanceof String) {
                            String code = (String) res;
                            if ("0070710".equals(code)) {
                                ToastUtils.getInstance(context).showToast(QrLoginUtils.getString(R.string.more_org_not_join));
                            } else {
                                ToastUtils.getInstance(context).showToast("获取组织信息失败");
                            }
                        } else {
                            ToastUtils.getInstance(context).showToast("获取组织信息失败");
                        }
                    }
                } else if ("0070710".equals(res)) {
                    ToastUtils.getInstance(context).showToast(QrLoginUtils.getString(R.string.more_org_not_join));
                } else {
                    ToastUtils.getInstance(context).showToast("获取组织信息失败");
                }
            }
        });
    }

    /**
     * Agree type 1 opens the join screen for the user to confirm; any other value sends the join
     * request straight away with that type.
     */
    private void joinOrg(OrgInfo orgInfo) {
        Intent intent = new Intent();
        intent.putExtra("OrgInfo", orgInfo);
        if (orgInfo.getAgreeType() == 1) {
            // 正常加入(可加入)
            intent.setClass(context, JoinOrgActivity.class);
            context.startActivity(intent);
            AppUtil.afterStartActivity((Activity) context);
        } else {
            ServerRequests.joinOrg(orgInfo.getAgreeType(), "", String.valueOf(orgInfo.getOrgId())
                    , String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean result, Object data) {
                    // On failure, data carries a code string; a null code, or any code except the
                    // one checked below, gets the join-failed message.
                    if (result) {
                        ToastUtils.getInstance(context).showToast(context.getString(R.string.join_result_de));
                    } else {
                        String s = (String) data;
                        if (s != null) {
                            //组织正在审批
                            if ("0070709".equals(s)) {
                                ToastUtils.getInstance(context).showToast(context.getString(R.string.wait_resulting));
                            } else {//组织加入失败
                                ToastUtils.getInstance(context).showToast(context.getString(R.string.search_join_fail));
                            }
                        } else {
                            ToastUtils.getInstance(context).showToast(context.getString(R.string.search_join_fail));
                        }

                    }
                }
            }, context);
        }
    }

    /**
     * Called on the IO thread by the subscription; it stores the outcome in qrResult and
     * hasQrResult for the click handler and returns whether a code was found.
     */
    private boolean decodeQrCode(String uri) {
        Bitmap bitmap = loadBitmap(uri);
        qrResult = QrCodeDecoder.decode(bitmap);
        if (qrResult == null) {
            hasQrResult = false;
        } else {
            hasQrResult = true;
        }
        return hasQrResult;
    }

    /**
     * Returns a bitmap for a data URI or an HTTP URL, and as a side effect leaves a local JPEG
     * copy in imageFile for forwarding and saving. It returns null when the download does not
     * answer 200 or throws.
     */
    public Bitmap loadBitmap(String uri) {
        Bitmap  bitmap = null;
        if (uri.startsWith("data:image")) {
            String sourceImage = uri;
            if (sourceImage != null) {
                // 将base64的图片保存到本地，后面进行二维码扫描
                OutputStream os = null;
                try {

                    // Keeps the part after the first comma; for data:image/png;base64,XYZ the
                    // payload is XYZ. With no comma, indexOf gives -1 and the whole string is
                    // kept.
                    sourceImage = sourceImage.substring(sourceImage.indexOf(",") + 1);
                    byte[] bytes = Base64.decode(sourceImage, Base64.DEFAULT);
                    for (int i = 0; i < bytes.length; ++i) {
                        if (bytes[i] < 0) {//调整异常数据
                            bytes[i] += 256;
                        }
                    }
                    FileUtils fileUtils = FileUtils.getInstance();
                    // Seeded with the current time, the next long becomes the file name, so each
                    // load writes a new file; the name always ends in .jpg whatever the decoded
                    // format is.
                    Random random = new Random(Calendar.getInstance().getTimeInMillis());
                    File tmpDirFile = new File(fileUtils.getStoragePath() + "/nankai/images/");
                    // mkdirs creates the image folder on first use and does nothing when it
                    // already exists.
                    tmpDirFile.mkdirs();
                    imageFile = new File(tmpDirFile.getAbsolutePath() + "/" + random.nextLong() + ".jpg");
                    os = new FileOutputStream(imageFile);
                    os.write(bytes);
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (imageFile != null) {
                    String uriStr = Uri.fromFile(imageFile).toString();
                    // Reads the written file back through the image loader, so the scanned bitmap
                    // comes from the same bytes that forwarding and saving will use.
                    bitmap = ImageLoader.getInstance().loadImageSync(uriStr);
                }
            }
        } else {
            BitmapFactory.decodeByteArray(uri.getBytes(), 0, uri.getBytes().length);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(uri);
                connection = (HttpURLConnection) url.openConnection();
                // Only connecting is limited to 5 seconds; no read timeout is set here.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                int code = connection.getResponseCode();
                // Any status other than 200 falls through and returns null without caching
                // anything.
                if (code == 200) {
                    InputStream inputStream = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // Writes the downloaded image to disk so imageFile is set for the forward and
                    // save actions.
                    cacheBitmap(bitmap);
                    return bitmap;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a new, randomly named file in the image folder
     * and points imageFile at it, replacing any earlier value.
     */
    public void cacheBitmap(Bitmap bitmap) {
        FileUtils fileUtils = FileUtils.getInstance();
        Random random = new Random(Calendar.getInstance().getTimeInMillis());
        File tmpDirFile = new File(fileUtils.getStoragePath() + "/nankai/images/");
        tmpDirFile.mkdirs();
        imageFile = new File(tmpDirFile.getAbsolutePath() + "/" + random.nextLong() + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies the cached file to a new random name in the same folder on the shared executor. The
     * toast names the destination at once, before the copy has run. Taps that come too fast after
     * the previous one are ignored.
     */
    private void saveImage() {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        imageUrl = AppUtil.formatImageUrl(imageUrl);
        imageUrl = AppUtil.cleanImageUrl(imageUrl);
        // Nothing is saved until a load has produced a cache file.
        if (imageFile == null) return;
        if (!TextUtils.isEmpty(imageFile.getAbsolutePath())) {
            final File sourceFile = new File(imageFile.getAbsolutePath());
            FileUtils fileUtils = FileUtils.getInstance();
            Random random = new Random(Calendar.getInstance().getTimeInMillis());
            File tmpDirFile = new File(fileUtils.getStoragePath() + "/nankai/images/");
            tmpDirFile.mkdirs();
            String destPath = tmpDirFile.getAbsolutePath() + "/" + random.nextLong() + ".jpg";

            final String finalDestPath = destPath;
            BackgroundTask task = new BackgroundTask() {
                @Override
                public void run() {
                    fileUtils.copyFile(sourceFile.getAbsolutePath(), finalDestPath);
                }
            };
            ThreadUtil.EXECUTOR.execute(task);
            ToastUtils.getInstance(context).showToast("保存图片至" + destPath);
        } else {
            ToastUtils.getInstance(context).showToast("保存图片失败，没有找到该文件！");
        }

    }

    /**
     * Builds an outgoing text-picture message around the cached image and opens the forward target
     * picker with it.
     */
    private void forwardImage() {
        if (imageFile == null) return;
        // Points imageUrl at the cached local copy, so the message refers to the file on disk
        // rather than the remote or data source.
        imageUrl = Uri.fromFile(imageFile).toString();
        Intent intent = new Intent();
        ChatMsg chatMsg = new ChatMsg();
        TextPicAtMsg tpam = new TextPicAtMsg();
        TextPicAtMsg.Section section = new TextPicAtMsg.Section();

        // A file: URI becomes a single section of type 1 whose content is the local URI. The
        // message is stamped as self-sent with a fresh packet id and marked as uploading, and it
        // goes out with type_file 4.
        if (imageUrl.startsWith("file:")) {
            File uriFile = new File(URI.create(imageUrl));
            if (uriFile.exists()) {
                long size = uriFile.length();
                // The catalog is the name of the folder holding the file, which for the cache
                // written above is images.
                String catalog = uriFile.getParentFile().getName();
                ImageBean imageBean = new ImageBean(0, size, Uri.parse(imageUrl), Uri.parse(imageUrl)
                        , uriFile.getAbsolutePath(), catalog, 1, false);
                section.setType(1);
                section.setContent(imageBean.getImageUri().toString());
                tpam.addSection(section);
                chatMsg.setSndRcvState(ChatMsg.SND_RCV_ING);
                chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
                chatMsg.setDate(new Date());
                chatMsg.setSrcType(ChatMsg.SRC_TYPE_SELF);
                chatMsg.setPacketId(AppUtil.generatePacketId());
                chatMsg.setType(ChatMsg.MSG_TYPE_TEXT_PIC_AT);
                chatMsg.setMsgObject(tpam);
                chatMsg.setContent(XmlBeanUtil.bean2Xml(TextPicAtMsg.class, tpam));
                chatMsg.setDisposePath(section.getContent());
                chatMsg.setDownloadStatus(ChatMsg.UPLOADING);
            }
            intent.putExtra("type_file", 4);
        } else {
            section.setType(1);
            section.setContent("<![CDATA[" + imageUrl + "]]>");
            tpam.addSection(section);
            chatMsg.setType(ChatMsg.MSG_TYPE_TEXT_PIC_AT);
            String body = XmlBeanUtil.bean2Xml(TextPicAtMsg.class, tpam);
            chatMsg.setMsgObject(tpam);
            chatMsg.setContent(body);
            intent.putExtra("type_file", 5);
        }

        intent.setClass(context, ForwardSelectActivity.class);
        intent.putExtra("chat_msg_data", chatMsg);
        context.startActivity(intent);
        AppUtil.afterStartActivity((Activity) context);

    }

    /**
     * Returns the dialog itself so calls can be chained.
     */
    public ImageShareDialog2 dismissDialog() {
        dismiss();
        return this;
    }

}
