/*
 * Uploads a content URI to an FTP server on a background thread, and queries a server for a JSON
 * reply through the UPLOAD_CHECK command. uploadFileFromUri gets the content size, opens the URI,
 * connects, logs in, opens a binary passive-mode store stream, copies 4096-byte chunks while
 * reporting progress, then ends the transfer with completePendingCommand. A static volatile cancel
 * flag is shared by every upload and every instance: uploadFileFromUri clears it, cancelUpload
 * sets it, and the copy loop and ProgressInputStream poll it. Callbacks run on the worker thread,
 * not the caller's.
 */
package com.solreren.funcontrol.activity.ambient.ftpclient;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.solreren.uicommon.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONException;
import org.json.JSONObject;

public class FtpUploader {

    /**
     * Static so a cancel from any FtpUploader instance reaches the running upload thread; volatile
     * so the worker and monitor threads see the write without locking.
     */
    private static volatile boolean isCancelled = false;

    // 自定义的输入流，用于统计上传进度
    public static class ProgressInputStream extends InputStream {
        /**
         * Source of the bytes; closing this wrapper closes it too.
         */
        private final InputStream inputStream;
        /**
         * Expected byte count; zero or negative turns off progress reports.
         */
        private final long totalSize;
        private final FtpUploadCallback callback;
        private long uploaded = 0;
        /**
         * Starting at zero makes the first successful read report at once, since the current time
         * is far more than 1000 ms past zero.
         */
        private long lastReportTime = 0;

        public ProgressInputStream(InputStream inputStream, long totalSize, FtpUploadCallback callback) {
            this.inputStream = inputStream;
            this.totalSize = totalSize;
            this.callback = callback;
        }

        @Override
        public int read() throws IOException {
            // Cancellation is checked before reading, so a cancel surfaces as an IOException from
            // the next read rather than as end of stream.
            checkCancelled();
            int b = inputStream.read();
            if (b != -1) {
                uploaded++;
                reportProgress();
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            checkCancelled();
            int bytesRead = inputStream.read(buffer, offset, length);
            if (bytesRead != -1) {
                uploaded += bytesRead;
                reportProgress();
            }
            return bytesRead;
        }

        /**
         * Throttled to once per second, so a read finishing within a second of the last report is
         * not reported and the final percentage may never be sent.
         */
        private void reportProgress() {
            if (totalSize <= 0) return;

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReportTime >= 1000) { // 每秒回调一次
                // Example: 2,048 of 8,192 bytes gives 204,800 / 8,192 = 25; integer division
                // truncates.
                int progress = (int) ((uploaded * 100) / totalSize);
                callback.onProgress(progress);
                lastReportTime = currentTime;
            }
        }

        private void checkCancelled() throws IOException {
            if (isCancelled) {
                throw new IOException("Upload cancelled");
            }
        }

