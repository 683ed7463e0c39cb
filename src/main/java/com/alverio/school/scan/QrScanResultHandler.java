/*
 * Routes the text of a scanned QR code to the screen or server call it calls for, trying one
 * prefix or pattern after another in a fixed order. Depending on the match, it looks up a profile,
 * joins an organisation, starts a login flow, builds a signed live-video URL or opens a web page.
 * Text that matches no rule goes to a plain text screen. A single shared instance holds the
 * current activity in a static field. Every branch and every asynchronous callback launches
 * screens and shows toasts through that activity.
 */
package com.alverio.school.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.alverio.school.view.activity.JoinDiscussionActivity;
import com.alverio.school.view.activity.JoinOrgActivity;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.alverio.school.view.activity.TextScannerActivity;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.MQrLoginAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrScanResultHandler {
    /**
     * Static and replaced on each getInstance call, so callbacks that arrive later use whichever
     * activity was registered most recently, not necessarily the one that started the scan.
     */
    private static Activity mActivity;
    private static QrScanResultHandler mQrScanResultHandler;
    /**
     * Result of the local database lookup for a scanned profile; the server callback falls back to
     * it when the server returns nothing usable.
     */
    private PersonInfo mPersonInfo = null;

    private QrScanResultHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Lazily creates the single instance, then always overwrites the stored activity, so passing a
     * new activity on a later call rebinds the existing handler to it.
     */
    public static QrScanResultHandler getInstance(Activity activity) {
        if (mQrScanResultHandler == null) {
            mQrScanResultHandler = new QrScanResultHandler(activity);
        }
        mActivity = activity;
        return mQrScanResultHandler;
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The request code is ignored; only a successful result carrying a "content" extra is
        // handled, and anything else is silently dropped.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("content")) {
            final String text = data.getStringExtra("content");
            // Branch order matters: prefixes and exact JSON shapes are tested before the generic
            // http check, and the catch-all text screen comes last.
            if (text.startsWith("Profile")) {
                // replace strips every occurrence of the word, not only the leading one, so
                // "Profile42" yields "42".
                final String profileId = text.replace("Profile", "");
                mPersonInfo = null;
                try {
                    // The profile ID is turned into a full JID by appending "@" and the service
                    // name, e.g. "42@" plus that name.
                    mPersonInfo = PersonInfoDaoImp.getInstance(mActivity).getPersonInfoByJid(profileId + "@" + GeneralManager.getServiceName());
                } catch (AccountException e) {
                    e.printStackTrace();
                } catch (UnloginException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the server request is sent whether the local lookup
                    // succeeds or throws.
                    try {
                        ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), profileId, GeneralManager.getServiceGroup(), new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean flag, Object object) {
                                PersonInfo mPersonInfo2 = null;
                                if (flag && object != null) {
                                    PersonInfoResponse response = (PersonInfoResponse) object;
                                    List<PersonInfo> modifyPersonInfos = response.getModifyPersonInfos();
                                    List<PersonInfo> newOrgPersonInfos = response.getNewOrgPersonInfos();
                                    // Entries from the new-organisation list take priority over
                                    // modified ones; only the first element of whichever list is
                                    // non-empty is used.
                                    if (newOrgPersonInfos != null && newOrgPersonInfos.size() > 0) {
                                        mPersonInfo2 = newOrgPersonInfos.get(0);
                                    } else if (modifyPersonInfos != null && modifyPersonInfos.size() > 0) {
                                        mPersonInfo2 = modifyPersonInfos.get(0);
                                    }
                                }
                                // A failed or empty server response falls back to the locally
                                // cached profile; if both are missing, the can't-identify toast is
                                // shown.
                                if (mPersonInfo2 == null) {
                                    mPersonInfo2 = mPersonInfo;
                                }
                                if (mPersonInfo2 != null) {
                                    Intent intent = new Intent(mActivity, DetailsActivity.class);
                                    intent.putExtra("orgMembSumInfo", mPersonInfo2);
                                    mActivity.startActivity(intent);
                                    AppUtil.transitionSlide(mActivity);
                                } else {
                                    // The toast is posted to the UI thread because this callback
                                    // is not assumed to run on it.
                                    mActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ToastUtils.getInstance(mActivity).showToast(R.string.can_not_identify, Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }
                        }, mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (text.startsWith("CloudRoom")) {
                //更加组织Id加入组织
                String orgId = text.replace("CloudRoom", "");
                boolean hasJoinOrg = false;
                // A null organisation list counts as zero memberships; reaching the maximum blocks
                // the join before any duplicate check or network call.
                if (MainApplication.orgInfos != null && MainApplication.orgInfos.size() >= ThreadUtil.MAX_ORG_COUNT) {
                    ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.more_org_not_join));
                } else {
                    if (MainApplication.orgInfos != null) {
                        // Scans the joined organisations for the same ID so an organisation
                        // already joined is reported instead of being fetched and joined again.
                        for (OrgInfo info : MainApplication.orgInfos) {
                            if (orgId.equals(info.getOrgId())) {
                                hasJoinOrg = true;
                                break;
                            }
                        }
                    }
                    if (!hasJoinOrg) {
                        fetchOrgAndJoin(orgId);
                    } else {
                        ToastUtils.getInstance(MainApplication.getContext()).showToast(mActivity.getString(R.string.has_join_org));
                    }
                }
            } else if (text.matches("^\\{\"device\":\"(.+)\",\"barCode\":\"(.+)\",\"barSign\":\"(.+)\",\"tokenType\":\"(.+)\"\\}$")) {
                Intent intent = new Intent(mActivity, AuthLoginActivity.class);
                intent.putExtra("content", text);
                mActivity.startActivityForResult(intent, 30781);
                AppUtil.transitionSlide(mActivity);
            } else if (text.matches("^\\{\"url\":\"(.+)\",\"boxId\":\"(.+)\"\\}$")) {
                String LIVE_SIGN_REGEX = "^\\{\"url\":\"(.+)\",\"boxId\":\"(.+)\"\\}$";
                Pattern pattern = Pattern.compile(LIVE_SIGN_REGEX);
                Matcher matcher = pattern.matcher(text);
                String url = null;
                String boxId = null;
                // For {"url":"a","boxId":"b"} the groups give url "a" and boxId "b"; the pattern
                // defines exactly two groups, so the count check holds whenever find succeeds.
                if (matcher.find() && matcher.groupCount() == 2) {
                    url = matcher.group(1);
                    boxId = matcher.group(2);
                }


                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(boxId)) {
                    final Intent intent = new Intent();
                    String baseUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl();
                    // The builder is final so the asynchronous callback can append the sign
                    // parameter after the request returns.
                    final StringBuilder urlBuilder = new StringBuilder(baseUrl + "/StarVideo/livevideostart/toLiveParameterPage.do");
                    try {
                        // Only the scanned url and boxId are URL-encoded; the profile ID, mobile
                        // number and JID of the current user are appended as they are.
                        urlBuilder
                                .append("?url=" + URLEncoder.encode(url, "UTF-8"))
                                .append("&profileId=" + URLEncoder.encode(boxId, "UTF-8"))
                                .append("&account=" + MainApplication.currentPerson.getProfileId())
                                .append("&phone=" + MainApplication.currentPerson.getMobile())
                                .append("&tokenType=" + "0")
                                .append("&from=" + MainApplication.currentPerson.getJid());
                        String from = MainApplication.currentPerson.getProfileId() + "@" + GeneralManager.getServiceName();
                        // Requests a signing code for the current user's JID with an "/android"
                        // resource; profile 42 gives "42@<service name>/android".
                        ServerRequests.getValidCode2(from + "/" + "android", new ServerRequests.ValidCodeCallback() {
                            @Override
                            public void onValidCode(boolean success, ValidCodeEntity validCodeEntity) {
                                // The page is opened only once a sign arrives; type 3 with
                                // "url_auth" selects the authenticated mode of the web screen, and
                                // failure only shows a toast.
                                if (success && validCodeEntity != null) {
                                    String sign = validCodeEntity.getSign();
                                    urlBuilder.append("&sign=" + sign);
                                    intent.setClass(mActivity, EducationWebviewActivity.class);
                                    intent.putExtra("url_auth", urlBuilder.toString());
                                    intent.putExtra("type", 3);
                                    mActivity.startActivity(intent);
                                    AppUtil.transitionSlide(mActivity);
                                } else {
                                    ToastUtils.getInstance(mActivity).showToast("鉴权失败");
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.getInstance(mActivity).showToast("无效二维码");
                }

            } else if (text.indexOf("action=tvlogin") >= 0 && text.lastIndexOf("user=") >= 0) {//电视登录
                // Takes everything after the last "user=", so "action=tvlogin&user=tv1@host" gives
                // the device JID "tv1@host".
                int i = text.lastIndexOf("user=");
                final String deviceJid = text.substring(i + 5);
                // The device JID is stored on the shared login API before the wait-auth command is
                // sent, so it is held there when that command goes out.
                MQrLoginAPI.getInstance().setDeviceJid(deviceJid);
                MQrLoginAPI.getInstance().sendWaitAuthCommand();
                Intent intent = new Intent();
                intent.setClass(mActivity, AuthLoginActivity.class);
                intent.putExtra("isTVLogin", true);
                mActivity.startActivity(intent);
                AppUtil.transitionSlide(mActivity);
            } else if (text.startsWith("UMGroup")) {//讨论组加入
                // The remaining text is passed as a room JID to the discussion join screen without
                // further checks.
                String roomJid = text.replace("UMGroup", "");
                Intent intent = new Intent(mActivity, JoinDiscussionActivity.class);
                intent.putExtra("roomJid", roomJid);
                mActivity.startActivity(intent);
                AppUtil.transitionSlide(mActivity);
            } else if (isEduServiceUrl(text)) {
                Intent intent = new Intent();
                intent.setClass(mActivity, EducationWebviewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url_service", text);
                mActivity.startActivity(intent);
                AppUtil.transitionSlide(mActivity);
            } else if (text.startsWith("http")) {
                MoosCordovaActivity.startActivity(mActivity, text);
                AppUtil.transitionSlide(mActivity);
            }
            else {//转到展示页
                Intent intent = new Intent();
                intent.setClass(mActivity, TextScannerActivity.class);
                intent.putExtra("text", text);
                mActivity.startActivity(intent);
                AppUtil.transitionSlide(mActivity);
            }
        }
    }

    private static boolean isEduServiceUrl(String text) {
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Relative or scheme-less text has no scheme or host, so it is rejected before
        // lower-casing could throw.
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("edu-service.example") || host.endsWith(".edu-service.example");
    }

    /**
     * Fetches the summary for one organisation ID on behalf of the current user, then hands the
     * first returned organisation to joinOrg; an empty result or a failure only shows a toast.
     */
    private void fetchOrgAndJoin(String text) {
        List orgIds = new ArrayList<>();
        orgIds.add(text);
        ServerRequests.getOrgSummary(orgIds, "" + MainApplication.currentPerson.getProfileId(), new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean flag, Object object) {
                if (!flag) {
                    ToastUtils.getInstance(mActivity).showToast("获取组织信息失败");
                } else {
                    OrgSumResponse response = (OrgSumResponse) object;
                    List<OrgInfo> orgInfos = response.getOrgInfos();
                    if (orgInfos != null && orgInfos.size() > 0) {
                        OrgInfo orgInfo = orgInfos.get(0);
                        joinOrg(orgInfo);
                    } else {
                        // When no organisation comes back, the response object is examined as a
                        // string error code; one specific code maps to the too-many-organisations
                        // message, and any other result gets the generic failure toast.
                        if (object instanceof String) {
                            String errorCode = (String) object;
                            if ("0070710".equals(errorCode)) {
                                ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.more_org_not_join));
                            } else {
                                ToastUtils.getInstance(mActivity).showToast("获取组织信息失败");
                            }
                        } else {
                            ToastUtils.getInstance(mActivity).showToast("获取组织信息失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * An agree type of 1 opens the join screen so the user can go through that flow; any other
     * type sends the join request directly with an empty second argument.
     */
    private void joinOrg(final OrgInfo orgInfo) {
        Intent intent = new Intent();
        intent.putExtra("OrgInfo", orgInfo);
        if (orgInfo.getAgreeType() == 1) {
            intent.setClass(mActivity, JoinOrgActivity.class);
            mActivity.startActivity(intent);
            AppUtil.transitionSlide(mActivity);
        } else {
            ServerRequests.joinOrg(
                    orgInfo.getAgreeType()
                    , ""
                    , String.valueOf(orgInfo.getOrgId())
                    , String.valueOf(MainApplication.currentPerson.getProfileId())
                    , new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean flag, Object object) {
                    if (flag) {
                        ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.join_result_de));
                    } else {
                        // On failure the callback object is treated as an error code string; one
                        // code selects the waiting-for-result message, and any other code, or
                        // null, selects the join-failed message.
                        String errCode = (String) object;
                        if (errCode != null) {
                            if ("0070709".equals(errCode)) {
                                ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.wait_resulting));
                            } else {
                                ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.search_join_fail));
                            }
                        } else {
                            ToastUtils.getInstance(mActivity).showToast(mActivity.getString(R.string.search_join_fail));
                        }
                    }
                }
            }, mActivity);
        }
    }
}
