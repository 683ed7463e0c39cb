// Stands in for the product's server (which can't be had): XMPP for the domain "y" on
// 127.0.0.1. The token login of stubs/server/PROTOCOL.md, resource binding, session, presence,
// message routing between signed-in accounts, ping; the stream is secured with STARTTLS first,
// with the stand-in's own certificate for "y" (stubs/server/standin.p12, password "standin"); group chat goes to Muc, the custom IQs to
// CustomIq. Stanzas are read with the XML pull parser that Smack uses (xpp3).
package stubserver;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.xmlpull.v1.XmlPullParser;

public class XmppServer {
    public static final String DOMAIN = "y";
    static final String CLIENT = "jabber:client";

    final Store store;
    final String fileServer;
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    final Muc muc;
    final CustomIq custom;
    private final KeyPair keys;
    private final SSLContext tls;
    private ServerSocket serverSocket;

    public XmppServer(Store store, String fileServer) throws Exception {
        this.store = store;
        this.fileServer = fileServer;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "standin".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        muc = new Muc(this);
        custom = new CustomIq(this);
    }

    public void start(int port) throws Exception {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread thread = new Thread(new Session(socket), "xmpp-session");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "xmpp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws Exception {
        serverSocket.close();
        for (Session session : new ArrayList<Session>(sessions.values())) {
            session.close();
        }
    }

