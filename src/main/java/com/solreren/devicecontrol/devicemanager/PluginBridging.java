/*
 * Turns caller requests (key codes, text, mouse moves, fling strings, JSON info requests) into
 * sends through the RemoteMessageManager singleton, while keeping one pending callback. Most
 * senders first fail the callback already stored with REMOVE_CALLBACK, then store their own, so
 * only the newest request can hear the outcome. notifyWriteDataResult later reports success or
 * "send_fail" to whichever callback is stored at that moment. The two command branches of
 * sendDewarpingToDevice, sendAmbientLightInfor and commonSendInfor send without reading or
 * replacing the stored callback.
 */
package com.solreren.devicecontrol.devicemanager;

import com.solreren.config.JGStringConfig;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.devicecontrol.anymote.Key;

import org.json.JSONObject;

public class PluginBridging {
    private static final String TAG = "PluginBridging";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the one
     * stored callback below.
     */
    private static PluginBridging instance;

    /**
     * The callback waiting on the most recent tracked send. Each tracked sender replaces it, and
     * notifyWriteDataResult reads it.
     */
    private CallbackContext sendCommandCallbackContext = null;

    /**
     * Error text given to a displaced callback, distinct from "send_fail", so its caller can tell
     * it was replaced by a newer request.
     */
    private static final String REMOVE_CALLBACK = "removecallback";

    public static PluginBridging getInstance() {
        if (instance == null) {
            instance = new PluginBridging();
        }
        return instance;
    }

    public void sendCommandToDevice (CallbackContext callbackContext, int keyCode, int action) {
        // The old callback is read before the field is overwritten and is failed first. Two quick
        // key presses A then B: A's callback gets REMOVE_CALLBACK and B's callback becomes the
        // stored one.
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }
        sendCommandCallbackContext = callbackContext;

