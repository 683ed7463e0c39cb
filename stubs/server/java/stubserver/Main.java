// Stands in for the product's server (which can't be had): starts the XMPP side (port 50000)
// and the HTTP API with its file server (port 50080) on 127.0.0.1, with the state seeded from
// stubs/server/seed.xml. Arguments: [seed file] [xmpp port] [http port].
package stubserver;

import java.io.File;

public class Main {
    public final XmppServer xmpp;
    public final HttpApi http;

    private Main(XmppServer xmpp, HttpApi http) {
        this.xmpp = xmpp;
        this.http = http;
    }

    public static Main start(File seed, int xmppPort, int httpPort) throws Exception {
        Store store = Store.load(seed);
        HttpApi http = new HttpApi(store);
        http.start(httpPort);
        XmppServer xmpp = new XmppServer(store, http.fileServer());
        xmpp.start(xmppPort);
        return new Main(xmpp, http);
    }

    public void stop() throws Exception {
        xmpp.stop();
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed.xml");
        int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : 50000;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 50080;
        start(seed, xmppPort, httpPort);
        System.out.println("stub server: xmpp 127.0.0.1:" + xmppPort + ", http 127.0.0.1:" + httpPort);
        Thread.currentThread().join();
    }
}
