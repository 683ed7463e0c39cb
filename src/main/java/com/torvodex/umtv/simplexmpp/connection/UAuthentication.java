/*
 * Turns each token element that the input stream hands over into a map of the root name, the type
 * attribute and the child texts, and queues the map for the login thread. authenticate sends each
 * request through the connection that setConnection gave it, then takes the next queued map with
 * next(). next() fails on a timeout or on an unexpected element, so requests and replies must
 * alternate strictly. Each result is stored only once the step that returns it has succeeded.
 */
package com.torvodex.umtv.simplexmpp.connection;

import com.torvodex.umtv.simplexmpp.connection.packet.TokenManagement;
import com.torvodex.umtv.simplexmpp.connection.packet.TokenRequest;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The token login of a {@link UXMPPTCPConnection}: token-get, token-challenge, token-response,
 * token-result, then t-auth and t-auth-result (stubs/server/PROTOCOL.md). Keeps what the server
 * handed out: token, sequence id, jid and the file server.
 */
public class UAuthentication {

    public static final String SUCCESS = "success";

    /**
     * Hands maps from the reading thread to authenticate; the queue is unbounded, so offer never
     * blocks the reader.
     */
    private final LinkedBlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    private UXMPPTCPConnection connection;
    private String token;
    private String sequenceId;
    private String jid;
    private String fileServer;

    void setConnection(UXMPPTCPConnection connection) {
        this.connection = connection;
    }

    /**
     * Called from the socket's reading thread with each token element the server sent.
     */
    void processElement(String xml) {
        try {
            XmlPullParser parser = PacketParserUtils.getParserFor(xml);
            Map<String, String> values = new HashMap<>();
            // The empty key holds the root element's name, which next() compares; an XML element
            // name is never empty, so no child can overwrite it.
            values.put("", parser.getName());
            values.put("type", parser.getAttributeValue("", "type"));
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only direct children are kept, each as a name mapped to its text; for example, a
                // child <token>abc</token> gives "token" mapped to "abc", and a repeated child
                // keeps its last text.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                    String name = parser.getName();
                    values.put(name, parser.nextText());
                }
            }
            received.offer(values);
        } catch (Exception e) {
            // An element that fails to parse still yields an entry, left empty, so the waiting
            // next() fails at once on the name check instead of waiting out the timeout.
            received.offer(new HashMap<String, String>());
        }
    }

    /**
     * Runs the whole exchange; throws with the server's result code as message when it refuses.
     */
    public synchronized void authenticate(String username, String password, String tokenType,
                                          String deviceToken, String version, String channelId)
            throws Exception {
        // Drops elements left from an earlier attempt, such as a reply that arrived after its wait
        // timed out, so each wait here sees only replies to this run.
        received.clear();
        KeyPair keyPair = RsaUtil.generateKeyPair();
        connection.send(new TokenRequest(tokenType, RsaUtil.encodeKey(keyPair.getPublic())));
        Map<String, String> challenge = next(TokenManagement.TokenChallenge.ELEMENT);

        Map<String, String> params = new LinkedHashMap<>();
        // The challenge names the fields in its params text. For example, "phone, pwd" maps phone
        // to the username and pwd to the password, in that order. Names past the second are
        // ignored, and a missing params child becomes the single name "null".
        String[] names = String.valueOf(challenge.get("params")).split(",");
        params.put(names[0].trim(), username);
        if (names.length > 1) {
            params.put(names[1].trim(), password);
        }
        connection.send(new TokenManagement.TokenRespone(tokenType, params, challenge.get("pkey")));
        Map<String, String> result = next(TokenManagement.TokenResult.ELEMENT);
        // The type attribute carries the result; anything but success, including no attribute at
        // all, becomes the exception message.
        if (!SUCCESS.equals(result.get("type"))) {
            throw new SmackException(result.get("type"));
        }
        // Stored before t-auth is answered, so these values remain set even if t-auth below is
        // refused.
        token = result.get("token");
        sequenceId = result.get("sequence-id");
        jid = result.get("jid");

        TokenManagement.TokenAuth auth = new TokenManagement.TokenAuth();
        auth.setSequenceId(sequenceId);
        auth.setDeviceToken(deviceToken);
        auth.setJid(jid);
        auth.setVersion(version);
        auth.setChannelId(channelId);
        auth.setToken(token);
        connection.send(auth);
        Map<String, String> authResult = next(TokenManagement.TokenAuthResult.ELEMENT);
        if (!SUCCESS.equals(authResult.get("type"))) {
            throw new SmackException(authResult.get("type"));
        }
        fileServer = authResult.get("file-server");
    }

    private Map<String, String> next(String element) throws Exception {
        // Waits at most the connection's reply timeout, in milliseconds; an element with the wrong
        // name has already been taken from the queue and is lost.
        Map<String, String> values = received.poll(connection.getPacketReplyTimeout(), TimeUnit.MILLISECONDS);
        if (values == null) {
            throw new SmackException("no " + element + " from the server");
        }
        if (!element.equals(values.get(""))) {
            throw new SmackException("expected " + element + " but got " + values.get(""));
        }
        return values;
    }

    /**
     * Resets only the stored results; the next authenticate clears the queue.
     */
    public void clear() {
        token = null;
        sequenceId = null;
        jid = null;
        fileServer = null;
    }

    public String getToken() {
        return token;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public String getJid() {
        return jid;
    }

    public String getFileServer() {
        return fileServer;
    }
}
