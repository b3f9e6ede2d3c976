/*
 * Callbacks an FTP upload reports through: the remote path on success, percentage progress, or
 * error text.
 */
package com.solreren.funcontrol.activity.ambient.ftpclient;

// 上传回调接口
public interface FtpUploadCallback {
    void onSuccess(String remotePath);
    void onProgress(int progress);
    void onError(String errorMsg);
}
