package stub;

import com.solreren.devicecontrol.anymote.Messages;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the projector on the Wi-Fi: it answers the app's UDP discovery on port 9101 and serves
 * the app's TCP control link on port 9005 (varint-delimited anymote RemoteMessage frames), on
 * 127.0.0.1 only. It answers from its own state (sysconfig, app versions) and records every key
 * event, mouse move, Data message and Fling it receives, for a test or a run to read. It keeps the
 * ambient light's state, and takes the keystone (dewarping) and fitting commands, answering a photo
 * with a result code it computes from the photo's pixels.
 *
 * To answer more messages, add a case to {@link #onData} (by Data type) or {@link #onFling} (by
 * URI); {@link #reply} answers on the link the request came in on, {@link #send} pushes a Data
 * message to every connected app.
 */
public class StubProjector {
    public static final int DISCOVERY_PORT = 9101;
    public static final int CONTROL_PORT = 9005;
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** A key event received: the code and the action (1 down, 0 up). */
    public static final class KeyPress {
        public final int code;
        public final int action;

        KeyPress(int code, int action) {
            this.code = code;
            this.action = action;
        }

        @Override
        public String toString() {
            return code + "/" + action;
        }
    }

    /** A Data message received: its type and its text. */
    public static final class DataMsg {
        public final String type;
        public final String data;

        DataMsg(String type, String data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return type + " " + data;
        }
    }

    // What the projector received, in order.
    public final List<KeyPress> keys = new CopyOnWriteArrayList<>();
    public final List<int[]> mouseMoves = new CopyOnWriteArrayList<>();
    public final List<DataMsg> data = new CopyOnWriteArrayList<>();
    /** The non-empty Fling URIs (commands); empty ones are heartbeats, counted in {@link #pings}. */
    public final List<String> flings = new CopyOnWriteArrayList<>();
    public volatile int pings;
    public volatile int discoveries;

    // Its state.
    private final JSONObject sysconfig = new JSONObject();
    private final Map<String, Integer> appVersions = new ConcurrentHashMap<>();
    private volatile String name = "Projector1";
    private volatile String mac = "AA:BB:CC:DD:EE:01";
    private volatile boolean heartbeatAnswered = true;
    /** The desktop pages (arwen): answers arwcfg and applies the desktop commands. */
    public final ProjectorDesktop desktop = new ProjectorDesktop();

    private DatagramSocket udp;
    private ServerSocket tcp;
    private Socket offHolder;
    private volatile boolean on = true;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public StubProjector() {
        try {
            sysconfig.put("device", name);
            sysconfig.put("deviceName", name);
            sysconfig.put("product_model", "N1S");
            sysconfig.put("saleName", "N1S Ultra");
            sysconfig.put("ui_version", "UI 3.2.1");
            sysconfig.put("system_version", "Android 11");
            sysconfig.put("sn", "SN0001234567");
            sysconfig.put("memory", "4 GB");
            sysconfig.put("storage", "12.5 GB / 64 GB");
            sysconfig.put("bluetooth_address", "A1:B2:C3:D4:E5:F6");
            sysconfig.put("use_native_keycode", false);
            sysconfig.put("joystick", false);
            sysconfig.put("arwen", true);
            sysconfig.put("remote_version", 1);
            sysconfig.put("support_fitting", false);
            sysconfig.put("dewarping_version", -1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        appVersions.put("com.screen.casting.x", 7);
        appVersions.put("com.solreren.overseas.atmosphere", 1101);
    }

    // ---- settings a test may change ----

    /** Sets one sysconfig key (device, deviceName, sn, arwen, use_native_keycode, ...); null removes it. */
    public StubProjector config(String key, Object value) {
        synchronized (sysconfig) {
            if (value == null) {
                sysconfig.remove(key);
            } else {
                try {
                    sysconfig.put(key, value);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return this;
    }

    public String sysconfig() {
        synchronized (sysconfig) {
            return sysconfig.toString();
        }
    }

    /** The version code reported for an installed app; null makes it not installed (-1). */
    public StubProjector appVersion(String pkg, Integer versionCode) {
        if (versionCode == null) {
            appVersions.remove(pkg);
        } else {
            appVersions.put(pkg, versionCode);
        }
        return this;
    }

    /** The name in the discovery reply (no spaces). */
    public StubProjector name(String name) {
        this.name = name;
        return this;
    }

    /** Whether heartbeat pings get an answer; false makes the projector fall silent while connected. */
    public void answerHeartbeat(boolean answer) {
        heartbeatAnswered = answer;
    }

    public int links() {
        int n = 0;
        for (Socket s : links) {
            if (!s.isClosed()) {
                n++;
            }
        }
        return n;
    }

    // ---- start and stop ----

    /** Binds 127.0.0.1:9101 (UDP) and 127.0.0.1:9005 (TCP), the ports the app uses. */
    public StubProjector start() throws IOException {
        return start(DISCOVERY_PORT, CONTROL_PORT);
    }

    /**
     * Binds the ports; while another run on this machine holds them (the app's ports are fixed),
     * waits up to two minutes for them to come free.
     */
    public synchronized StubProjector start(int discoveryPort, int controlPort) throws IOException {
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                tcp = new ServerSocket();
                tcp.setReuseAddress(true);
                tcp.bind(new InetSocketAddress(LOOPBACK, controlPort));
                udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, discoveryPort));
                break;
            } catch (BindException e) {
                tcp.close();
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
        running = true;
        thread("projector-discovery", this::discoveryLoop);
        thread("projector-accept", this::acceptLoop);
        return this;
    }

    /**
     * Switches the projector off: it stops answering discovery, drops its links and refuses new
     * ones, but keeps its ports, so no other run on this machine answers in its place.
     */
    public synchronized void switchOff() throws IOException {
        on = false;
        tcp.close();
        for (Socket s : links) {
            closeQuietly(s);
        }
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            offHolder = new Socket();
            offHolder.setReuseAddress(true);
            try {
                offHolder.bind(tcp.getLocalSocketAddress());
                return;
            } catch (BindException e) {
                // another run took the port in between: wait for it as start() does
                offHolder.close();
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    /** Closes every socket and waits for its threads, so the next start can bind the ports again. */
    public synchronized void stop() {
        running = false;
        if (offHolder != null) {
            closeQuietly(offHolder);
        }
        if (udp != null) {
            udp.close();
        }
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket s : links) {
            closeQuietly(s);
        }
        for (Thread t : threads) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        threads.clear();
        links.clear();
    }

    public boolean isRunning() {
        return running;
    }

    private void thread(String threadName, Runnable body) {
        Thread t = new Thread(body, threadName);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    // ---- discovery ----

    private void discoveryLoop() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                String request = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                if (!on || !request.startsWith("discover _anymote._tcp")) {
                    continue;
                }
                discoveries++;
                // "<service> <name> <port> <mac> <sn>": the app puts the sender's address first and
                // splits on spaces; the sn is "#"-fields, the second one the model, the third the name.
                String reply = "_anymote._tcp " + name + " " + CONTROL_PORT + " " + mac
                        + " 3#" + sysconfigString("product_model") + "#" + name + "#1#\n";
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private String sysconfigString(String key) {
        synchronized (sysconfig) {
            return sysconfig.optString(key, "");
        }
    }

    // ---- control link ----

    private void acceptLoop() {
        while (running && !tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                links.add(s);
                thread("projector-link", () -> linkLoop(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void linkLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            while (running) {
                Messages.RemoteMessage m = Messages.RemoteMessage.parseDelimitedFrom(in);
                if (m == null) {
                    break;
                }
                if (m.hasRequestMessage()) {
                    onRequest(s, m.getRequestMessage());
                }
            }
        } catch (IOException e) {
            // the app went away or the projector stopped
        } finally {
            closeQuietly(s);
            links.remove(s);
        }
    }

    /** One branch per message kind of a RequestMessage. */
    protected void onRequest(Socket link, Messages.RequestMessage r) throws IOException {
        if (r.hasKeyEventMessage()) {
            Messages.KeyEvent k = r.getKeyEventMessage();
            keys.add(new KeyPress(k.getKeycode().getNumber(), k.getAction().getNumber()));
        }
        if (r.hasMouseEventMessage()) {
            Messages.MouseEvent e = r.getMouseEventMessage();
            mouseMoves.add(new int[] {e.getXDelta(), e.getYDelta()});
        }
        if (r.hasDataMessage()) {
            Messages.Data d = r.getDataMessage();
            data.add(new DataMsg(d.getType(), d.getData()));
            onData(link, d.getType(), d.getData());
        }
        if (r.hasFlingMessage()) {
            onFling(link, r.getFlingMessage().getUri());
        }
    }

    /** Data messages by type; add a case for each new type. */
    protected void onData(Socket link, String type, String text) throws IOException {
        switch (type) {
            case "reqestinfo": {
                // The app writes {"req":sysconfig} without quotes around the value; org.json reads it.
                JSONObject req;
                try {
                    req = new JSONObject(text);
                } catch (JSONException e) {
                    return;
                }
                String what = req.optString("req");
                if ("sysconfig".equals(what)) {
                    reply(link, "sysconfig", sysconfig());
                } else if ("get_app_version".equals(what)) {
                    String pkg = req.optString("param");
                    Integer code = appVersions.get(pkg);
                    reply(link, "app_version", "{\"packageName\":" + JSONObject.quote(pkg)
                            + ",\"versionCode\":" + (code == null ? -1 : code) + "}");
                } else if ("arwcfg".equals(what)) {
                    reply(link, "arwendesktop", desktop.toJson());
                }
                break;
            }
            case "ambient_light":
                onAmbientLight(link, text);
                break;
            case "dewarping":
                onPhotoCommand(link, "dewarping_result", dewarping, text);
                break;
            case "fitting":
                onPhotoCommand(link, "fitting_result", fitting, text);
                break;
            case "com.google.tv.string":
                if (text.startsWith("JMGO_IMAGE_CORRECTION:")) {
                    corrections.add(text);
                }
                break;
            default:
                // appconfig, launch_app, com.google.tv.string (text and mouse mode): recorded only
                break;
        }
    }

    // ---- light and photo: ambient light state, keystone (dewarping) and fitting ----

    /** The ambient light's state, as the app reads it with {"action":"get"}. */
    public final JSONObject ambientLight = new JSONObject(Map.of("brightness", 60, "color", 1,
            "dynamic_effect", 0, "hue_user", 0, "mode", 1, "saturation", 80));
    /** The keystone and fitting state: pattern "1"/"0", corrected, last exit param, last result code. */
    public final Map<String, Object> dewarping = new ConcurrentHashMap<>();
    public final Map<String, Object> fitting = new ConcurrentHashMap<>();
    /** The legacy keystone correction strings received ("JMGO_IMAGE_CORRECTION:..."). */
    public final List<String> corrections = new CopyOnWriteArrayList<>();

    private void onAmbientLight(Socket link, String text) throws IOException {
        try {
            JSONObject msg = new JSONObject(text);
            if ("set".equals(msg.optString("action"))) {
                JSONObject param = msg.getJSONObject("param");
                synchronized (ambientLight) {
                    for (java.util.Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        ambientLight.put(key, param.get(key));
                    }
                }
            } else if ("get".equals(msg.optString("action"))) {
                String state;
                synchronized (ambientLight) {
                    state = ambientLight.toString();
                }
                reply(link, "ambient_light", state);
            }
        } catch (JSONException e) {
            // not a message the light understands
        }
    }

    /** {"cmd":reset|pattern|exit|contrast|image,"param":...}; an image is answered with its result code. */
    private void onPhotoCommand(Socket link, String resultType, Map<String, Object> state, String text)
            throws IOException {
        JSONObject msg;
        try {
            msg = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String cmd = msg.optString("cmd");
        String param = msg.optString("param");
        switch (cmd) {
            case "reset":
                state.put("corrected", false);
                break;
            case "pattern":
                state.put("pattern", param);
                break;
            case "exit":
                state.put("exit", param);
                state.put("pattern", "0");
                if ("1".equals(param)) {
                    state.put("corrected", false);
                }
                break;
            case "contrast":
                state.put("contrast", param);
                break;
            case "image": {
                int code = imageResult(param);
                state.put("code", code);
                state.put("corrected", code == 0);
                reply(link, resultType, "{\"code\":" + code + ",\"detail\":\"" + (code == 0 ? "ok" : "error") + "\"}");
                break;
            }
            default:
                break;
        }
    }

    /** 0 when the photo shows a bright pattern; -4001 when it can't be decoded; -4101 when all dark. */
    static int imageResult(String base64) {
        java.awt.image.BufferedImage img;
        try {
            img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            img = null;
        }
        if (img == null) {
            return -4001;
        }
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int luma = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                if (luma >= 128) {
                    return 0;
                }
            }
        }
        return -4101;
    }

    /** Fling URIs: the empty one is the heartbeat; add a case for each command the projector answers. */
    protected void onFling(Socket link, String uri) throws IOException {
        if (uri.isEmpty()) {
            pings++;
            if (!heartbeatAnswered) {
                return;
            }
        } else {
            flings.add(uri);
            if (uri.startsWith(ProjectorDesktop.URI_BASE)) {
                String sync = desktop.apply(uri);
                if (sync != null) {
                    reply(link, "arwensync", sync);
                }
            }
        }
        Messages.ResponseMessage.Builder r = Messages.ResponseMessage.newBuilder()
                .setFlingResultMessage(Messages.FlingResult.newBuilder()
                        .setResult(Messages.FlingResult.Result.SUCCESS));
        write(link, r);
    }

    /** Answers a Data message on the link the request came in on. */
    public void reply(Socket link, String type, String text) throws IOException {
        write(link, Messages.ResponseMessage.newBuilder().setDataMessage(
                Messages.Data.newBuilder().setType(type).setData(text)));
    }

    /** Pushes a Data message to every connected app. */
    public void send(String type, String text) {
        for (Socket s : new ArrayList<>(links)) {
            try {
                reply(s, type, text);
            } catch (IOException e) {
                closeQuietly(s);
            }
        }
    }

    private void write(Socket link, Messages.ResponseMessage.Builder response) throws IOException {
        Messages.RemoteMessage m = Messages.RemoteMessage.newBuilder().setResponseMessage(response).build();
        synchronized (link) {
            OutputStream out = link.getOutputStream();
            m.writeDelimitedTo(out);
            out.flush();
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Runs the projector on 127.0.0.1:9101/9005 until the process ends. */
    public static void main(String[] args) throws Exception {
        StubProjector p = new StubProjector().start();
        System.out.println("stub projector on 127.0.0.1: discovery " + DISCOVERY_PORT + ", control " + CONTROL_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(p::stop));
        Thread.currentThread().join();
    }
}
