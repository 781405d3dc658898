package host;

import stub.portal.PortalStubServer;

/** Starts the stand-in portal server once and points the app's portal.server setting at it. */
public final class StubServer {
    private static PortalStubServer server;

    private StubServer() {
    }

    /** The running stand-in (for tests that read what it stored, e.g. the SMS code a person would read on the phone). */
    public static synchronized PortalStubServer server() {
        ensure();
        return server;
    }

    public static synchronized String ensure() {
        if (System.getProperty("portal.server") == null) {
            if (server == null) {
                server = PortalStubServer.start(0);
            }
            System.setProperty("portal.server", server.baseUrl());
        }
        return System.getProperty("portal.server");
    }
}
