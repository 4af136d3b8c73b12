package stubserver;

/**
 * The stub API server of this test run. It lives in a package that Robolectric leaves to the
 * parent class loader, so the runner and every test see the same instance.
 */
public final class Running {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("partner.api.host", server.baseUrl());
        }
        return server;
    }
}
