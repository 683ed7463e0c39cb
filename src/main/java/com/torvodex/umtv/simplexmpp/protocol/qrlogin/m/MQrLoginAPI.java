/*
 * Singleton module that runs the QR-login exchange over XMPP. register installs QrLoginProvider so
 * that scan IQs arrive as QrLoginPacket. handlerPacket takes incoming set packets, stores the
 * item's from value as the device JID, and passes the item's action to every listener.
 * getTVLoginStatus queries the server and stores the returned JID. The command senders address
 * their item to whatever device JID is stored, so one of those two paths must run before a command
 * has a target, and stop clears it.
 */
package com.torvodex.umtv.simplexmpp.protocol.qrlogin.m;

import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.ModuleAPI;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginException;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginPacket;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginProvider;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginRequest;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginResponse;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.dm.QrLoginUtils;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.entity.LoginStatusEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 扫码登录API层
 */
public class MQrLoginAPI extends ModuleAPI {

    private Logger logger = Logger.getLogger(MQrLoginAPI.class);

    /**
     * Written by the notification handler, the status query and stop, and read by the command
     * builder. The last writer wins, and an empty string means no device.
     */
    private String deviceJid = "";

    private List<OnMQrLoginNotifyListener> notifyListeners = new ArrayList<>();

    private MQrLoginAPI() {
    }

    /**
     * 设备JID
     */
    public String getDeviceJid() {
        return deviceJid;
    }

    public void setDeviceJid(String deviceJid) {
        this.deviceJid = deviceJid;
    }

    /**
     * 设备档案ID
     */
    public String getDeviceProfileId() {
        // Keeps the text before the first '/', so "dev@host/tv" gives "dev@host"; an empty JID
        // gives an empty result.
        if (deviceJid.equals("")) {
            return "";
        }

        int at = 0;
        at = deviceJid.indexOf('/');
        return deviceJid.substring(0, at);
    }

    //过滤IQ
    @Override
    protected Class getFilter() {
        return QrLoginPacket.class;
    }

    @Override
    protected void register() {
        ProviderManager.addIQProvider(getElement(), getNameSpace(), new QrLoginProvider());
    }

    @Override
    protected void unregister() {
        ProviderManager.removeIQProvider(getElement(), getNameSpace());
    }

    /**
     * 返回Element
     */
    @Override
    protected String getElement() {
        return QrLoginPacket.ELEMENT;
    }

    /**
     * 返回nameSpace
     */
    @Override
    protected String getNameSpace() {
        return QrLoginPacket.NAME_SPACE;
    }


    @Override
    protected void handlerPacket(Stanza msg) {
        //收到服务通知
        if (!(msg instanceof QrLoginPacket)) {
            return;
        }

        QrLoginPacket iq = (QrLoginPacket) msg;
        // Only set packets count as notifications; result and error packets stop here.
        if (iq.getType() != IQ.Type.set) {
            return;
        }

        QrLoginRequest req = new QrLoginRequest(iq);

        String from = req.getPacket().getItemValue("from", "");

        // The device JID is overwritten before dispatch, even with an empty string when the item
        // has no from child, so listeners and later commands see the new value.
        setDeviceJid(from);

        String action = req.getPacket().getItemHeader("action");

        logger.debug("[qrl]" + "收到通知消息" + action + "," + msg.toString());

                /*事件管理*/
        for (int i = 0; i < notifyListeners.size(); i++) {
            if (action.equals("wait-auth")) {
                notifyListeners.get(i).onWaitAuthNotify(from);
            } else if (action.equals("auth-reject")) {
                notifyListeners.get(i).onAuthRejectNotify();
            } else if (action.equals("login-success")) {
                notifyListeners.get(i).onLoginSuccessNotify();
            } else if (action.equals("login-fail")) {
                notifyListeners.get(i).onLoginFailedNotify();
            } else if (action.equals("logout")) {
                notifyListeners.get(i).onLogoutNotify();
            }
        }

        logger.debug("[qrl]" + "处理通知消息后参数:" + toString());
    }

    /****单例模式****/

    public static MQrLoginAPI getInstance() {
        return MQrLoginServerHolder.instance;
    }

    static class MQrLoginServerHolder {
        public static MQrLoginAPI instance = new MQrLoginAPI();
    }

