/*
 * Wires the token login into Smack. The constructor puts a TokenSSLContext into the configuration,
 * its factory wraps each TLS socket in a TokenSocket, and that socket's single TokenInputStream
 * sits between the network and Smack's reader, so only input after TLS starts is scanned. The
 * stream hands each complete token element to the one UAuthentication shared by all these objects.
 * Meanwhile loginNonAnonymously blocks in authenticate until those elements arrive, then opens a
 * new stream and lets Smack bind the resource. Without setTokenLogin, the token type is
 * phone_password and the other login values are null.
 */
package com.torvodex.umtv.simplexmpp.connection;

import com.torvodex.umtv.simplexmpp.connection.packet.TokenManagement;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Smack's TCP connection with the token login of this server in place of SASL
 * (stubs/server/PROTOCOL.md). The TLS socket's input is watched for the server's token elements,
 * which Smack's reader itself skips, and they are handed to the {@link UAuthentication}.
 */
public class UXMPPTCPConnection extends XMPPTCPConnection {

    /**
     * Names of the server elements that the input stream lifts out; an element whose start tag
     * matches one of these never reaches Smack's reader.
     */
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

    /**
     * Java runs no statement before super(), so the public constructor creates the UAuthentication
     * as an argument here; from here it goes both into the TLS context passed to super and into
     * the field.
     */
    private UXMPPTCPConnection(XMPPTCPConnectionConfiguration.Builder builder, UAuthentication uAuthentication) {
        super(builder.setCustomSSLContext(new TokenSSLContext(uAuthentication)).build());
        this.uAuthentication = uAuthentication;
        // Back-link that authenticate uses to send requests and to read the reply timeout.
        uAuthentication.setConnection(this);
    }

    /**
     * What the next login sends besides user name and password: the token type (t-type) and the
     * device token, version and channel of t-auth. The next connect then no longer logs in again
     * by itself with the account of an earlier login.
     */
    public void setTokenLogin(String tokenType, String deviceToken, String version, String channelId) {
        wasAuthenticated = false;
        this.tokenType = tokenType;
        this.deviceToken = deviceToken;
        this.version = version;
        this.channelId = channelId;
    }

    public UAuthentication getuAuthentication() {
        return uAuthentication;
    }

    /**
     * A sign-out: Smack's connect logs in again by itself after a session that was logged in, so
     * the next connect would sign the old account in again.
     */
    public void forgetLogin() {
        wasAuthenticated = false;
    }

    /**
     * Stanzas go out only once connected: while connecting, TLS restarts the stream, and a stanza
     * written before the new stream's header would end it.
     */
    @Override
    protected void throwNotConnectedExceptionIfAppropriate() throws SmackException.NotConnectedException {
        super.throwNotConnectedExceptionIfAppropriate();
        if (!isConnected()) {
            throw new SmackException.NotConnectedException();
        }
    }

    @Override
    protected synchronized void loginNonAnonymously(String username, String password, String resource)
            throws XMPPException, SmackException, IOException {
        // Smack's checked exceptions pass through unchanged; anything else, such as a failure to
        // make the RSA key pair, is wrapped in a SmackException to fit this method's throws
        // clause.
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
        // Waits for the restarted stream's features, then binds the resource and opens the session
        // through Smack.
        bindResourceAndEstablishSession(resource);
        afterSuccessfulLogin(false);
    }

    /**
     * The default TLS context, whose sockets are made by the TokenSocketFactory.
     */
    private static class TokenSSLContext extends SSLContext {
        TokenSSLContext(UAuthentication uAuthentication) {
            // Wraps a freshly made default context, so the socket factory is the only difference
            // from plain TLS.
            this(defaultContext(), uAuthentication);
        }

