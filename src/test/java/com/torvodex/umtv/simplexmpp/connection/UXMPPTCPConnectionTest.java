/*
 * Logs in through StandInServer.login, which returns a connected UXMPPTCPConnection. The test
 * checks the bound JID and the JID and file server that the token login hands back through
 * getuAuthentication. A refused login must surface as a SmackException whose message is exactly
 * the app's code string. The last test reads TokenInputStream one byte at a time and checks that
 * the XML stream comes out unchanged.
 */
package com.torvodex.umtv.simplexmpp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.jivesoftware.smack.SmackException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** The token login against the server stand-in, through the app's connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UXMPPTCPConnectionTest {

    @Test
    public void seededAccountLogsInBindsAndGetsTheFileServer() throws Exception {
        // The disconnect sits in finally, so the connection is closed even when an assertion
        // fails.
        UXMPPTCPConnection connection = StandInServer.login("13800000001", "123456");
        try {
            assertTrue(connection.isAuthenticated());
            assertEquals("10001@y/android", connection.getUser());
            assertEquals("10001@y", connection.getuAuthentication().getJid());
            assertEquals("http://127.0.0.1:50080/file", connection.getuAuthentication().getFileServer());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefusedWithTheAppsCodes() throws Exception {
        // Each refusal has its own code: a known phone with a bad password, and a phone with no
        // account.
        assertRefused("13800000001", "wrong", "0210101");
        assertRefused("13999999999", "123456", "0210104");
    }

    @Test
    public void oneByteReadsPassTheServersStanzasThroughWhole() throws Exception {
        String xml = "<?xml version='1.0'?><stream:stream from='y'><message to='10001@y'/>";
        // ISO-8859-1 maps each character of this ASCII text to one byte, so casting each byte back
        // to char rebuilds the string exactly.
        UXMPPTCPConnection.TokenInputStream in = new UXMPPTCPConnection.TokenInputStream(
                new java.io.ByteArrayInputStream(xml.getBytes("ISO-8859-1")), null);
        StringBuilder read = new StringBuilder();
        // read() returns -1 at the end of the stream, which ends the loop.
        for (int c = in.read(); c >= 0; c = in.read()) {
            read.append((char) c);
        }
        assertEquals(xml, read.toString());
    }

    private static void assertRefused(String phone, String password, String code) throws Exception {
        try {
            // disconnect only runs if login succeeded, just before fail reports it.
            StandInServer.login(phone, password).disconnect();
            fail("login of " + phone + " succeeded");
        } catch (SmackException e) {
            assertEquals(code, e.getMessage());
        }
    }
}
