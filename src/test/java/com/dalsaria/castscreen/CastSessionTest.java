/*
 * Drives a screen-cast session end to end against a CastReceiver on 127.0.0.1. discover() plays
 * the system's part of NsdManager through Robolectric's shadow, so CastScreenDiscoverService
 * reports the receiver as a DeviceInfo. startCast() then grants projection consent and starts
 * RecordScreenService toward that device, and the tests push encoder buffers or close the receiver
 * and check what the receiver counted. Sender callbacks collect in the shared events list, and
 * waitFor polls a condition until it holds. The private streamController field is read by
 * reflection to reach the ProjectionSource and EncoderConfig of a running session.
 */
package com.dalsaria.castscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.media.projection.MediaProjectionManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalsaria.castscreen.discover.CastScreenDiscoverService;
import com.dalsaria.castscreen.discover.OnDiscoveryListener;
import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.stream.sender.OnSenderListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNsdManager;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.CastReceiver;

/** The cast session between the phone's RecordScreenService and the stand-in receiver on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CastSessionTest {
    private CastReceiver receiver;
    private RecordScreenService service;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed in, and the port actually used is read back through receiver.port()
        // wherever a device or an assertion needs it.
        receiver = new CastReceiver(0, "Living room");
        // create() runs the service's onCreate before the listener is set, and get() returns that
        // instance.
        service = Robolectric.buildService(RecordScreenService.class).create().get();
        service.setSenderListener(new OnSenderListener() {
            @Override public void onConnecting(DeviceInfo device) { events.add("connecting"); }
            @Override public void onConnected(DeviceInfo device) { events.add("connected " + device.getIp()); }
            @Override public void onDisConnected(DeviceInfo device) { events.add("disconnected"); }
            @Override public void onSocketConnectFail(DeviceInfo device) { events.add("fail"); }
            @Override public void onNetGood() { }
            @Override public void onNetBad() { }
        });
    }

    @After
    public void tearDown() throws Exception {
        // This runs after every test, including those that never started recording, so stopRecord
        // is called on an idle service too.
        service.stopRecord();
        receiver.close();
    }

    @Test
    public void discoveryHandsOverTheReceiverAndItsLoss() throws Exception {
        List<DeviceInfo> found = new ArrayList<>();
        List<DeviceInfo> lost = new ArrayList<>();
        discover(found, lost);
        // found holds exactly one device here, since discover() asserted its size.
        DeviceInfo device = found.get(0);
        assertEquals("127.0.0.1", device.getIp());
        assertEquals(receiver.port(), device.getPort());
        assertEquals(1920, device.getMaxWidth());
        assertTrue(device.isVoiceSupport());
        assertFalse(device.isH265Support());

        ShadowNsdManager nsd = shadowOf(nsd());
        // The loss is reported on the same discovery listener the service registered, with an
        // unresolved info, and the lost device keeps the receiver's show name.
        nsd.getDiscoveryListeners(CastReceiver.SERVICE_TYPE).get(0).onServiceLost(CastFakes.serviceInfo(receiver, false));
        assertEquals("Living room", lost.get(0).getShowName());
    }

    @Test
    public void framesHandedToTheEncoderConfigArriveWithTheirHeaders() throws Exception {
        EncoderConfig encoder = startCast();
        // SPS, PPS and an IDR slice in one encoder buffer, then a P slice.
        ByteBuffer keyFrame = buffer(0x67, 0x42, 0x00, 0x1F, -1, 0x00, 0x00, 0x00, 0x01, 0x68, 0xCE, 0x3C, 0x80,
                0x00, 0x00, 0x00, 0x01, 0x65, 0x88, 0x84, 0x21);
        // keyFrame is 25 bytes, the 4-byte start code written by buffer() plus 21 values, so
        // info() reports size 25 at offset 0.
        encoder.packVideo(keyFrame, info(keyFrame.limit()), 0, 0);
        ByteBuffer frame = buffer(0x41, 0x9A, 0x22, 0x11);
        // The second frame is 8 bytes, a start code plus 4 values, and is packed with arguments
        // 41666 and 1 where the key frame had 0 and 0.
        encoder.packVideo(frame, info(frame.limit()), 41666, 1);
        MediaCodec.BufferInfo aac = new MediaCodec.BufferInfo();
        // BufferInfo.set takes offset, size, presentation time in microseconds and flags, so the 4
        // audio bytes start at 0 with time and flags 0.
        aac.set(0, 4, 0, 0);
        encoder.sendAudioPacket(ByteBuffer.wrap(new byte[]{0x21, 0x10, 0x05, 0x40}), aac);

        // Sending happens off the test thread, so the test polls until the receiver has counted
        // both video frames and the one audio packet.
        waitFor(() -> receiver.frames.get() == 2 && receiver.audio.get() == 1);
        // The pair goes out when first seen and again before the key frame.
        assertEquals(4, receiver.parameterSets.get());
        // Picks the first header whose byte 13 is nonzero. Byte 13 of that header must equal the
        // length of the first payload, as asserted below.
        byte[] head = receiver.headers.stream().filter(h -> h[13] != 0).findFirst().get();
        assertEquals(1, head[1]);
        assertEquals(11, head[5]);
        assertEquals(0, head[12]);
        // The first payload the receiver kept starts with the 4-byte start code, so its byte 4 is
        // the first value given to buffer(). Masking with 0xFF compares it as unsigned.
        byte[] sps = receiver.payloads.get(0);
        assertEquals(0x67, sps[4] & 0xFF);
        assertEquals(sps.length, head[13]);
    }

    @Test
    public void aLostReceiverIsNoticedByTheNextWrite() throws Exception {
        startCast();
        receiver.close();
        // The condition idles the main looper on every poll, so a disconnect callback posted there
        // gets to run before events is checked.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return events.contains("disconnected");
        });
        // isRecording must already be false here, before tearDown's stopRecord runs.
        assertFalse(service.isRecording());
    }

    @Test
    public void aReceiverSilentPastTheReadTimeoutKeepsTheSession() throws Exception {
        startCast();
        Thread.sleep(11000); // the socket's read timeout is 10 s, and the receiver sends nothing
        // Idling runs whatever was posted to the main looper during the silence, so a disconnect
        // reported there would show up in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("disconnected"));
        assertTrue(service.isRecording());
    }

    @Test
    public void anH265ReceiverGetsAnHevcEncoderConfig() throws Exception {
        // There is no discovery here. The device is built by hand with H.265 support set, which
        // discover() reports as false for this receiver.
        DeviceInfo device = new DeviceInfo();
        device.setIp("127.0.0.1");
        device.setPort(receiver.port());
        device.setH265Support(true);
        device.setMaxWidth(1920);
        device.setMaxHeight(1080);
        // The projection comes straight from MediaProjectionManager instead of initProjection, so
        // startRecord runs without startCast's consent step.
        service.setMediaProjection(projection());
        assertTrue(service.startRecord(device, false));
        // Both checks read the live session through the reflected streamController: the pipeline's
        // configured mime type and the stream's packetizer.
        assertEquals("video/hevc", ((ProjectionSource) controller().pipeline).config.mime);
        assertTrue(((EncoderConfig) controller().stream).packer instanceof HevcPacketizer);
    }

    // ---- helpers

    private EncoderConfig startCast() throws Exception {
        // The order matters: a device is found, projection consent is granted, and only then can
        // startRecord be given the found device.
        List<DeviceInfo> found = new ArrayList<>();
        discover(found, new ArrayList<>());
        service.initProjection(Activity.RESULT_OK, CastFakes.consent());
        assertNotNull(service.getMediaProjection());
        assertTrue(service.startRecord(found.get(0), false));
        // One hello at the receiver shows the session opened its socket. The connected event is
        // waited for separately, with the main looper idled on each poll.
        waitFor(() -> receiver.hellos.get() == 1);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return events.contains("connected 127.0.0.1");
        });
        // The session is returned only once its ProjectionSource reports active. The returned
        // EncoderConfig is what the tests feed frames into.
        assertTrue(((ProjectionSource) controller().pipeline).isActive());
        return (EncoderConfig) controller().stream;
    }

    private void discover(List<DeviceInfo> found, List<DeviceInfo> lost) throws Exception {
        CastScreenDiscoverService discovery = new CastScreenDiscoverService(RuntimeEnvironment.getApplication());
        discovery.setOnDiscoveryListener(new OnDiscoveryListener() {
            @Override public void onDiscoveryStarted(String serviceType) { }
            @Override public void onDiscoveryStopped() { }
            @Override public void onServiceFound(DeviceInfo device) { found.add(device); }
            @Override public void onServiceLost(DeviceInfo device) { lost.add(device); }
        });
        // startDiscover leaves a discovery listener that the shadow holds under
        // CastReceiver.SERVICE_TYPE, and the following lines invoke it by hand.
        discovery.startDiscover();
        ShadowNsdManager nsd = shadowOf(nsd());
        NsdServiceInfo unresolved = CastFakes.serviceInfo(receiver, false);
        // onServiceFound must come first. A resolve listener for the unresolved info is looked up
        // only after it, and get(0) throws if none was registered.
        nsd.getDiscoveryListeners(CastReceiver.SERVICE_TYPE).get(0).onServiceFound(unresolved);
        nsd.getResolveListeners(unresolved).get(0).onServiceResolved(CastFakes.serviceInfo(receiver, true));
        // Idling runs anything posted to the main looper by the resolve step before found is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
    }

    private static NsdManager nsd() {
        return (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
    }

    private static android.media.projection.MediaProjection projection() throws Exception {
        MediaProjectionManager manager = (MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return manager.getMediaProjection(Activity.RESULT_OK, CastFakes.consent());
    }

    private StreamController controller() throws Exception {
        // Reads the private streamController by name, so a rename of that field makes this throw
        // NoSuchFieldException.
        Field field = RecordScreenService.class.getDeclaredField("streamController");
        field.setAccessible(true);
        return (StreamController) field.get(service);
    }

    private static ByteBuffer buffer(int... nal) {
        // Writes the start code 0,0,0,1 and then each value narrowed to a byte, with -1 becoming
        // 0xFF. flip() sets position 0 and limit to the count, so buffer(0x41, 0x9A, 0x22, 0x11)
        // has limit 8.
        ByteBuffer b = ByteBuffer.allocate(nal.length + 4);
        b.put(new byte[]{0, 0, 0, 1});
        for (int v : nal) {
            b.put((byte) v);
        }
        b.flip();
        return b;
    }

    private static MediaCodec.BufferInfo info(int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, the given size, and presentation time and flags 0.
        info.set(0, size, 0, 0);
        return info;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The second lambda describes the receiver's counters and the recorded events. It reads
        // them when it is called, not when waitFor starts.
        CastFakes.waitFor(condition, () -> "receiver " + receiver.counts() + " events " + events);
    }
}
