/*
 * Stand-in for the projector's screen-cast receiver (the TV side of the "_db_cast_screen._tcp" service).
 * It listens on 127.0.0.1 only and plays the receiver's side of the phone's session: accept, read the
 * 17-byte hello header, send the start command, then read headers and payloads (parameter sets, video
 * frames, AAC audio, empty fillers), keeping counts a test or a run can read; it sends the stop command
 * when told to. Discovery is the system's NSD: txt() gives the TXT keys to advertise with port().
 */
package stub;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class CastReceiver implements Closeable {
    public static final String SERVICE_TYPE = "_db_cast_screen._tcp";
    /** Receiver commands, 4-byte little-endian ints. */
    public static final int CMD_START = 0x12345670;
    public static final int CMD_STOP = 0x12345672;

    public final AtomicInteger sessions = new AtomicInteger();
    public final AtomicInteger hellos = new AtomicInteger();
    public final AtomicInteger parameterSets = new AtomicInteger();
    public final AtomicInteger frames = new AtomicInteger();
    public final AtomicInteger audio = new AtomicInteger();
    public final AtomicInteger fillers = new AtomicInteger();
    public final AtomicInteger ends = new AtomicInteger();
    /** Every header received after the hello, in order. */
    public final List<byte[]> headers = new ArrayList<>();
    /** Every payload received (non-empty), in order. */
    public final List<byte[]> payloads = new ArrayList<>();

    private final ServerSocket server;
    private final String name;
    private volatile Socket socket;

    public CastReceiver(int port, String name) throws IOException {
        this.server = new ServerSocket(port, 4, InetAddress.getByName("127.0.0.1"));
        this.name = name;
        Thread accept = new Thread(this::acceptLoop, "cast-receiver");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public String name() {
        return name;
    }

    /** The TXT keys this receiver advertises: no H.265, 1080p, audio played, versions and model. */
    public Map<String, String> txt() {
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("deviceid", "02:00:00:ca:57:01");
        txt.put("maxR", "1920-1080");
        txt.put("au", "1");
        txt.put("cV", "100");
        txt.put("mV", "1");
        txt.put("model", "StandInProjector");
        return txt;
    }

    /** Sends the stop command to the phone of the current session. */
    public void sendStop() throws IOException {
        sendCommand(CMD_STOP);
    }

    private void sendCommand(int cmd) throws IOException {
        Socket s = socket;
        if (s == null) {
            throw new IOException("no session");
        }
        OutputStream out = s.getOutputStream();
        out.write(new byte[]{(byte) cmd, (byte) (cmd >> 8), (byte) (cmd >> 16), (byte) (cmd >> 24)});
        out.flush();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                socket = s;
                sessions.incrementAndGet();
                session(s);
            } catch (IOException e) {
                // closed, or the session ended
            }
        }
    }

    private void session(Socket s) {
        try (Socket closing = s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] hello = new byte[17];
            in.readFully(hello);
            if (readInt(hello, 1) != 1 || readInt(hello, 5) != 11 || readInt(hello, 13) != 0) {
                throw new IOException("not a cast hello");
            }
            hellos.incrementAndGet();
            sendCommand(CMD_START);
            while (true) {
                byte[] head = new byte[17];
                in.readFully(head);
                int length = readInt(head, 13);
                byte[] payload = new byte[length];
                in.readFully(payload);
                synchronized (this) {
                    headers.add(head);
                    if (length > 0) {
                        payloads.add(payload);
                    }
                }
                count(head, payload);
            }
        } catch (EOFException e) {
            ends.incrementAndGet();
        } catch (IOException e) {
            ends.incrementAndGet();
        } finally {
            socket = null;
        }
    }

    private void count(byte[] head, byte[] p) {
        if (p.length == 0) {
            fillers.incrementAndGet();
        } else if (p.length > 5 && (p[4] & 0xFF) == 0xFF && (p[5] & 0xF0) == 0xF0) {
            audio.incrementAndGet();
        } else {
            boolean hevc = head[12] == 1;
            int type = hevc ? (p[4] >> 1) & 0x3F : p[4] & 0x1F;
            boolean parameterSet = hevc ? type >= 32 && type <= 34 : type == 7 || type == 8;
            (parameterSet ? parameterSets : frames).incrementAndGet();
        }
    }

    private static int readInt(byte[] b, int pos) {
        return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
    }

    @Override
    public void close() throws IOException {
        server.close();
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }

    public String counts() {
        return "sessions=" + sessions + " hellos=" + hellos + " parameterSets=" + parameterSets + " frames=" + frames
                + " audio=" + audio + " fillers=" + fillers + " ends=" + ends;
    }

    /**
     * Runs a receiver: java stub.CastReceiver [port] [name]. Prints its port and TXT keys; type "stop"
     * to send the stop command, "counts" to print what arrived, "quit" to end.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CastReceiver receiver = new CastReceiver(port, args.length > 1 ? args[1] : "StandInProjector");
        System.out.println("cast receiver " + receiver.name() + " on 127.0.0.1:" + receiver.port()
                + " type " + SERVICE_TYPE + " txt " + receiver.txt());
        java.io.BufferedReader console = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            if (line.trim().equals("stop")) {
                receiver.sendStop();
            } else if (line.trim().equals("quit")) {
                break;
            }
            System.out.println(receiver.counts());
        }
        receiver.close();
    }
}
