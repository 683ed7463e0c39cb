/*
 * Signs in, writes a log file into the logger's debug directory and listens for any outgoing
 * stanza whose XML contains "log-file-url". A second account then sends CollectLogCommand for a
 * span of one minute on either side of now. The URL is cut from the captured stanza and its
 * download must start with the zip signature.
 */
package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.common.loggermodule.LoggerManager;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.CollectLogCommand;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.SendCommandPacket;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** The server's log-collection command: the app zips the run logs of the span, uploads the zip and acknowledges with its URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LogCollectionTest {

    @Test
    public void logCollectionUploadsTheRunLogsAndAcknowledgesWithTheirUrl() throws Exception {
        signIn("13800000001", "10001");
        // The log is written inside the span, so there is something to collect.
        Files.write(new File(LoggerManager.getDebugLogFilesDirAbs(MainApplication.getContext()), "run.log").toPath(), "started".getBytes("UTF-8"));
        // A one-element array lets the lambda store the stanza; the listener's filter passes only
        // stanzas that carry the URL element.
        final String[] ack = {null};
        GeneralManager.getInstance().getConnection().addPacketSendingListener(stanza -> ack[0] = stanza.toXML().toString(),
                stanza -> stanza.toXML().toString().contains("log-file-url"));

        // the command as the server's administration sends it, here from another account through the stand-in
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        long now = System.currentTimeMillis();
        // The app's own date format brackets the current time by sixty seconds on either side, so
        // the log file written just now falls inside the span.
        CollectLogCommand collect = new CollectLogCommand("run-log", ThreadUtil.dateFormat.get().format(new Date(now - 60000)),
                ThreadUtil.dateFormat.get().format(new Date(now + 60000)));
        // The to-jid parameter sends the command to the signed-in account.
        collect.addParams("to-jid", new CommandItem.Params("pub", "to-jid", "10001@y"));
        // nextResultOrThrow waits only for the server's reply to the command; the app's
        // acknowledgement is awaited on the next line.
        wang.createPacketCollectorAndSend(new SendCommandPacket(wang.getUser(), ServiceDomain.getServiceCommand(), collect)).nextResultOrThrow();
        waitFor("the acknowledgement with the logs' URL", () -> ack[0] != null);
        wang.disconnect();

        // The group captures the text from the end of the log-file-url start tag up to the next
        // '<'.
        Matcher url = Pattern.compile("log-file-url[^>]*>([^<]+)<").matcher(ack[0]);
        assertEquals(true, url.find());
        try (InputStream zip = new URL(url.group(1)).openStream()) {
            // Every zip file begins with the bytes 'P' and 'K'.
            assertEquals('P', zip.read());
            assertEquals('K', zip.read());
        }
    }
}
