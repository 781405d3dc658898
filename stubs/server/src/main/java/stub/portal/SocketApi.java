// Stand-in for the portal server used on this machine: the login-device list and the device socket.
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stub.portal.PortalStubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The public port of the stand-in: a WebSocket upgrade to /pluto-mobile-prime/wslink (RFC 6455, text
 * frames) is served here; every other connection is passed through to the JDK HTTP server.
 * Socket messages are the client's "MESSAGE\nZ-Dev-Operation:EVICT\n\n{"deviceId":..}": the device's
 * sessions end, its open sockets get "EVICTED", and the sender gets "EVICT" back.
 */
final class SocketApi {
    private final PortalStubServer s;
    private final Store st;
    /** Open sockets by session openid. */
    private final Map<String, OutputStream> open = new ConcurrentHashMap<>();

    SocketApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::devices, "/pluto-mobile-prime/devices/list"); // 1001573
    }

    /** The devices the caller's account is logged in on; code "200" as the client checks it. */
    private JsonObject devices(Req r) {
        Store.Session me = s.user(r);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        JsonArray list = new JsonArray();
        for (Store.Session d : st.devices(me.phone)) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", d.deviceId);
            o.addProperty("deviceModel", d.deviceModel);
            o.addProperty("lastActiveTime", f.format(new Date(d.lastActive)));
            o.addProperty("self", d.deviceId.equals(me.deviceId));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("message", "success");
        out.add("data", list);
        return out;
    }

    /** Listens on the public port; returns the port. */
    int front(int port, int httpPort) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket c = server.accept();
                daemon(() -> serve(c, httpPort));
            }
        });
        return server.getLocalPort();
    }

    private void serve(Socket c, int httpPort) throws IOException {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
        String h = head.toString(StandardCharsets.ISO_8859_1);
        if (!h.toLowerCase(Locale.ROOT).contains("\nupgrade: websocket")) {
            Socket up = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
            up.getOutputStream().write(head.toByteArray());
            daemon(() -> pipe(in, up.getOutputStream(), up));
            pipe(up.getInputStream(), c.getOutputStream(), c);
            return;
        }
        OutputStream out = c.getOutputStream();
        Store.Session ses = st.session(header(h, "Authorization").replaceFirst("(?i)^\\s*bearer", "").trim());
        if (ses == null || !h.startsWith("GET /pluto-mobile-prime/wslink")) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            c.close();
            return;
        }
        String accept = Base64.getEncoder().encodeToString(sha1(header(h, "Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        open.put(ses.openid, out);
        try {
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) return;
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
                // Frames without the mask bit are accepted and read with a zero mask, unlike RFC
                // 6455, under which a server closes the connection when a client frame is not
                // masked.
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                byte[] data = in.readNBytes((int) len);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                // Only the low four bits of the first byte are used. The FIN and reserved bits are
                // ignored, and continuation (0) and binary (2) frames are read and dropped. A text
                // message sent in several fragments therefore reaches message() as its first
                // fragment alone, whereas RFC 6455 has the receiver join the fragments into one
                // message.
                int op = b0 & 0x0f;
                if (op == 8) { frame(out, 8, data); return; }
                if (op == 9) frame(out, 10, data);
                if (op == 1) message(ses, new String(data, StandardCharsets.UTF_8), out);
            }
        } finally {
            open.remove(ses.openid, out);
            c.close();
        }
    }

    private void message(Store.Session ses, String text, OutputStream out) throws IOException {
        int blank = text.indexOf("\n\n");
        String headers = blank < 0 ? text : text.substring(0, blank);
        if (!headers.contains("Z-Dev-Operation:EVICT") || st.session(ses.openid) == null) return;
        String deviceId = Store.str(JsonParser.parseString(text.substring(blank + 2)).getAsJsonObject(), "deviceId");
        if (deviceId.isEmpty() || deviceId.equals(ses.deviceId)) return;
        List<Store.Session> gone = st.evict(ses.phone, deviceId);
        String body = "{\"deviceId\":\"" + deviceId + "\"}";
        for (Store.Session g : gone) {
            OutputStream o = open.get(g.openid);
            if (o != null) frame(o, 1, ("MESSAGE\nZ-Dev-Operation:EVICTED\n\n" + body).getBytes(StandardCharsets.UTF_8));
        }
        frame(out, 1, ("MESSAGE\nZ-Dev-Operation:EVICT\n\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void frame(OutputStream out, int op, byte[] data) throws IOException {
        synchronized (out) {
            out.write(0x80 | op);
            if (data.length < 126) out.write(data.length);
            else { out.write(126); out.write(data.length >> 8); out.write(data.length & 0xff); }
            out.write(data);
            out.flush();
        }
    }

    private static String header(String head, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.*?)\\s*$").matcher(head);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAfter) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try { closeAfter.close(); } catch (IOException ignored) { }
        }
    }

    interface Job { void run() throws IOException; }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
                // connection ended
            }
        }, "portal-stub-socket");
        t.setDaemon(true);
        t.start();
    }
}