    static String bare(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String local(String jid) {
        if (jid == null || !jid.contains("@")) {
            return null;
        }
        return jid.substring(0, jid.indexOf('@'));
    }

    static String host(String jid) {
        String bare = bare(jid);
        return bare == null ? null : bare.substring(bare.indexOf('@') + 1);
    }

    static String resource(String jid) {
        int slash = jid == null ? -1 : jid.indexOf('/');
        return slash < 0 ? null : jid.substring(slash + 1);
    }

    /** Signed-in sessions of a bare or full JID. */
    List<Session> sessionsOf(String jid) {
        List<Session> list = new ArrayList<Session>();
        if (jid == null) {
            return list;
        }
        if (resource(jid) != null) {
            Session session = sessions.get(jid);
            if (session != null) {
                list.add(session);
            }
            return list;
        }
        for (Session session : sessions.values()) {
            if (jid.equals(session.bare)) {
                list.add(session);
            }
        }
        return list;
    }

    /** Delivers a stanza to a user's sessions; false when none is signed in. */
    boolean deliver(String to, Xml stanza) {
        boolean sent = false;
        // Priority is ignored here: a stanza to a bare JID goes to every session of that account,
        // with "to" rewritten to each full JID. RFC 6121 instead delivers such messages to the
        // highest-priority available resources.
        for (Session session : sessionsOf(to)) {
            Xml copy = stanza.copy();
            copy.attrs.put("to", resource(to) != null ? to : session.full);
            session.send(copy);
            sent = true;
        }
        return sent;
    }

    /** Whether a session of the account has this conversation on screen (ChatActivity's publish.star, action 1). */
    boolean onScreen(String account, String jid) {
        for (Session session : sessionsOf(account)) {
            if (session.onScreen.contains(jid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a chat message's notify value (message.star attributes, see MessageFactory) as the server
     * does for its receiver: 1 shows a notification, 0 (a muted conversation or group) doesn't.
     */
    static Xml withNotify(Xml message, boolean notify) {
        Xml attributes = message.child("attributes");
        if (attributes == null || !"message.star".equals(attributes.ns)) {
            attributes = new Xml("attributes", "message.star");
            message.add(attributes);
        }
        attributes.children.remove(attributes.child("notify"));
        attributes.add("notify", notify ? "1" : "0");
        return message;
    }

    static Xml iq(String type, String id, String from, String to) {
        return new Xml("iq", CLIENT).attr("type", type).attr("id", id).attr("from", from).attr("to", to);
    }

    static Xml result(Xml request, String from) {
        return iq("result", request.attr("id"), from, request.attr("from"));
    }

    static Xml error(Xml request, String condition, String type) {
        return error(request, condition, type, "not-authorized".equals(condition) ? "401" : "forbidden".equals(condition) ? "403"
                : "item-not-found".equals(condition) ? "404" : "service-unavailable".equals(condition) ? "503" : "500", condition);
    }

    /** The error also carries the app's own form, {@code <error xmlns="error.star" code desp/>}. */
    static Xml error(Xml request, String condition, String type, String code, String desp) {
        Xml reply = iq("error", request.attr("id"), request.attr("to"), request.attr("from"));
        Xml payload = request.first();
        if (payload != null) {
            reply.add(payload.copy());
        }
        return reply.add(new Xml("error", null).attr("type", type)
                .add(new Xml(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"))
                .add(new Xml("error", "error.star").attr("code", code).attr("desp", desp)));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String base64) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64.trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            plain.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return new String(plain.toByteArray(), StandardCharsets.UTF_8);
    }

    public class Session implements Runnable {
        Socket socket;
        private Writer out;
        String bare;
        String full;
        boolean available;
        private String tokenType;
        private String token;
        private String sequenceId;
        private String tokenJid;
        final Set<String> onScreen = ConcurrentHashMap.newKeySet();

        Session(Socket socket) {
            this.socket = socket;
        }

        Map<String, String> account() {
            return store.account(bare);
        }

        public synchronized void send(Object stanza) {
            try {
                out.write(stanza.toString());
                out.flush();
            } catch (Exception e) {
                // the reading thread sees the closed socket and cleans up
                try {
                    socket.close();
                } catch (Exception ignored) {
                    // already closed
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
            if (full != null && sessions.get(full) == this) {
                sessions.remove(full);
                if (available) {
                    broadcastPresence(new Xml("presence", CLIENT).attr("type", "unavailable"));
                }
                muc.leaveAll(this);
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XmlPullParser parser = new org.xmlpull.mxp1.MXParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                int streamDepth = -1;
                while (true) {
                    int event = parser.next();
                    if (event == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (event == XmlPullParser.START_TAG) {
                        if ("stream".equals(parser.getName())) {
                            streamDepth = parser.getDepth();
                            openStream();
                        } else if (parser.getDepth() == streamDepth + 1) {
                            Xml stanza = Xml.read(parser);
                            if ("starttls".equals(stanza.name) && !(socket instanceof SSLSocket)) {
                                // the client opens a new stream over TLS, read from the start
                                send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                                socket = tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                                ((SSLSocket) socket).setUseClientMode(false);
                                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                                parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                                streamDepth = -1;
                            } else {
                                handle(stanza);
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG && "stream".equals(parser.getName())) {
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away or sent what is not XML
            }
            close();
        }

        private void openStream() {
            // Login is not SASL here: after TLS, the features hold an empty SASL mechanisms
            // element beside the token element, and handle answers token-get rather than auth.
            String features = !(socket instanceof SSLSocket)
                    ? "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>"
                    : bare == null ? "<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/><token xmlns=\"token.star\"/>"
                    : "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>";
            // a restart goes on in the same document, so only the first header has a declaration
            send((bare == null ? "<?xml version='1.0' encoding='UTF-8'?>" : "") + "<stream:stream xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + DOMAIN + "\" id=\""
                    + UUID.randomUUID().toString().substring(0, 8) + "\" version=\"1.0\" xml:lang=\"en\">"
                    + "<stream:features>" + features + "</stream:features>");
        }

        private void handle(Xml stanza) throws Exception {
            if ("token-get".equals(stanza.name)) {
                tokenType = stanza.childText("t-type");
                String params = "phone_password".equals(tokenType) ? "phone,password" : "phone,code";
                send(new Xml("token-challenge", null)
                        .add("pkey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                        .add("t-type", tokenType).add("params", params));
            } else if ("token-response".equals(stanza.name)) {
                tokenResponse(stanza.text());
            } else if ("t-auth".equals(stanza.name)) {
                tokenAuth(stanza);
            } else if (stanza.name.equals("iq")) {
                stanza.attr("from", full != null ? full : bare);
                try {
                    handleIq(stanza);
                } catch (RuntimeException e) {
                    // a request the stand-in can't read gets an error, the stream stays
                    e.printStackTrace();
                    send(error(stanza, "internal-server-error", "wait"));
                }
            } else if (full != null && stanza.name.equals("message")) {
                stanza.attrs.put("from", full);
                route(stanza);
            } else if (full != null && stanza.name.equals("presence")) {
                stanza.attrs.put("from", full);
                presence(stanza);
            }
        }

        private void tokenResponse(String cipherText) throws Exception {
            Xml sent = Xml.parse("<token-response>" + decrypt(cipherText) + "</token-response>");
            String type = sent.childText("t-type");
            Xml params = sent.child("params");
            String phone = params == null ? null : params.childText("phone");
            Map<String, String> account = store.account(phone);
            Xml result = new Xml("token-result", null).add("t-type", type);
            String failure = null;
            if (account == null) {
                failure = "0210104";
            } else if ("phone_password".equals(type)) {
                if (!account.get("password").equals(params.childText("password"))) {
                    failure = "0210101";
                }
            } else if (!custom.takeCode(account.get("mobile"), params.childText("code"))) {
                failure = "0210101";
            }
            if (failure != null) {
                // the type attribute is the code the app shows (PROTOCOL.md 5)
                send(result.attr("type", failure));
                return;
            }
            token = UUID.randomUUID().toString().replace("-", "");
            sequenceId = store.newId();
            tokenJid = account.get("profile-id") + "@" + DOMAIN;
            send(result.attr("type", "success").add("token", token).add("sequence-id", sequenceId).add("jid", tokenJid));
        }

        private void tokenAuth(Xml auth) {
            String[] names = {"device-token", "jid", "sequence-id", "version-info", "token"};
            StringBuilder signed = new StringBuilder();
            for (String name : names) {
                Xml node = auth.child(name);
                String value = name.equals("token") ? token
                        : node == null ? null : name.equals("version-info") ? node.inner() : node.text();
                signed.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
            }
            Xml result = new Xml("t-auth-result", null);
            if (token == null || !sequenceId.equals(auth.childText("sequence-id"))
                    || !md5(signed.toString()).equals(auth.childText("sign"))) {
                send(result.attr("type", "0210101"));
                return;
            }
            bare = tokenJid;
            Map<String, String> account = account();
            account.put("token", token);
            account.put("device-token", auth.childText("device-token"));
            send(result.attr("type", "success").add("jid", bare).add("file-server", fileServer));
        }

        private void handleIq(Xml iq) throws Exception {
            Xml payload = iq.first();
            String ns = payload == null ? "" : payload.ns;
            String to = iq.attr("to");
            if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns) && bare != null) {
                String resource = payload.childText("resource");
                // A bind without a resource gets the fixed resource "android", whereas RFC 6120
                // has the server generate one.
                full = bare + "/" + (resource == null || resource.isEmpty() ? "android" : resource);
                Session older = sessions.put(full, this);
                if (older != null && older != this) {
                    older.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                    older.full = null;
                    older.close();
                }
                send(iq("result", iq.attr("id"), null, null)
                        .add(new Xml("bind", ns).add("jid", full)));
                return;
            }
            if ("result".equals(iq.attr("type")) || "error".equals(iq.attr("type"))) {
                if (to != null && to.contains("@") && !to.contains("@conference.")) {
                    deliver(to, iq);
                } else if ("contact.star".equals(ns) && bare != null) {
                    custom.iq(this, iq); // the phone contacts the app uploads come as a result (GeneralManager)
                }
                return;
            }
            if (to != null && to.contains("@") && !to.endsWith("@" + DOMAIN) && !to.contains("@" + DOMAIN + "/")
                    && !to.contains("@conference.")) {
                send(error(iq, "item-not-found", "cancel"));
                return;
            }
            if (to != null && to.contains("@") && !to.contains("@conference.") && !bare(to).equals(bare)
                    && !"urn:xmpp:ping".equals(ns)) {
                // an IQ to another account (scan.star and the like) goes on to its sessions
                if (!deliver(to, iq)) {
                    send(error(iq, "service-unavailable", "cancel"));
                }
                return;
            }
            if (to != null && host(to).startsWith("conference.") && ns.startsWith("http://jabber.org/protocol/muc")) {
                send(muc.iq(this, iq));
                return;
            }
            Xml reply = custom.iq(this, iq);
            if (reply == null) {
                reply = result(iq, to);
                // When CustomIq returns null, the request gets a result with its own payload
                // copied back, or an empty result for ping and session. RFC 6120 answers an
                // unsupported get or set with a service-unavailable error.
                if (payload != null && !"urn:xmpp:ping".equals(ns) && !"urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
                    reply.add(payload.copy());
                }
            }
            send(reply);
        }

        private void route(Xml message) {
            String to = message.attr("to");
            if (to == null) {
                return;
            }
            String host = host(to);
            if (host.startsWith("conference.")) {
                muc.message(this, message);
            } else if (!to.contains("@")) {
                custom.message(this, message);
            } else if (host.equals(DOMAIN)) {
                // a one-to-one chat has no mute setting in the app: its receiver is always notified, in the stored copy too
                custom.storeMessage(message.child("body") == null ? message : withNotify(message, true));
                custom.ledger.sms(this, message);
                deliver(to, message.child("body") == null ? message : custom.unread(message, bare(to), bare));
                if (message.child("body") != null) {
                    // the sender gets its copy with its sequence, as a group's members do, as a sent carbon
                    // (GeneralManager.handleCarbon): the app then takes the message as sent
                    send(new Xml("message", CLIENT).attr("from", bare).attr("to", full).add(new Xml("sent", "urn:xmpp:carbons:2")
                            .add(new Xml("forwarded", "urn:xmpp:forward:0").add(custom.unread(message.copy(), bare, bare(to))))));
                }
            }
        }

        private void presence(Xml presence) {
            String to = presence.attr("to");
            if (to == null) {
                boolean nowAvailable = !"unavailable".equals(presence.attr("type"));
                if (nowAvailable && !available) {
                    // There is no roster here: on its first available presence, a session receives
                    // the last presence of every other available session, not only those of
                    // subscribed contacts as in RFC 6121.
                    for (Session other : sessions.values()) {
                        if (other != this && other.available && other.lastPresence != null) {
                            Xml copy = other.lastPresence.copy();
                            copy.attrs.put("to", full);
                            send(copy);
                        }
                    }
                }
                boolean signingIn = nowAvailable && !available;
                available = nowAvailable;
                lastPresence = presence;
                broadcastPresence(presence);
                if (signingIn) {
                    custom.pendingSystemMessages(this);
                }
            } else if (host(to).startsWith("conference.")) {
                muc.presence(this, presence);
            } else if (to.contains("@")) {
                deliver(to, presence);
            } else {
                custom.presence(this, presence);
            }
        }

        Xml lastPresence;

        void broadcastPresence(Xml presence) {
            for (Session other : sessions.values()) {
                // Every bound session of any account receives the broadcast; no subscription state
                // is checked.
                if (other != this && other.full != null) {
                    Xml copy = presence.copy();
                    copy.attrs.put("from", full);
                    copy.attrs.put("to", other.full);
                    other.send(copy);
                }
            }
        }
    }
}
