package stubserver;

import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Tests reach the server stand-in that .ci/run starts; run alone, they start it in this JVM.
 */
public final class StandInServer {

    private StandInServer() {
    }

    public static synchronized void ensureRunning() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 50000)) {
            return;
        } catch (IOException notRunning) {
            Main.start(new File("stubs/server/seed.xml"), 50000, 50080);
        }
    }

    /** A connection of the app's own kind, signed in by the token login. */
    public static UXMPPTCPConnection login(String phone, String password) throws Exception {
        ensureRunning();
        UXMPPTCPConnection connection = new UXMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("y").setHost("127.0.0.1").setPort(50000).setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required));
        connection.setTokenLogin("phone_password", "test-device", "1.0", "test");
        connection.connect();
        connection.login(phone, password, "android");
        return connection;
    }
}
