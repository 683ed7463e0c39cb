package com.torvodex.umtv.simplexmpp.connection;

import com.torvodex.umtv.simplexmpp.connection.packet.TokenManagement;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.net.SocketFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Smack's TCP connection with the token login of this server in place of SASL
 * (stubs/server/PROTOCOL.md). The socket's input is watched for the server's token elements,
 * which Smack's reader itself skips, and they are handed to the {@link UAuthentication}.
 */
public class UXMPPTCPConnection extends XMPPTCPConnection {

    private static final String[] TOKEN_ELEMENTS = {TokenManagement.TokenChallenge.ELEMENT,
            TokenManagement.TokenResult.ELEMENT, TokenManagement.TokenAuthResult.ELEMENT};

    private final UAuthentication uAuthentication;
    private String tokenType = "phone_password";
    private String deviceToken;
    private String version;
    private String channelId;

    public UXMPPTCPConnection(XMPPTCPConnectionConfiguration.Builder builder) {
        this(builder, new UAuthentication());
    }

    private UXMPPTCPConnection(XMPPTCPConnectionConfiguration.Builder builder, UAuthentication uAuthentication) {
        super(builder.setSocketFactory(new TokenSocketFactory(uAuthentication)).build());
        this.uAuthentication = uAuthentication;
        uAuthentication.setConnection(this);
    }

    /**
     * What the next login sends besides user name and password: the token type (t-type) and the
     * device token, version and channel of t-auth.
     */
    public void setTokenLogin(String tokenType, String deviceToken, String version, String channelId) {
        this.tokenType = tokenType;
        this.deviceToken = deviceToken;
        this.version = version;
        this.channelId = channelId;
    }

    public UAuthentication getuAuthentication() {
        return uAuthentication;
    }

    @Override
    protected synchronized void loginNonAnonymously(String username, String password, String resource)
            throws XMPPException, SmackException, IOException {
        try {
            uAuthentication.authenticate(username, password, tokenType, deviceToken, version, channelId);
        } catch (SmackException | XMPPException | IOException e) {
            throw e;
        } catch (Exception e) {
            throw new SmackException(e);
        }
        // The server answers the restarted stream with the features that offer resource binding.
        send(new PlainStreamElement() {
            @Override
            public CharSequence toXML() {
                return "<stream:stream xmlns='jabber:client' to='" + getServiceName()
                        + "' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
            }
        });
        bindResourceAndEstablishSession(resource);
        afterSuccessfulLogin(false);
    }

    /**
     * Makes sockets whose input is copied, as it is read, to the token element scanner.
     */
    private static class TokenSocketFactory extends SocketFactory {
        private final UAuthentication uAuthentication;

        TokenSocketFactory(UAuthentication uAuthentication) {
            this.uAuthentication = uAuthentication;
        }

        @Override
        public Socket createSocket() {
            return new Socket() {
                private InputStream in;

                @Override
                public synchronized InputStream getInputStream() throws IOException {
                    if (in == null) {
                        in = new TokenInputStream(super.getInputStream(), uAuthentication);
                    }
                    return in;
                }
            };
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = createSocket();
            socket.connect(new java.net.InetSocketAddress(host, port));
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket(host.getHostAddress(), port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return createSocket(address.getHostAddress(), port);
        }
    }

    /**
     * Passes the bytes on, except XML declarations after the first one: the server answers the
     * stream restart with a new header, which Smack's one parser for the connection reads as a
     * nested stream. The bytes of a top-level token element (from its start tag to its end tag,
     * or a self-closed start tag) are collected and handed on as one text.
     */
    static class TokenInputStream extends FilterInputStream {
        private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
        private static final String DECLARATION = "<?xml";
        private final UAuthentication uAuthentication;
        private final StringBuilder window = new StringBuilder();
        private final StringBuilder held = new StringBuilder();
        private String element;
        private boolean inStartTag;
        private boolean started;
        private boolean inDeclaration;

        TokenInputStream(InputStream in, UAuthentication uAuthentication) {
            super(in);
            this.uAuthentication = uAuthentication;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int kept = 0;
            while (kept == 0) {
                byte[] read = new byte[Math.max(1, length - held.length())];
                int n = super.read(read, 0, read.length);
                if (n < 0) {
                    return -1;
                }
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    char c = (char) (read[i] & 0xff);
                    scan(c);
                    keep(c, out);
                }
                byte[] bytes = out.toString().getBytes(LATIN1);
                System.arraycopy(bytes, 0, buffer, offset, bytes.length);
                kept = bytes.length;
            }
            return kept;
        }

        private void keep(char c, StringBuilder out) {
            if (inDeclaration) {
                inDeclaration = c != '>';
                return;
            }
            held.append(c);
            if (DECLARATION.startsWith(held.toString())) {
                if (held.length() < DECLARATION.length()) {
                    return;
                }
                if (started) {
                    inDeclaration = true;
                    held.setLength(0);
                    return;
                }
            }
            out.append(held);
            held.setLength(0);
            started = true;
        }

        private void scan(char c) {
            window.append(c);
            if (element == null) {
                for (String name : TOKEN_ELEMENTS) {
                    int start = window.length() - name.length() - 2;
                    if (start >= 0 && window.charAt(start) == '<'
                            && window.indexOf(name, start + 1) == start + 1
                            && (c == ' ' || c == '>' || c == '/')) {
                        element = name;
                        inStartTag = c != '>';
                        window.delete(0, start);
                        return;
                    }
                }
                if (window.length() > 32) {
                    window.delete(0, window.length() - 32);
                }
                return;
            }
            boolean done = false;
            if (inStartTag && c == '>') {
                inStartTag = false;
                done = window.charAt(window.length() - 2) == '/';
            } else if (!inStartTag && c == '>') {
                String end = "</" + element + ">";
                done = window.length() >= end.length()
                        && window.lastIndexOf(end) == window.length() - end.length();
            }
            if (done) {
                byte[] bytes = window.toString().getBytes(LATIN1);
                element = null;
                window.setLength(0);
                uAuthentication.processElement(new String(bytes, Charset.forName("UTF-8")));
            }
        }
    }
}
