/*
 * Records user events and sends them to the event host in batches. Each event must pass a remotely
 * set on/off switch. It is written as one JSON record ending in "\n\t\t" and appended to
 * user_event.cache in the app's files directory. add appends at once; cache holds one entry per
 * event name in memory until flushCache writes the list. A counter triggers an upload of the whole
 * file once it reaches eventMaxCount, and each batch the server accepts is cut out of the file. At
 * start-up, initUploadStrAsync moves the file's contents into uploadStr, and
 * uploadToServerAtBootCompleted sends that snapshot with a few retries.
 */
package com.solreren.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solreren.base.FileIOUtils;
import com.solreren.base.JGUtil;
import com.solreren.bean.JGUserEventData;
import com.solreren.config.JGNetAddress;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.network.net.JGHttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JGUserEventManager {

    private String USER_EVENT_FILE_NAME = "user_event.cache";

    /**
     * Called once per batch that doUploadToServer sends: true on a server success, false on a
     * request failure.
     */
    private interface UploadCallback {
        void onCallBack(boolean isSuccess);
    }

    /**
     * Snapshot of the file taken by initUploadStrAsync. It starts as "", so
     * uploadToServerAtBootCompleted sends nothing if it runs before that read has finished.
     */
    private String uploadStr = "";

    /**
     * Counts failed start-up uploads over the manager's whole life. It is never reset, so at most
     * three retries are scheduled in total.
     */
    private int retryUploadCount = 0;

    /**
     * Events recorded since the last upload. add raises it for every event and cache only for new
     * names. It is reset when checkNeedUploadData starts an upload and when a batch succeeds.
     */
    private int eventCount = 0;
    private int eventMaxCount = 20;

    /**
     * Threshold for checkNeedUploadData. With the default 20, the 20th added event starts an
     * upload of the whole file.
     */
    public void setEventMaxCount(int updateCount) {
        this.eventMaxCount = updateCount;
    }

    /**
     * The holder class is initialized on the first call, and the JVM's class initialization makes
     * that one instance visible to every thread.
     */
    public static JGUserEventManager getInstance() {
        return JGUserEventManager.SingletonHolder.instance;
    }

    public void add(JGUserEventData data) {
        add(data, true);
    }

    public void add(JGUserEventData data, boolean uploadNow) {
        add(data, 0);
    }

    /**
     * @param data
     * @param addTime 延迟的时间
     */
    public void add(JGUserEventData data, int addTime) {
        // Disabled events are dropped before they are stamped or counted.
        if (!isActionEnable(data.getEvent_name())) {
            return;
        }
        // The stamp is whole seconds since the epoch plus addTime seconds, cast to int. An addTime
        // of 30 stamps the event 30 seconds later than now.
        data.setIts((int) (new Date().getTime() / 1000L + addTime));
        eventCount = eventCount + 1;
        final String dataToServer = eventToString(data);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The write and the threshold check run on their own thread. Without an
                // application context, nothing is written and no upload check is made.
                if (JGNetGlobal.getApplicationContext() != null) {
                    FileIOUtils.appendFileWithRandomAccessFile(JGNetGlobal.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + USER_EVENT_FILE_NAME, dataToServer);
                    checkNeedUploadData();
                }

            }
        }).start();

    }

    /**
     * Pending events, with at most one entry per event name. This object's lock guards every read
     * and change of the list.
     */
    private ArrayList<JGUserEventData> mEventsCache = new ArrayList<JGUserEventData>();

    public void cache(JGUserEventData data, boolean flushNow) {
        if (!isActionEnable(data.getEvent_name())) {
            return;
        }
        data.setIts((int) (new Date().getTime() / 1000L));
        synchronized (JGUserEventManager.this) {

            boolean isEventExist = false;
            // A matching name has its entry overwritten in place. Caching "play" twice leaves one
            // entry with the second call's values and time, and only a new name raises eventCount.
            for (int i = mEventsCache.size() - 1; i >= 0; i--) {
                JGUserEventData event = mEventsCache.get(i);
                if (event.getEvent_name().equals(data.getEvent_name())) {
                    isEventExist = true;
                    event.setEvent_code(data.getEvent_code());
                    event.setIts(data.getIts());
                    event.setVstr1(data.getVstr1());
                    event.setVstr2(data.getVstr2());
                    event.setVstr3(data.getVstr3());
                    event.setVstr4(data.getVstr4());
                    event.setVstr5(data.getVstr5());
                    event.setVstr6(data.getVstr6());
                    event.setVint1(data.getVint1());
                    event.setVint2(data.getVint2());
                    event.setVint3(data.getVint3());
                    event.setVint4(data.getVint4());
                    event.setVint5(data.getVint5());
                    break;
                }
            }
            if (!isEventExist) {
                eventCount++;
                mEventsCache.add(data);
            }
        }

        if (flushNow) {
            flushCache();
        } else {
            // Without flushNow, the list is written once it holds 10 entries.
            if (mEventsCache.size() >= 10) {
                flushCache();
            }
        }
    }

    public void flushCache() {
        flushCache(true);
    }

    public void flushCache(boolean async) {
        // Writing the list does not call checkNeedUploadData. Cached events are sent with the next
        // upload started from add or at start-up.
        if (mEventsCache.size() == 0) {
            return;
        }
        String dataToServer = "";
        // All entries are turned into text and the list is cleared under one lock. An event cached
        // meanwhile waits for the next flush, so it is neither lost nor written twice.
        synchronized (JGUserEventManager.this) {
            for (int i = 0; i < mEventsCache.size(); i++) {
                dataToServer = dataToServer + eventToString(mEventsCache.get(i));
            }
            mEventsCache.clear();
        }

        if (!TextUtils.isEmpty(dataToServer)) {
            if (!async) {
                // The synchronous write catches its own failures, such as a missing application
                // context. The entries are already cleared by this point.
                try {
                    FileIOUtils.appendFileWithRandomAccessFile(JGNetGlobal.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + USER_EVENT_FILE_NAME, dataToServer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final String str = dataToServer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileIOUtils.appendFileWithRandomAccessFile(JGNetGlobal.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + USER_EVENT_FILE_NAME, str);
                    }
                }).start();
            }
        }
    }

    // 可以远程控制的上报的ACTION
    private HashMap<String, Integer> _actionsEnableDict = new HashMap<>();

    /**
     * Merges the server's switch values into the map. Each key in the response's "data" object
     * becomes an event name with its int value. Names the response leaves out keep their earlier
     * value, and a failed request leaves the map unchanged.
     */
    public void requestConfigDatas() {
        String url = String.format("%s/switch?ver=4.0", JGNetAddress.HOST_JMGO_APP_USEREVENT);

        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String url, JSONObject obj) {

                try {
                    JSONObject data = obj.getJSONObject("data");
                    Iterator<String> iterator = data.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A value that is not a number ends the loop here, and the keys stored
                        // before it are kept.
                        int value = data.getInt(key);
                        _actionsEnableDict.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage message) {
            }
        });
    }

    /**
     * 未在远程配置中出现的事件默认允许上报
     *
     * @param event
     * @return
     */

    public boolean isActionEnable(String event) {
        if (!_actionsEnableDict.containsKey(event)) {
            return true;
        }
        // For example, with {"play":0,"share":1}, "play" is rejected, while "share" and any
        // unlisted name are allowed.
        return _actionsEnableDict.get(event) != 0;
    }

    /**
     * Code, name, time and the five int values always go into the record. Each text value goes in
     * only when it is non-empty.
     */
    private String eventToString(JGUserEventData data) {
        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject();
            eventJson.put("event_code", data.getEvent_code());
            eventJson.put("event_name", data.getEvent_name());
            eventJson.put("its", data.getIts());
            if (!TextUtils.isEmpty(data.getVstr1())) {
                eventJson.put("vstr1", data.getVstr1());
            }
            if (!TextUtils.isEmpty(data.getVstr2())) {
                eventJson.put("vstr2", data.getVstr2());
            }
            if (!TextUtils.isEmpty(data.getVstr3())) {
                eventJson.put("vstr3", data.getVstr3());
            }
            if (!TextUtils.isEmpty(data.getVstr4())) {
                eventJson.put("vstr4", data.getVstr4());
            }
            if (!TextUtils.isEmpty(data.getVstr5())) {
                eventJson.put("vstr5", data.getVstr5());
            }
            if (!TextUtils.isEmpty(data.getVstr6())) {
                eventJson.put("vstr6", data.getVstr6());
            }
            eventJson.put("vint1", data.getVint1());
            eventJson.put("vint2", data.getVint2());
            eventJson.put("vint3", data.getVint3());
            eventJson.put("vint4", data.getVint4());
            eventJson.put("vint5", data.getVint5());
            // The "\n\t\t" suffix is the record separator that doUploadToServer splits on. If
            // building the JSON fails, "" is returned and nothing is appended.
            return eventJson.toString() + "\n\t\t";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String convertStr(String str) {
        if (str == null) {
            str = "";
        }

        if ("".equals(str)) {
            return str;
        }
        String reStr = str.replace(",", "&");
        reStr = reStr.replace("=", "#");
        return reStr;
    }

    public void initUploadStrAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Under the file's lock, so no event is appended between the read and the wipe.
                    synchronized (FileIOUtils.class) {
                        uploadStr = FileIOUtils.readDataFiles2String(
                                JGNetGlobal.getApplicationContext(), USER_EVENT_FILE_NAME);
                        FileIOUtils.write2DataFiles(JGNetGlobal.getApplicationContext(), USER_EVENT_FILE_NAME, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Retries run on a new thread because doUploadToServer sleeps 500 ms between batches.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadToServerAtBootCompleted();
                    }
                }).start();
            }
        }
    };

    /**
     * The callback runs once per batch. A success clears uploadStr; a failure schedules another
     * attempt 5 seconds later while retryUploadCount is at most 3. The snapshot is no longer in
     * the file, so the file cleanup after a success finds nothing to remove.
     */
    public void uploadToServerAtBootCompleted() {
        doUploadToServer(uploadStr, new UploadCallback() {
            @Override
            public void onCallBack(boolean isSuccess) {
                if (isSuccess) {
                    uploadStr = null;
                } else {
                    retryUploadCount++;
                    if (retryUploadCount <= 3) {
                        handler.sendMessageDelayed(handler.obtainMessage(0), 1000 * 5);
                    }
                }
            }
        });
    }

    public void checkNeedUploadData() {
        // add calls this after each write. The counter is reset before the upload starts, so
        // events added during the upload count toward the next one.
        if (eventCount >= eventMaxCount) {
            try {
                eventCount = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    // The whole file is read, but nothing is removed yet; records leave only when
                    // their batch succeeds.
                    String userEventStr = FileIOUtils.readDataFiles2String(
                            JGNetGlobal.getApplicationContext(), USER_EVENT_FILE_NAME);
                        // Each batch that goes up takes its own records out of the file (uploadData).
                        doUploadToServer(userEventStr, null);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doUploadToServer(String userEventStr, UploadCallback callback) {
        String dataStr;
        if (!TextUtils.isEmpty(userEventStr)) {
            // String.split drops the empty piece after the final separator, so a file ending in
            // "\n\t\t" yields no empty record.
            String[] splitStr = userEventStr.split("\n\t\t");
            int splitCount = splitStr.length;
            String subStr = "";
            // The batch's records as the file holds them.
            String fileStr = "";
            for (int i = 0; i < splitCount; i++) {
                if (!"".equals(subStr)) {
                    subStr = subStr + ",";
                }
                subStr = subStr + splitStr[i];
                fileStr = fileStr + splitStr[i] + "\n\t\t";

                // && binds tighter than ||, so a batch ends at index 500, 1000 and so on, and at
                // the last record. For example, 1200 records go out as batches of 501, 500 and
                // 199.
                if (i > 0 && i % 500 == 0 || i == splitCount - 1) {
                    // Records are joined with commas inside {"data":[...]}, so each batch is one
                    // JSON array.
                    dataStr = String.format("{\"data\":[%s]}", subStr);
                    uploadData(dataStr, fileStr, callback);
                    subStr = "";
                    fileStr = "";
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * The batch is compressed and encoded by compressWith64 and sent as the "data" form field;
     * fileStr is the batch's records as the file holds them.
     */
    private void uploadData(final String dataStr, final String fileStr, final UploadCallback callback) {
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        String newDataStr = JGUtil.compressWith64(dataStr);
        final String url = JGNetAddress.HOST_JMGO_APP_USEREVENT;

        Map<String, String> map = new HashMap<String, String>();
        map.put("data", newDataStr);
        new JSONObject(map);
        //调试模式下,上报记录打印输出
        JGDebugManager.getInstance().debugHttpMsg("nxf str:" + dataStr);
        JGDebugManager.getInstance().debugHttpMsg("nxf map str:" + map.toString());
        JGHttpRequest.getInstance()
                .requestPost(
                        url,
                        null,
                        map,
                        new JGHttpRequest.RequestJsonCallback() {
                            @Override
                            public void onSuccess(String url, JSONObject obj) {
                                JGDebugManager.getInstance().debugHttpMsg(obj.toString());
                                if (callback != null) {
                                    callback.onCallBack(true);
                                }
                                //调试模式下显示上报数据成功
                                JGDebugManager.getInstance().debugHttpMsg("上报成功");

                                // Only this batch's records leave the file: events appended
                                // meanwhile and batches that failed stay for the next upload.
                                eventCount = 0;
                                // Uses the same lock as initUploadStrAsync, so this
                                // read-modify-write cannot interleave with that read and wipe.
                                // Only the first occurrence of the batch text is cut. If it is not
                                // found, for example because the start-up wipe already emptied the
                                // file, the file is left as it is.
                                synchronized (FileIOUtils.class) {
                                    String rest = FileIOUtils.readDataFiles2String(
                                            JGNetGlobal.getApplicationContext(), USER_EVENT_FILE_NAME);
                                    int at = rest.indexOf(fileStr);
                                    if (at >= 0) {
                                        FileIOUtils.write2DataFiles(JGNetGlobal.getApplicationContext(), USER_EVENT_FILE_NAME,
                                                rest.substring(0, at) + rest.substring(at + fileStr.length()));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String url, JGHttpRequest.FailMessage message) {
                                // The file is untouched, so the failed batch's records go out
                                // again with the next upload of the file.
                                if (callback != null) {
                                    callback.onCallBack(false);
                                }

                            }
                        }, JGNetGlobal.getHttpHeaders());
    }

    // 添加操作
    public void addOtherClick(String title, String msg) {
        addOtherClick(title, msg, 0);
    }

    public void addOtherClick(String title, String msg, int its) {
        JGUserEventData data = new JGUserEventData();
        getInstance().add(data);
    }

    private static class SingletonHolder {
        private static final JGUserEventManager instance = new JGUserEventManager();
    }

}