    /**
     * 获取大屏登陆状态
     */
    public Observable<LoginStatusEntity> getTVLoginStatus() {
        // PublishSubject does not replay, so results delivered before subscription are lost;
        // subscribe to the returned Observable immediately. A failed exchange ends it with
        // onError (which a later subscriber still gets), carrying the reply's error code, if any.
        logger.debug("[qrl]" + "获取大屏登录状态");

        final PublishSubject<LoginStatusEntity> subject = PublishSubject.create();
        QrLoginRequest req = new QrLoginRequest(IQ.Type.get);

        req.setAction("get_tvlogin_status");

        interactWithServer(req.getPacket(), new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean isSuccess, Stanza msg, Object extra) {
                //回包成功
                if (isSuccess) {
                    QrLoginResponse resp = new QrLoginResponse((QrLoginPacket) msg);

                    String code = resp.getCode();

                    logger.debug("[qrl]" + "获取大屏登录状态成功" + QrLoginUtils.getString("code", code));

                    // Any code other than 000000 ends the stream with an error instead of a value.
                    // This includes an empty code when the reply has no code attribute.
                    if (!code.equals("000000")) {
                        subject.onError(QrLoginException.create500(code));
                        return;
                    }

                    LoginStatusEntity info = new LoginStatusEntity();

                    // A missing or non-numeric status becomes 500, and a missing jid becomes an
                    // empty string, which also clears the stored device JID.
                    info.setStatus(resp.getPacket().getItemIntValue("status", 500));
                    info.setJid(resp.getPacket().getItemValue("jid", ""));

                    setDeviceJid(info.getJid());

                    logger.debug("[qrl]" + "获取到大屏登录状态:" + QrLoginUtils.getString("jid", info.getJid(), "status", info.getStatus()));

                    subject.onNext(info);
                    subject.onCompleted();
                } else {
                    logger.debug("[qrl]" + "获取大屏登录状态失败");
                    // extra is cast to String, so the interaction layer must pass a string or null
                    // here, or the cast throws.
                    subject.onError(QrLoginException.create500((String) extra));
                }
            }
        });

        return subject;
    }

    /**
     * 创建命令消息
     */
    private QrLoginRequest createCommandReq() {
        // The scan element's action is the same for every command. Each caller then sets the
        // specific command as the item's action attribute.
        QrLoginRequest req = new QrLoginRequest(IQ.Type.set);
        req.setAction("mobile_commond");
        // from repeats the packet's own sender, the user's full JID taken at construction. to is
        // the device JID stored at this moment, and login is sent as an empty element.
        req.getPacket().setItemValue("from", req.getPacket().getFrom());
        req.getPacket().setItemValue("to", getDeviceJid());
        req.getPacket().setItemValue("login", "");
        return req;
    }

    /**
     * 发送命令消息
     */
    private void sendCommandReq(QrLoginRequest req) {
        logger.debug("[qrl]" + "发送命令消息" + req.getPacket().getItemHeader("action") + "," + req.getPacket().toString());

        // The outcome is ignored, so a failed or rejected command is not reported to the caller.
        interactWithServer(req.getPacket(), new AbstractModule.OnInteractResult() {
            @Override
            public void onResult(boolean isSuccess, Stanza msg, Object extra) {
            }
        });
    }

    /**
     * 发送等待认证消息
     */
    public void sendWaitAuthCommand() {
        QrLoginRequest req = createCommandReq();
        req.getPacket().setItemHeader("action", "wait-auth");
        sendCommandReq(req);
    }

    /**
     * 发送认证通过消息
     */
    public void sendAuthPassCommand() {
        QrLoginRequest req = createCommandReq();
        req.getPacket().setItemHeader("action", "auth-pass");
        sendCommandReq(req);
    }

    /**
     * 发送认证拒绝消息
     */
    public void sendAuthRejectCommand() {
        QrLoginRequest req = createCommandReq();
        req.getPacket().setItemHeader("action", "auth-reject");
        sendCommandReq(req);
    }

    /**
     * 发送登出消息
     */
    public void sendLogoutCommand() {
        QrLoginRequest req = createCommandReq();
        req.getPacket().setItemHeader("action", "logout");
        sendCommandReq(req);
    }

    @Override
    public void stop() {
        super.stop();
        // Commands sent after stop carry an empty to value until a status query or notification
        // sets the device JID again.
        setDeviceJid("");
    }

    public void addNotifyListener(OnMQrLoginNotifyListener listener) {
        notifyListeners.add(listener);
    }

    /**
     * Replaces every existing listener with this one.
     */
    public void setNotifyListener(OnMQrLoginNotifyListener listener) {
        notifyListeners.clear();
        notifyListeners.add(listener);
    }

    public void removeNotifyListener(OnMQrLoginNotifyListener listener) {
        // Removes only the first matching entry if the same listener was added twice.
        notifyListeners.remove(listener);
    }


    /*======================================================*/

    @Override
    public String toString() {
        return QrLoginUtils.getString("deviceJid", deviceJid);
    }
}