        @Override
        public void close() throws IOException {
            inputStream.close();
        }
    }
    /**
     * Returns at once; the result arrives through the callback from a new thread.
     */
    public static void uploadFileFromUri(
            Context context,
            String host,
            int port,
            String username,
            String password,
            Uri fileUri,
            String remotePath,
            FtpUploadCallback callback) {
        // Cleared before the thread starts, so an earlier cancel does not stop this upload; a
        // cancel issued after this line still takes effect at the first chunk.
        isCancelled = false;
        new Thread(() -> {
            FTPClient ftpClient = new FTPClient();
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // -1 when the provider gives no size, in which case the copy loop reports no
                // progress.
                long totalSize = getContentSize(context, fileUri);

                inputStream = context.getContentResolver().openInputStream(fileUri);
                if (inputStream == null) {
                    callback.onError("Failed to open input stream from URI.");
                    return;
                }

                ftpClient.connect(host, port);
                boolean loginSuccess = ftpClient.login(username, password);

                if (!loginSuccess) {
                    callback.onError("FTP login failed.");
                    return;
                }

                // Passive mode has the client open the data connection and binary type keeps bytes
                // unchanged; both are set before storeFileStream opens that connection.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

                // Null when the server refuses the store; the stream returned writes straight to
                // the data connection.
                outputStream = ftpClient.storeFileStream(remotePath);

                if (outputStream == null) {
                    callback.onError("Failed to open FTP output stream.");
                    return;
                }

                // 创建原子标志和连接监控线程
                AtomicBoolean connectionLost = new AtomicBoolean(false);
                // Checks every 3 seconds, without using the control connection, that the client is
                // still connected; a disconnect or any exception marks the link as lost and ends the loop.
                Thread connectionMonitor = new Thread(() -> {
                    // An interrupt from the main path wakes the sleep, and the catch records it as
                    // a loss, which ends the loop.
                    while (!connectionLost.get() && !isCancelled) {
                        try {
                            Thread.sleep(3000); // 每3秒检查一次
                            if (!ftpClient.isConnected()) {
                                connectionLost.set(true);
                            }
                        } catch (Exception e) {
                            connectionLost.set(true);
                        }
                    }
                });
                connectionMonitor.start();

                // 手动复制流并处理取消
                byte[] buffer = new byte[4096];
                int bytesRead;
                long uploaded = 0;

                // Each chunk is read before the checks, so a cancel or lost link discards the
                // chunk just read without writing it.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // 检查取消状态
                    if (isCancelled) {
                        callback.onError("Upload cancelled.");
                        // 中止传输但不删除远程文件
                        ftpClient.abort();
                        return;
                    }

                    // 检查连接状态
                    if (connectionLost.get()) {
                        callback.onError("Connection lost.");
                        // The finally block then logs out and disconnects.
                        ftpClient.abort();
                        return;
                    }

                    outputStream.write(buffer, 0, bytesRead);
                    uploaded += bytesRead;

                    // 报告进度
                    if (totalSize > 0) {
                        // Unlike ProgressInputStream this reports after every chunk with no time
                        // throttle; e.g. 4,096 of 10,000 bytes gives 40.
                        int progress = (int) ((uploaded * 100) / totalSize);
                        callback.onProgress(progress);
                    }
                }

                outputStream.flush();
                // The data stream is closed before completePendingCommand, which reads the
                // server's final transfer reply; with the stream open that reply would not arrive.
                outputStream.close();
                inputStream.close();

                // The monitor thread is only stopped here; early returns leave it running until it
                // sees cancellation or the client's disconnect.
                connectionMonitor.interrupt(); // 停止监控线程

                // ✅ 确保完成 FTP 传输命令
                boolean finalized = ftpClient.completePendingCommand();

                // False means the final reply was not a positive completion even though every byte
                // was written.
                if (finalized) {
                    callback.onSuccess(remotePath); // 上传成功
                } else {
                    callback.onError("Upload not completed.");
                }

            } catch (Exception e) {
                // Any exception, from connect refusal to a write failure mid-copy, ends here; the
                // message may be null.
                callback.onError("Upload failed: " + e.getMessage());
            } finally {
                try {
                    // On the normal path the streams are closed a second time here; IOExceptions
                    // from closing, logout or disconnect are ignored.
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                    if (ftpClient.isConnected()) {
                        ftpClient.logout();
                        ftpClient.disconnect();
                    }
                } catch (IOException ignored) {}
            }
        }).start();
    }


    /**
     * Reads OpenableColumns.SIZE from the first row of the provider's query; returns -1 when there
     * is no cursor, no SIZE column or no rows.
     */
    private static long getContentSize(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            if (sizeIndex != -1 && cursor.moveToFirst()) {
                long size = cursor.getLong(sizeIndex);
                cursor.close();
                return size;
            }
            cursor.close();
        }
        return -1;
    }
    /**
     * Receives the reserialized JSON text on success, or an error message that is empty for every
     * failure but login.
     */
    public interface FtpSpaceCallback {

        void onSuccess(String result);

        void onError(String errorMsg);
    }
    /**
     * Uses its own connection on a new thread, so it can run alongside an upload; each failure
     * after login is logged and reported with an empty message.
     */
    public void getSdCardFreeSpace(String host, int port, String username, String password,
                                   FtpSpaceCallback callback) {
        new Thread(() -> {
            FTPClient ftpClient = new FTPClient();
            try {
                // Connect and login
                ftpClient.connect(host, port);
                if (!ftpClient.login(username, password)) {
                    callback.onError("FTP login failed.");
                    return;
                }

                // Send UPLOAD_CHECK command
                ftpClient.sendCommand("UPLOAD_CHECK");

                // Get the reply code and strings
                int replyCode = ftpClient.getReplyCode();
                // Only 2xx replies are parsed.
                if (FTPReply.isPositiveCompletion(replyCode)) {
                    String[] replies = ftpClient.getReplyStrings();
                    if (replies != null && replies.length > 0) {
                        // The JSON string is in the first line
                        String jsonStr = replies[0];

                        // Find the JSON part (should be between the first '{' and last '}')
                        int startIndex = jsonStr.indexOf('{');
                        int endIndex = jsonStr.lastIndexOf('}');

                        if (startIndex >= 0 && endIndex > startIndex) {
                            jsonStr = jsonStr.substring(startIndex, endIndex + 1);
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                // Parsing then reserializing checks the text is valid JSON; what
                                // is passed on is JSONObject's output, so spacing and key order
                                // may differ from the server's.
                                callback.onSuccess(json.toString());
                            } catch (JSONException e) {
                                LogUtil.d("Failed to parse JSON: " + e.getMessage());
                                callback.onError("");
                            }
                        } else {
                            LogUtil.d("Invalid JSON format in reply: " + jsonStr);
                            callback.onError("");
                        }
                    } else {
                        LogUtil.d("Empty response from FTP server.");
                        callback.onError("");
                    }
                } else {
                    LogUtil.d("Command failed with reply code: " + replyCode);
                    callback.onError("");
                }
            } catch (IOException e) {
                LogUtil.d("Command failed: " + e.getMessage());
                callback.onError("");
            } finally {
                // Runs on every path, including the early return after a failed login.
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.logout();
                        ftpClient.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    /**
     * Only sets the shared flag; the upload stops at its next chunk, and the flag stays set until
     * the next uploadFileFromUri call.
     */
    public  void cancelUpload() {
        isCancelled = true;
    }
}
