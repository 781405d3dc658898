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

    /** Another stand-in server, seeded from its data file as edited (portal.data names the edited copy while it starts). */
    public static PortalStubServer startEdited(java.util.function.UnaryOperator<String> edit) throws java.io.IOException {
        String data;
        try (java.io.InputStream in = PortalStubServer.class.getResourceAsStream("/portal-data.json")) {
            data = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.io.File copy = java.io.File.createTempFile("portal-data", ".json");
        try {
            java.nio.file.Files.write(copy.toPath(), edit.apply(data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            System.setProperty("portal.data", copy.getPath());
            return PortalStubServer.start(0);
        } finally {
            System.clearProperty("portal.data");
            copy.delete();
        }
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
