package com.solreren.funcontrol.activity.takephone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.solreren.base.MyTextureView;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.testhost.WifiHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stub.StubProjector;

/** The camera and the projector of the photo tests. */
public final class PhotoHost {
    /** What the camera sees: the projector's bright pattern (a white 160x90 block at 80,45 on black), or darkness. */
    public static volatile boolean patternShown = true;

    private PhotoHost() {
    }

    /** Robolectric's camera, whose picture is a JPEG of what it sees (the plain shadow gives an empty one). */
    @Implements(Camera.class)
    public static class PatternCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Shutter and raw callbacks are never called; the JPEG callback runs synchronously
            // with a null Camera.
            jpeg.onPictureTaken(photo(patternShown), null);
        }
    }

    public static byte[] photo(boolean pattern) {
        // The frame is 320x180 (16:9), and the block is half that size, centred: x 80 to 239, y 45
        // to 134.
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, 320, 180);
        if (pattern) {
            g.setColor(Color.WHITE);
            g.fillRect(80, 45, 160, 90);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // TYPE_INT_RGB has no alpha channel, so the JPEG writer can encode it.
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            // Writing to memory should not fail, so a failure here stops the test instead of
            // producing an empty photo.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    public static void connect(StubProjector projector) {
        WifiHost.wifiOn();
        JGManager.getInstance().setDevicesInfor("{}"); // an earlier test's sysconfig must not count as this one's
        DeviceManager.getInstance().userClickDeviceConnect("127.0.0.1", "test", "");
        WifiHost.waitFor("connect", () -> DeviceManager.getInstance().isConnect());
        // Connected is not enough: the test waits until the app holds exactly this stub's
        // sysconfig.
        WifiHost.waitFor("sysconfig", () -> projector.sysconfig().equals(JGManager.getInstance().getDevicesInfor()));
    }

    public static void disconnect(StubProjector projector) {
        DeviceManager.getInstance().stopScanDevices();
        DeviceManager.getInstance().userDisconnect("test end");
        projector.stop();
    }

    /** The camera preview starts (its surface comes up) and the shutter is pressed. */
    public static void shoot(Activity camera) {
        MyTextureView view = camera.findViewById(R.id.photo_texture_view);
        // Robolectric has no real surface, so the listener is called directly to start the preview
        // at 1280x720.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        camera.findViewById(R.id.take_photo).performClick();
    }

    /** Waits for the app to start an activity of this class and returns its intent. */
    public static Intent started(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the polling lambda hand the intent back.
        Intent[] found = new Intent[1];
        WifiHost.waitFor(activity.getSimpleName(), () -> {
            // Each getNextStartedActivity call removes the intent, so non-matching intents are
            // dropped and a later started call cannot find them.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                // Only intents that name a component can match.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The commands ("cmd" or "cmd param") the projector received under this Data type, in order. */
    public static List<String> commands(StubProjector projector, String type) {
        return projector.data.stream().filter(d -> d.type.equals(type)).map(d -> {
            try {
                org.json.JSONObject o = new org.json.JSONObject(d.data);
                // Image commands drop their param (the photo), so command lists can be compared as
                // plain strings.
                return o.getString("cmd") + ("image".equals(o.getString("cmd")) || !o.has("param") ? "" : " " + o.getString("param"));
            } catch (org.json.JSONException e) {
                // Data that is not JSON is returned as it is.
                return d.data;
            }
        }).collect(Collectors.toList());
    }
}
