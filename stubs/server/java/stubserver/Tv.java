// Stands in for a TV device (these machines have none): the one TV whose sign-in code README names,
// "action=tvlogin&user=tv1@y/tv". auth.y (scan.star) relays to it the phone's commands addressed to
// it; it answers as a TV would, through the notifications the app reads (MQrLoginAPI: the item's
// action and from): wait-auth makes it wait for that account, auth-pass signs it in and tells the
// phone login-success, auth-reject leaves it signed out, logout signs it out and tells the phone
// logout. auth.y answers get_tvlogin_status from its state.
package stubserver;

class Tv {
    static final String JID = "tv1@" + XmppServer.DOMAIN + "/tv";
    static final int SIGNED_OUT = 0, WAITING = 1, SIGNED_IN = 2;

    private final XmppServer server;
    private String account; // the account it waits for or is signed in with
    private int status = SIGNED_OUT;

    Tv(XmppServer server) {
        this.server = server;
    }

    /** auth.y's answer to a scan.star IQ: the status query, or a command relayed to the TV named in to. */
    synchronized Xml iq(XmppServer.Session session, Xml iq, Xml scan) {
        String action = scan.attr("action");
        Xml item = scan.child("item");
        if ("get_tvlogin_status".equals(action)) {
            boolean mine = session.bare.equals(account);
            Xml answer = new Xml("item", null).attr("code", "000000")
                    .add("status", mine ? status : SIGNED_OUT).add("jid", mine ? JID : "");
            return XmppServer.result(iq, iq.attr("to")).add(new Xml("scan", scan.ns).attr("action", action).add(answer));
        }
        if (!"mobile_commond".equals(action) || item == null || !JID.equals(item.childText("to"))) {
            return XmppServer.error(iq, "item-not-found", "cancel");
        }
        String command = item.attr("action");
        boolean mine = session.bare.equals(account);
        if ("wait-auth".equals(command) && status != SIGNED_IN) {
            account = session.bare;
            status = WAITING;
        } else if ("auth-pass".equals(command) && mine && status == WAITING) {
            status = SIGNED_IN;
            tell(session, "login-success");
        } else if ("auth-reject".equals(command) && mine && status == WAITING) {
            account = null;
            status = SIGNED_OUT;
        } else if ("logout".equals(command) && mine && status == SIGNED_IN) {
            account = null;
            status = SIGNED_OUT;
            tell(session, "logout");
        }
        return XmppServer.result(iq, iq.attr("to"));
    }

    /** A notification from the TV to the phone that sent the command. */
    private void tell(XmppServer.Session phone, String action) {
        Xml item = new Xml("item", null).attr("action", action).add("from", JID).add("to", phone.full);
        server.deliver(phone.full, XmppServer.iq("set", server.store.newId(), JID, phone.full)
                .add(new Xml("scan", "scan.star").add(item)));
    }
}
