/*
 * Checks presence in both directions against a second account that logs into the same server on
 * its own connection. First the app probes that account and waits until its state machine for the
 * JID reports ONLINE. Then the second connection listens for the app account's presence, the
 * screen-off broadcast is sent, and the app's stored phone_status must become 2. After that, a
 * probe from the second account must be answered with mode xa. Order matters: the listener is
 * added before the probe it must catch.
 */
package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.TestWaits.waitFor;

import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.PrefsUtil;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.presence.packet.PresencePacket;

import java.util.Collections;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * A probe (presence.star) brings the state of another signed-in account into the app, and the
 * screen going off tells the others that the app's account is away (PhoneStatusReceiver).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PresenceTest {

    @Test
    public void probeShowsWhoIsOnlineAndScreenOffShowsAway() throws Exception {
        signIn(1);
        // The second account needs its own connection so it can both be probed and send a probe
        // back.
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        // Announces the second account as available in chat mode; this is the state the app's
        // probe is expected to turn into ONLINE.
        other.sendStanza(new Presence(Presence.Type.available, "", 0, Presence.Mode.chat));

        // The answer lands in MainApplication.personStateMachines, keyed by the probed JID; the
        // wait checks for null because no entry exists until the answer arrives.
        ServerRequests.sendPresence(null, Collections.singletonList("10002@y"));
        waitFor("the other account's state", () -> MainApplication.personStateMachines.get("10002@y") != null
                && MainApplication.personStateMachines.get("10002@y").getPersonState().getTerminalState()
                == PersonStateMachine.TerminalStateType.ONLINE);

        // A one-element array lets the listener lambda store a value while the variable itself
        // stays effectively final; waitFor then reads the slot.
        final Presence[] seen = new Presence[1];
        // Keeps only presence stanzas whose sender starts with the app account's JID, so no other
        // presence fills the slot.
        other.addAsyncStanzaListener(stanza -> seen[0] = (Presence) stanza,
                stanza -> stanza instanceof Presence && String.valueOf(stanza.getFrom()).startsWith("10001@y"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Waiting for the stored status makes sure the broadcast has been handled before the
        // probe; otherwise the answer could still be the available presence.
        waitFor("the screen state", () -> PrefsUtil.getInt(RuntimeEnvironment.getApplication(), "phone_status", 0, "setting_info") == 2);
        other.sendStanza(new PresencePacket(Collections.singletonList("10001@y")));
        // the app's sign-in presence may reach the other account late: the answer to its probe is the away one
        waitFor("the app's away presence at the other account", () -> seen[0] != null && seen[0].getMode() == Presence.Mode.xa);
        // Closes the second account's session so it does not outlive the test.
        other.disconnect();
    }
}
