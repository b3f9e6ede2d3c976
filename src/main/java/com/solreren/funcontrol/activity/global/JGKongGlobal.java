/*
 * Wraps three device commands (reset, pattern, exit) as static calls in two groups. The dewarping
 * and fitting groups send the same command constants and differ only by the message type passed to
 * sendCmd.
 */
package com.solreren.funcontrol.activity.global;

import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.PluginBridging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 梯形校正(dewarping)与画面适配(fitting)发往设备的控制命令：复位、显示/隐藏图案、退出。
 */
public class JGKongGlobal {

    public static void resetImgCorrect() {
        sendCmd(JGStringConfig.MSG_TYPE_DEWARPING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_RESET, null);
    }

    /**
     * @param show "1" 显示图案，"0" 隐藏
     */
    public static void setPattern(String show) {
        // For example, setPattern("1") sends {"cmd": PATTERN, "param": "1"} with the dewarping
        // type.
        sendCmd(JGStringConfig.MSG_TYPE_DEWARPING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN, show);
    }

    /**
     * @param need "0" 保留校正，"1" 不需要
     */
    public static void exitDewarping(String need) {
        sendCmd(JGStringConfig.MSG_TYPE_DEWARPING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_EXIT, need);
    }

    public static void fittingResetImgCorrect() {
        // Same reset command as above, with the fitting type.
        sendCmd(JGStringConfig.MSG_TYPE_FITTING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_RESET, null);
    }

    public static void fittingSetPattern(String show) {
        sendCmd(JGStringConfig.MSG_TYPE_FITTING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN, show);
    }

    public static void fittingExitDewarping(String need) {
        sendCmd(JGStringConfig.MSG_TYPE_FITTING_CMD, JGStringConfig.MSG_TYPE_DEWARPINGCMD_EXIT, need);
    }

    /**
     * Builds {"cmd": cmd} plus "param" only when param is non-null, so reset sends no param key.
     */
    private static void sendCmd(String type, String cmd, String param) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            if (param != null) {
                jsonObject.put("param", param);
            }
            // The JSON goes out as a string; the first argument is always null here.
            PluginBridging.getInstance().sendDewarpingToDevice(null, jsonObject.toString(), type);
        } catch (JSONException e) {
            // If building fails, the error is printed and nothing is sent.
            e.printStackTrace();
        }
    }
}
