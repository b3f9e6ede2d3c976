/*
 * Builds protobuf request messages (key events, mouse moves, wheel scrolls, typed text data, fling
 * URIs), wraps each in a RemoteMessage, serializes it with a length prefix and gives the bytes to
 * DeviceManager on the IO pool. For incoming data, two interpretData overloads parse a response,
 * reset the heartbeat counter and route Data payloads by their type field to JGManager,
 * JGArwenManager or EventBus JGKongData events. The byte-array overload handles only the config
 * and game-device types and passes parse errors to connectErrorRetryConnect. The stream overload
 * handles more types and reads the length-prefixed framing. waringLocalConnectMsg checks the link
 * state and shows a status message.
 */
package com.solreren.devicecontrol.devicemanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.R;
import com.solreren.devicecontrol.anymote.Key;
import com.solreren.devicecontrol.anymote.Messages;
import com.solreren.manager.JGManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class RemoteMessageManager {
    private static final String TAG = "RemoteMessageManager";

    private static RemoteMessageManager instance;

    /**
     * Time in epoch milliseconds of the last socket error that was acted on. It limits handling to
     * one error per second. Starting at 0 means the first error always passes.
     */
    private double lastChangeTime = 0;

    public static RemoteMessageManager getInstance() {
        if (instance == null) {
            instance = new RemoteMessageManager();
        }
        return instance;
    }

    /*
     * 发送键盘数据
     */
    public void sendKeyEvent(Key.Code keyCode, Key.Action keyAction) {
        // Each send method follows the same path: build one sub-message, set it on a
        // RequestMessage, then hand it to sendRequestMessage.
        Messages.KeyEvent.Builder keyEvent = Messages.KeyEvent.newBuilder();
        keyEvent.setAction(keyAction);
        keyEvent.setKeycode(keyCode);
        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        requestMessage.setKeyEventMessage(keyEvent);
        sendRequestMessage(requestMessage.build());
    }

    /*
     * 发送鼠标的信息
     */
    public void sendMouseEvent(int xDelta, int yDelta) {
        Messages.MouseEvent.Builder mouseEvent = Messages.MouseEvent.newBuilder();
        mouseEvent.setXDelta(xDelta);
        mouseEvent.setYDelta(yDelta);
        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        requestMessage.setMouseEventMessage(mouseEvent);
        sendRequestMessage(requestMessage.build());
    }

    /*
     * 鼠标滚轮
     */
    public void sendMouseWheel(int xScroll, int yScroll) {
        Messages.MouseWheel.Builder mouseWheel = Messages.MouseWheel.newBuilder();
        mouseWheel.setXScroll(xScroll);
        mouseWheel.setYScroll(yScroll);
        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        requestMessage.setMouseWheelMessage(mouseWheel);
        sendRequestMessage(requestMessage.build());
    }

    /**
     * 发送文本给盒子
     */
    public void sendInputText(String text, String domain) {
        // text and domain become the Data message's data and type fields. Incoming Data is routed
        // on the same type field. Generated protobuf setters reject null, so both must be
        // non-null.
        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        Messages.Data.Builder data = Messages.Data.newBuilder();
        data.setData(text);
        data.setType(domain);
        requestMessage.setDataMessage(data);
        sendRequestMessage(requestMessage.build());
    }

    public void sendFlippingResult() {
        // An empty URI gives the same message as sendFlippingMsg("").
        Messages.Fling.Builder fling = Messages.Fling.newBuilder();
        fling.setUri("");

        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        requestMessage.setFlingMessage(fling);

        sendRequestMessage(requestMessage.build());
    }
    /*
     * 发送命令到盒子端
     */
    public void sendFlippingMsg(String msg) {
        Messages.Fling.Builder fling = Messages.Fling.newBuilder();
        fling.setUri(msg);

        Messages.RequestMessage.Builder requestMessage = Messages.RequestMessage.newBuilder();
        requestMessage.setFlingMessage(fling);

        sendRequestMessage(requestMessage.build());
    }

    public void sendRequestMessage(Messages.RequestMessage message) {
        Messages.RemoteMessage.Builder remoteMessage = Messages.RemoteMessage.newBuilder();
        remoteMessage.setRequestMessage(message);

        Messages.RemoteMessage rm = remoteMessage.build();

        // Logs the full text form of every outgoing message before it is queued.
        JGDebugManager.getInstance().debugAlldMsg("sendRequestMessage" + " is " + rm.toString());

        sendRemoteMessage(rm);
    }

    public void sendRemoteMessage(final Messages.RemoteMessage remoteMessage) {
        // Serialization and the network send run on the IO pool, so callers, including UI code,
        // return at once.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // writeDelimitedTo puts a varint length before the message body. A 10-byte
                    // message goes out as 11 bytes, starting with 0x0A. interpretData(InputStream)
                    // reads this framing back with parseDelimitedFrom.
                    remoteMessage.writeDelimitedTo(byteArrayOutputStream);
                    byte[] sendBytes = byteArrayOutputStream.toByteArray();
                    if (sendBytes != null && sendBytes.length > 0) {
                        DeviceManager.getInstance().send(sendBytes);
                    }

                } catch (IOException e) {
                    // A failed write is only printed. No callback is told, so
                    // notifyWriteDataResult depends on DeviceManager to report results.
                    e.printStackTrace();
                }
            }
        };

        ThreadUtils.getIoPool().execute(task);
    }

    /**
     * @param buf byte[] 接收到的消息
     */
    public void interpretData(byte[] buf) {
        try {
            // parseFrom treats the whole buffer as one message with no length prefix, unlike the
            // delimited format used for sending.
            Messages.RemoteMessage receive = Messages.RemoteMessage.parseFrom(buf);
            if (receive == null) {
                return;
            }

            // Any response that parses, of any type, resets the heartbeat counter. Only input that
            // fails to parse leaves it running.
            HeartPingManager.getInstance().cleartTimeCount();

            if (receive.hasResponseMessage()) {
                if (receive.getResponseMessage().hasDataMessage()) {
                    Messages.Data dataMessage = receive.getResponseMessage().getDataMessage();
                    String type = dataMessage.getType();
                    String data = dataMessage.getData();
                    JGDebugManager.getInstance().debugReceiveMsg("interpretData(byte[] buf) type:" + type + " data:" + data);

                    if (JGStringConfig.MSG_TYPE_CONFIG.equals(type)) {
                        // The payload is stored before the event is posted, and the event carries
                        // only the type. Subscribers must read the stored data, so this order must
                        // be kept.
                        JGManager.getInstance().setDevicesInfor(data);
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_CONFIG));
                    } else if (JGStringConfig.MSG_TYPE_GAMEDEVICES.equals(type)) { //游戏设备
                        EventBus.getDefault().post(new JGKongData("GAMEDEVICES_ID", data));
                    }
                } else if (receive.getResponseMessage().hasFlingResultMessage()) {
                    Messages.FlingResult fling = receive.getResponseMessage().getFlingResultMessage();
                    // Fling results are only written to the heartbeat log.
                    JGDebugManager.getInstance().debugHeartMsg(" interpretData(byte[] buf) result..."+ fling);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Only this overload passes parse failures on for socket-error handling.
            connectErrorRetryConnect(e);
            e.printStackTrace();
        }
    }

    /**
     * @param is InputStream 接收到的消息
     */
    public void interpretData(InputStream is) {
        try {
            // 数据流不能为空
            if (is.available() == 0) {
                return;
            }
            // Reads exactly one length-prefixed message. Any further messages stay in the stream
            // for the next call. Returns null if the stream ends before a length byte.
            Messages.RemoteMessage receive = Messages.RemoteMessage.parseDelimitedFrom(is);
            if (receive == null) {
                return;
            }

            HeartPingManager.getInstance().cleartTimeCount();

            if (receive.hasResponseMessage()) {
                if (receive.getResponseMessage().hasDataMessage()) {
                    Messages.Data dataMessage = receive.getResponseMessage().getDataMessage();
                    String type = dataMessage.getType();
                    String data = dataMessage.getData();
                    if (JGStringConfig.MSG_TYPE_CONFIG.equals(type)) {
                        JGManager.getInstance().setDevicesInfor(data);
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_CONFIG));
                    } else if (JGStringConfig.MSG_TYPE_GAMEDEVICES.equals(type)) { //游戏设备
                        EventBus.getDefault().post(new JGKongData("GAMEDEVICES_ID", data));
                    } else if (JGStringConfig.MSG_TYPE_DESKTOPINFO.equals(type)) {
                        // Desktop info and the message-sync payloads go directly to JGArwenManager
                        // and are not posted as events.
                        JGArwenManager.getInstance().praseDesktopJson(data);
                    } else if (JGStringConfig.MSG_TYPE_RECEIVE_ARWEN_MSG.equals(type)) {
                        JGArwenManager.getInstance().arwenMsgSync(data);
                    } else if (JGStringConfig.MSG_TYPE_DEWARPING_RESULT.equals(type)) {
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_DEWARPING_RESULT, data));
                    } else if (JGStringConfig.MSG_TYPE_DEWARPING_IMG.equals(type)) {
                    } else if (JGStringConfig.MSG_TYPE_FITTING_RESULT.equals(type)) {
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_FITTING_RESULT, data));
                    } else if (JGStringConfig.MSG_TYPE_FITTING_IMG.equals(type)) {
                    } else if (JGStringConfig.MSG_DOMAIN_APP.equals(type)) {
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_DOMAIN_APP, data));
                    } else if (JGStringConfig.MSG_AMBIENT_LIGHT.equals(type)) {
                        // Ambient light replies are posted under MSG_AMBIENT_LIGHT_MSG, not under
                        // the incoming type.
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_AMBIENT_LIGHT_MSG, data));
                    }
                } else if (receive.getResponseMessage().hasFlingResultMessage()) {
                    Messages.FlingResult fling = receive.getResponseMessage().getFlingResultMessage();
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // On this path, parse and read errors are only printed.
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * @param e InvalidProtocolBufferException 原因
     */
    private void connectErrorRetryConnect(InvalidProtocolBufferException e) {

        // Routes on the exception message text: "Socket closed" is checked first, then "reset".
        // Each branch acts only when more than 1000 ms have passed since lastChangeTime. With
        // errors at t=5000 and t=5600, the first sets lastChangeTime to 5000 and the second is
        // skipped.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            if (e.getMessage().contains("Socket closed")) {
                // 网络断开了
                if ((System.currentTimeMillis() - lastChangeTime) > 1000) {
                    lastChangeTime = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(JGManager.getInstance().getDataBaseIp())) {

                    }
                }
            } else if (e.getMessage().contains("reset")) {
                // 和盒子解除连接
                if ((System.currentTimeMillis() - lastChangeTime) > 1000) {
                    lastChangeTime = System.currentTimeMillis();

                    if (!TextUtils.isEmpty(JGManager.getInstance().getDataBaseIp())) {

                    }
                }
            }
        }
    }

    public boolean waringLocalConnectMsg(Context content) {
        // Returns DeviceManager's connection flag unchanged. The context is used only to look up
        // string resources.
        boolean isConnect = DeviceManager.getInstance().isConnect();
        if (!isConnect) {
            // When not connected, the reconnecting state is checked before the disconnected state.
            // The two states show different short toasts.
            if (DeviceManager.getInstance().isReConnect()) { //连接中...
                ToastUtils.showShort(content.getResources().getString(R.string.connect_connect_none));
            } else if (DeviceManager.getInstance().isDisConnect()) { //已断开
                ToastUtils.showShort(content.getResources().getString(R.string.state_disconnect));
            }

            // Posted on every failed check, even when neither state flag is set, so listeners can
            // refresh the shown device state.
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_DEVICESTATE_UPDATE));
        }

        return isConnect;
    }
}