        // Raw integers from the caller become the enum constants the protobuf key event builder
        // takes.
        Key.Code code = Key.Code.forNumber(keyCode);
        Key.Action keyAction = Key.Action.forNumber(action);
        RemoteMessageManager.getInstance().sendKeyEvent(code, keyAction);
    }

    public void sendTextToDevice (CallbackContext callbackContext, String msg, String name) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }
        sendCommandCallbackContext = callbackContext;

        JGDebugManager.getInstance().debugSendMsg("sendTextToDevice" + "=" + msg);

        // The text is tagged with the fixed type "com.google.tv.string", which the receiver uses
        // to route it.
        RemoteMessageManager.getInstance().sendInputText(msg, "com.google.tv.string");
    }

    /**
     * Picks the type tag by the given type. The two command types are sent unchanged under their
     * own tag. Any other type goes through sendTextToDevice, which swaps the stored callback and
     * uses the plain string tag.
     */
    public void sendDewarpingToDevice(CallbackContext callbackContext, String message, String type){
        if (JGStringConfig.MSG_TYPE_DEWARPING_CMD.equals(type)) {
            RemoteMessageManager.getInstance().sendInputText(message, JGStringConfig.MSG_TYPE_DEWARPING_CMD);
        } else if (JGStringConfig.MSG_TYPE_FITTING_CMD.equals(type)) {
            RemoteMessageManager.getInstance().sendInputText(message, JGStringConfig.MSG_TYPE_FITTING_CMD);
        } else {
            sendTextToDevice(callbackContext, message, JGStringConfig.MSG_TYPE_DEWARPING);
        }
    }

    public void sendKongCfgToDevice (CallbackContext callbackContext, String msg) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }

        sendCommandCallbackContext = callbackContext;

        JGDebugManager.getInstance().debugSendMsg("sendKongCfgToDevice" + "=" + msg);
        // "appconfig" is the type tag the receiver uses to route this text.
        RemoteMessageManager.getInstance().sendInputText(msg, "appconfig");
    }

    public void requestArwenDeskTopInfor (CallbackContext callbackContext, String msg) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }

        sendCommandCallbackContext = callbackContext;

        JGDebugManager.getInstance().debugSendMsg("requestArwenDeskTopInfor" + "=" + msg);
        // Uses the same "reqestinfo" type tag as requestAppInfor.
        RemoteMessageManager.getInstance().sendInputText(msg, "reqestinfo");
    }

    public void sendFlingToDevice (CallbackContext callbackContext, String msg) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }

        sendCommandCallbackContext = callbackContext;

        // Only the log channel differs here. An empty message is still sent below as a fling with
        // an empty URI.
        if ("".equals(msg)) { //发心跳信息
            JGDebugManager.getInstance().debugHeartMsg("sendFlingToDevice" + "=" + msg);
        } else {
            JGDebugManager.getInstance().debugSendMsg("sendFlingToDevice" + "=" + msg);
        }

        RemoteMessageManager.getInstance().sendFlippingMsg(msg);
    }

    /**
     * Does nothing when no callback is stored. The field is not cleared here.
     */
    public void notifyWriteDataResult (boolean result) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            if (result) {
                baseFinalCallback.success();
            } else {
                baseFinalCallback.error("send_fail");
            }
        }
    }

    public void sendMouseEventToDevice (CallbackContext callbackContext, int xDelta, int yDelta) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }

        sendCommandCallbackContext = callbackContext;

        // Deltas are passed through unchanged as a mouse move message.
        RemoteMessageManager.getInstance().sendMouseEvent(xDelta, yDelta);
    }

    public void sendMouseWheelToDevice (CallbackContext callbackContext, int xScroll, int yScroll) {
        final CallbackContext baseFinalCallback = sendCommandCallbackContext;
        if (baseFinalCallback != null) {
            baseFinalCallback.error(REMOVE_CALLBACK);
        }

        sendCommandCallbackContext = callbackContext;

        // Scroll amounts are passed through unchanged as a mouse wheel message.
        RemoteMessageManager.getInstance().sendMouseWheel(xScroll, yScroll);
    }

    private void connectMsg (final String  content) {
        // Its own callback, not one supplied by a caller. Sending through sendTextToDevice still
        // fails and replaces any callback a caller stored.
        final CallbackContext callbackContext = new CallbackContext("connectMsg");

        // Runs on the IO pool so the caller does not wait for the send. Its success, cancel and
        // fail hooks do nothing.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                PluginBridging.getInstance().sendTextToDevice(callbackContext, content, "");
                callbackContext.isFinished();
                return null;
            }
            @Override
            public void onSuccess(Object result) {}
            @Override
            public void onCancel() {}
            @Override
            public void onFail(Throwable t) {}
        });
    }

    public void connectJoystick() {
        // Sends the connect wait text as a tracked text message on a background thread.
        connectMsg(JGStringConfig.CONNECT_WAIT_MSG);
    }
    public void disconnectJoystick() {
        connectMsg(JGStringConfig.DISCONNECT_WAIT_MSG);
    }

    public void requestAppInfor (CallbackContext callbackContext, String msg) {
        try {
            // Builds a two-key JSON object, with req set to "get_app_version" and param set to
            // msg. For msg "1.2", param holds "1.2".
            JSONObject commandObject = new JSONObject();
            commandObject.put("req", "get_app_version");
            commandObject.put("param", msg);
            String value = commandObject.toString();

            // The swap happens only after the JSON has been built. If building throws, nothing is
            // sent and the previous callback stays stored.
            final CallbackContext baseFinalCallback = sendCommandCallbackContext;
            if (baseFinalCallback != null) {
                baseFinalCallback.error(REMOVE_CALLBACK);
            }

            sendCommandCallbackContext = callbackContext;

            JGDebugManager.getInstance().debugSendMsg("requestAppInfor" + "=" + value);
            RemoteMessageManager.getInstance().sendInputText(value, "reqestinfo");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Untracked send: the stored callback is neither failed nor replaced.
     */
    public void sendAmbientLightInfor (String msg){
        JGDebugManager.getInstance().debugSendMsg("requestAmbientLightInfor" + "=" + msg);
        RemoteMessageManager.getInstance().sendInputText(msg, JGStringConfig.MSG_AMBIENT_LIGHT);
    }

    /**
     * Untracked send in which the caller chooses the type tag. The "FTPDEBUG" prefix only affects
     * the debug log.
     */
    public void commonSendInfor(String type, String msg) {
        JGDebugManager.getInstance().debugSendMsg("FTPDEBUG commonSendInfor" + "=" + msg);
        RemoteMessageManager.getInstance().sendInputText(msg, type);
    }
}