        private TokenSSLContext(final SSLContext context, final UAuthentication uAuthentication) {
            // An SSLContext can only be built from an SSLContextSpi; this one forwards every
            // operation to the wrapped context and reports that context's provider and protocol as
            // its own.
            super(new SSLContextSpi() {
                @Override
                protected void engineInit(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
                        throws KeyManagementException {
                    // Initialisation is forwarded, so any key and trust managers given here
                    // configure the wrapped context that makes the real sockets.
                    context.init(keyManagers, trustManagers, random);
                }

                @Override
                protected SSLSocketFactory engineGetSocketFactory() {
                    // Creates a new TokenSocketFactory on each call, around the wrapped factory,
                    // so every TLS socket gets a token scanner.
                    return new TokenSocketFactory(context.getSocketFactory(), uAuthentication);
                }

                @Override
                protected SSLServerSocketFactory engineGetServerSocketFactory() {
                    return context.getServerSocketFactory();
                }

                @Override
                protected SSLEngine engineCreateSSLEngine() {
                    return context.createSSLEngine();
                }

                @Override
                protected SSLEngine engineCreateSSLEngine(String host, int port) {
                    return context.createSSLEngine(host, port);
                }

                @Override
                protected SSLSessionContext engineGetServerSessionContext() {
                    return context.getServerSessionContext();
                }

                @Override
                protected SSLSessionContext engineGetClientSessionContext() {
                    return context.getClientSessionContext();
                }
            }, context.getProvider(), context.getProtocol());
        }

        private static SSLContext defaultContext() {
            try {
                // Null key managers, trust managers and random make JSSE use its installed
                // defaults.
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                return context;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Makes TLS sockets whose input is copied, as it is read, to the token element scanner.
     */
    private static class TokenSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory factory;
        private final UAuthentication uAuthentication;

        TokenSocketFactory(SSLSocketFactory factory, UAuthentication uAuthentication) {
            this.factory = factory;
            this.uAuthentication = uAuthentication;
        }

        @Override
        public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
            // The layering form, which takes an already connected plain socket; the result is
            // wrapped so its input gets scanned.
            return new TokenSocket((SSLSocket) factory.createSocket(plain, host, port, autoClose), uAuthentication);
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // Opens a plain socket to the host and port and layers TLS over it; autoClose true
            // closes the plain socket along with the TLS one.
            return createSocket(new Socket(host, port), host, port, true);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            // The local address and port are not used; the socket binds as a plain new Socket
            // would.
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
     * A TLS socket whose input passes through a TokenInputStream; the rest is the socket's own.
     */
    private static class TokenSocket extends SSLSocket {
        private final SSLSocket socket;
        private final UAuthentication uAuthentication;
        /**
         * Created by the first getInputStream and kept, so all reads share one scanner and its
         * state across calls.
         */
        private InputStream in;

        TokenSocket(SSLSocket socket, UAuthentication uAuthentication) {
            this.socket = socket;
            this.uAuthentication = uAuthentication;
        }

        @Override
        public synchronized InputStream getInputStream() throws IOException {
            // Synchronized so that two threads asking at once still get the same stream; a second
            // scanner would split the bytes between two states.
            if (in == null) {
                in = new TokenInputStream(socket.getInputStream(), uAuthentication);
            }
            return in;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // Writes are not scanned; they go straight to the TLS socket.
            return socket.getOutputStream();
        }

        @Override
        public synchronized void close() throws IOException {
            socket.close();
        }

        @Override
        public boolean isClosed() {
            return socket.isClosed();
        }

        @Override
        public boolean isConnected() {
            return socket.isConnected();
        }

        @Override
        public int getPort() {
            return socket.getPort();
        }

        @Override
        public InetAddress getInetAddress() {
            return socket.getInetAddress();
        }

        @Override
        public void startHandshake() throws IOException {
            socket.startHandshake();
        }

        @Override
        public SSLSession getSession() {
            return socket.getSession();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return socket.getSupportedCipherSuites();
        }

        @Override
        public String[] getEnabledCipherSuites() {
            return socket.getEnabledCipherSuites();
        }

        @Override
        public void setEnabledCipherSuites(String[] suites) {
            socket.setEnabledCipherSuites(suites);
        }

        @Override
        public String[] getSupportedProtocols() {
            return socket.getSupportedProtocols();
        }

        @Override
        public String[] getEnabledProtocols() {
            return socket.getEnabledProtocols();
        }

        @Override
        public void setEnabledProtocols(String[] protocols) {
            socket.setEnabledProtocols(protocols);
        }

        @Override
        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
            socket.addHandshakeCompletedListener(listener);
        }

        @Override
        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
            socket.removeHandshakeCompletedListener(listener);
        }

        @Override
        public void setUseClientMode(boolean mode) {
            socket.setUseClientMode(mode);
        }

        @Override
        public boolean getUseClientMode() {
            return socket.getUseClientMode();
        }

        @Override
        public void setNeedClientAuth(boolean need) {
            socket.setNeedClientAuth(need);
        }

        @Override
        public boolean getNeedClientAuth() {
            return socket.getNeedClientAuth();
        }

        @Override
        public void setWantClientAuth(boolean want) {
            socket.setWantClientAuth(want);
        }

        @Override
        public boolean getWantClientAuth() {
            return socket.getWantClientAuth();
        }

        @Override
        public void setEnableSessionCreation(boolean flag) {
            socket.setEnableSessionCreation(flag);
        }

        @Override
        public boolean getEnableSessionCreation() {
            return socket.getEnableSessionCreation();
        }
    }

    /**
     * Passes the bytes on to Smack's reader, except the server's token elements, which are handed
     * to the UAuthentication as one text each (from the start tag to the end tag, or a self-closed
     * start tag), and XML declarations after the first: the server answers the stream restart
     * with a new header, which the connection's one parser reads as a nested stream.
     */
    static class TokenInputStream extends FilterInputStream {
        /**
         * Latin-1 maps each byte 0..255 to the char of the same value and back, so passed bytes
         * are rebuilt exactly, UTF-8 sequences included.
         */
        private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
        private static final String DECLARATION = "<?xml";
        private final UAuthentication uAuthentication;
        /**
         * Chars not yet decided: a possible start of a declaration or token tag, or the token
         * element being collected.
         */
        private final StringBuilder held = new StringBuilder();
        /**
         * Chars already decided to pass, waiting to be copied into a caller's buffer.
         */
        private final StringBuilder pending = new StringBuilder();
        private String element;
        /**
         * True while the collected element's start tag is still open, so a '>' there ends the tag
         * rather than the element.
         */
        private boolean inStartTag;
        private boolean inDeclaration;
        /**
         * Set once any text has passed, so only the connection's first declaration reaches Smack.
         */
        private boolean started;

        TokenInputStream(InputStream in, UAuthentication uAuthentication) {
            super(in);
            this.uAuthentication = uAuthentication;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // Goes through the array path so single-byte reads are scanned too; the byte is masked
            // to 0..255 as InputStream requires.
            int n = read(one, 0, 1);
            return n < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Keeps reading while nothing is decided, because a chunk may be wholly held or
            // collected, and a read of non-zero length must block rather than return 0.
            while (pending.length() == 0) {
                // Reads no more than length minus what is held, and at least 1, so held and new
                // chars together mostly fit the caller's buffer; for example, length 8192 with 5
                // held reads up to 8187.
                byte[] read = new byte[Math.max(1, length - held.length())];
                int n = super.read(read, 0, read.length);
                if (n < 0) {
                    return -1;
                }
                for (int i = 0; i < n; i++) {
                    keep((char) (read[i] & 0xff), pending);
                }
            }
            // Copies at most length chars and leaves the rest pending for the next call; each char
            // is one Latin-1 byte, so kept chars give exactly kept bytes.
            int kept = Math.min(length, pending.length());
            byte[] bytes = pending.substring(0, kept).getBytes(LATIN1);
            System.arraycopy(bytes, 0, buffer, offset, kept);
            pending.delete(0, kept);
            return kept;
        }

        private void keep(char c, StringBuilder out) {
            // Inside a skipped declaration every char is dropped; the closing '>' is dropped too
            // and ends the skip.
            if (inDeclaration) {
                inDeclaration = c != '>';
                return;
            }
            held.append(c);
            if (element != null) {
                collect(c);
                return;
            }
            String text = held.toString();
            // Tracks whether held could still grow into "<?xml" or into the start of a token tag.
            boolean prefix = DECLARATION.startsWith(text);
            for (String name : TOKEN_ELEMENTS) {
                String tag = "<" + name;
                // A token element starts only once the char after its name is ' ', '>' or '/'; a
                // longer name that shares the same start, such as the name followed by 'x', is
                // passed on instead.
                if (text.length() == tag.length() + 1 && text.startsWith(tag) && (c == ' ' || c == '>' || c == '/')) {
                    element = name;
                    // A '>' closes the start tag at once; a ' ' or '/' leaves it open, so collect
                    // waits for its '>'.
                    inStartTag = c != '>';
                    return;
                }
                prefix |= tag.startsWith(text);
            }
            // Text shorter than "<?xml" that is still a prefix stays held; for example, "<?x"
            // waits for more chars.
            if (prefix && text.length() < DECLARATION.length()) {
                return;
            }
            // After the first text, a whole "<?xml" starts a declaration to skip. At the stream's
            // start, started is false, so "<?xml" falls through and is passed.
            if (text.equals(DECLARATION) && started) {
                inDeclaration = true;
                held.setLength(0);
                return;
            }
            // Five or more chars that still prefix a token tag, such as a full tag name without
            // its next char, stay held.
            if (prefix && !text.equals(DECLARATION)) {
                return;
            }
            // Nothing held can match any more, so all of it goes out at once; for example, "<m"
            // after "<" goes out when no token tag starts with "<m".
            out.append(held);
            held.setLength(0);
            started = true;
        }

        private void collect(char c) {
            boolean done = false;
            // A '>' inside the start tag closes it, and it ends the element only when the char
            // before it is '/', as in a self-closed tag.
            if (inStartTag && c == '>') {
                inStartTag = false;
                done = held.charAt(held.length() - 2) == '/';
            } else if (!inStartTag && c == '>') {
                String end = "</" + element + ">";
                // Outside the start tag, each '>' checks whether held now ends with the element's
                // end tag; a child's '>' does not match, so collecting goes on.
                done = held.length() >= end.length() && held.lastIndexOf(end) == held.length() - end.length();
            }
            if (done) {
                // Latin-1 restores the raw bytes, which are then read as UTF-8, so multi-byte text
                // in the element comes out right.
                byte[] bytes = held.toString().getBytes(LATIN1);
                // State is reset before the hand-off, so scanning resumes cleanly with the next
                // char.
                element = null;
                held.setLength(0);
                uAuthentication.processElement(new String(bytes, Charset.forName("UTF-8")));
            }
        }
    }
}
