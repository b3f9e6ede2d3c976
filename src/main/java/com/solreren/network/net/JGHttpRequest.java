/*
 * Wraps one shared OkHttp client and turns GET, PUT, DELETE and POST calls into asynchronous
 * requests whose results come back through typed callbacks keyed by a request id. Each request
 * method fills in default headers from JGNetGlobal when none are given, tags the request with its
 * id and hands it to requestR. requestR enqueues the request and turns the outcome into onSuccess
 * on the matching callback interface or onFailure with a FailMessage. On its way to the network,
 * every request passes first through the vendor-server redirect and then through the retry
 * interceptor.
 */
package com.solreren.network.net;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.debug.JGDebugManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * http工具类
 */
public class JGHttpRequest {

    /**
     * Created lazily by getInstance; the constructor builds the client, so every caller shares its
     * dispatcher and interceptors.
     */
    private static JGHttpRequest instance = null;

    /**
     * Applied to both read and connect timeouts, in seconds; hitting either one surfaces as
     * FailMessage.TIMEOUT.
     */
    public static final int TIME_OUT = 10;//单位为s

    //创建okhttp客户端
    private OkHttpClient client = null;

    public static JGHttpRequest getInstance() {
        if (instance == null) {
            instance = new JGHttpRequest();
        }
        return instance;
    }

    private JGHttpRequest() {
        // Interceptor order matters: the redirect runs first, so the retry interceptor re-sends
        // the already redirected request, and all retries finish within one call before any
        // callback fires.
        client = new OkHttpClient.Builder()
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new VendorServerInterceptor())
                .addInterceptor(new RetryIntercepter(2))//重试次数n
                .build();

        // At most 10 calls run at once; further enqueued calls wait in the dispatcher queue, where
        // cancelTag and cancelAll can still reach them.
        client.dispatcher().setMaxRequests(10);//默认最大请求数
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Base for the three result types; requestR decides how to read the body by which subinterface
     * the callback implements, and a callback that implements only this base gets nothing on a 200
     * response.
     */
    public interface RequestCallBack {
        void onFailure(String id, FailMessage msg);
    }

    public interface RequestStringCallback extends RequestCallBack {
        void onSuccess(String id, String msg);
    }

    public interface RequestJsonCallback extends RequestCallBack {
        void onSuccess(String id, JSONObject msg);
    }

    public interface RequestBytesCallback extends RequestCallBack {
        void onSuccess(String id, ByteBuffer buffer);
    }

    //get调用
    public Call requestGet(String url, String reqId, RequestCallBack rc) {
        // Passes null headers so the global defaults from JGNetGlobal are used.
        return requestGet(url, reqId, rc, null);
    }

    //get调用
    public Call requestGet(String url, String reqId, RequestCallBack rc, Headers headers) {
        JGDebugManager.getInstance().debugHttpMsg("requestGet host = " + url);
        // Headers given by the caller replace the whole header set on the builder, so a caller
        // passing its own set gets none of the defaults.
        if (headers == null) {
            headers = JGNetGlobal.getHttpHeaders();
        }
        // reqId becomes the request tag, which cancelTag compares with equals.
        Request request = new Request.Builder()
                .tag(reqId)
                .url(url)
                .headers(headers)
                .get()
                .build();
        return requestR(request, reqId, rc);
    }

    //put调用
    public Call requestPut(String url, String reqId, RequestBody body, RequestCallBack rc, Headers headers) {
        JGDebugManager.getInstance().debugHttpMsg("requestPut host = " + url);
        if (headers == null) {
            headers = JGNetGlobal.getHttpHeaders();
        }
        Request request = new Request.Builder()
                .tag(reqId)
                .url(url)
                .headers(headers)
                .put(body)
                .build();
        return requestR(request, reqId, rc);
    }

    //delete调用
    public Call requestDelete(String url, String reqId, RequestCallBack rc, Headers headers) {
        JGDebugManager.getInstance().debugHttpMsg("requestDelete host = " + url);
        if (headers == null) {
            headers = JGNetGlobal.getHttpHeaders();
        }
        Request request = new Request.Builder()
                .tag(reqId)
                .url(url)
                .headers(headers)
                .delete()
                .build();
        return requestR(request, reqId, rc);
    }

    //自定义post调用
    public Call requestPost(String url, String reqId, Map<String, String> map, RequestCallBack rc) {
        // Null headers fall through to the JGNetGlobal defaults in the five-argument overload.
        return requestPost(url, reqId, map, rc, null);
    }

    //自定义body post调用
    public Call requestBodyPost(String url, String reqId, RequestBody body, RequestCallBack rc, Headers headers) {
        JGDebugManager.getInstance().debugHttpMsg("requestBodyPost host = " + url);
        if (headers == null) {
            headers = JGNetGlobal.getHttpHeaders();
        }
        Request request = new Request.Builder()
                .tag(reqId)
                .url(url)
                .headers(headers)
                .post(body)
                .build();
        return requestR(request, reqId, rc);
    }

    //post调用
    public Call requestPost(String url, String reqId, Map<String, String> map, RequestCallBack rc, Headers headers) {

        JGDebugManager.getInstance().debugHttpMsg("requestPost host = " + url);
        if (headers == null) {
            headers = JGNetGlobal.getHttpHeaders();
        }
        // The map is form-encoded; a null or empty map still yields an empty form body, so the
        // POST always has a body.
        RequestBody body = setRequestBody(map);
        Request request = new Request.Builder()
                .tag(reqId)
                .url(url)
                .headers(headers)
                .post(body)
                .build();
        return requestR(request, reqId, rc);
    }

    public Call requestR(Request request, final String reqId, final RequestCallBack requestCallBack) {
        final String host = request.url().toString();
        Call call = client.newCall(request);
        // Both callback methods run on an OkHttp worker thread, so callback implementations run
        // off the caller's thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Zero stays only for I/O failures that match none of the branches below; an
                // UnknownHostException maps to CONNECT_ERROR, and a read or connect timeout maps
                // to TIMEOUT.
                int code = 0;
                if (e instanceof SocketException) {
                    code = FailMessage.CLOSED;
                } else if (e instanceof SocketTimeoutException) {
                    code = FailMessage.TIMEOUT;
                } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                    code = FailMessage.CONNECT_ERROR;
                } else if (e instanceof IOException) {
                    // OkHttp fails a cancelled call with an IOException whose message is Canceled;
                    // returning here means cancelTag and cancelAll never produce an onFailure.
                    if ("Canceled".equals(e.getMessage())) {
                        return;
                    }
                }
                sendCallBackFailure(requestCallBack, reqId, host, code, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //针对服务器返回的code做不同的处理
                if (response.code() == 200) {
                    try {
                        if (requestCallBack != null) {
                            if (requestCallBack instanceof RequestJsonCallback) {
                                // A response body can be read only once, so each branch reads it
                                // exactly once, in the form its callback needs.
                                String body = response.body().string();
                                // A 200 reply that is not JSON is reported as CONNECT_ERROR with a
                                // fixed message instead of being passed on.
                                if (!JGNetGlobal.isJson(body)) {
                                    sendCallBackFailure(requestCallBack, reqId, host, FailMessage.CONNECT_ERROR, "json net error");
                                    return;
                                }
                                RequestJsonCallback requestJsonCallback = (RequestJsonCallback) requestCallBack;
                                JSONObject bodyObj = new JSONObject(body);
                                // getInt throws when code is absent or not numeric; that
                                // JSONException is caught below and reported as RESPONSE_ERROR.
                                int codeV = bodyObj.getInt("code");
                                String msg = "";
                                if(bodyObj.has("msg")) {
                                    msg = bodyObj.getString("msg");
                                }
                                // onSuccess receives every parsed body, whatever its code value;
                                // only afterwards are codes other than 100 and 103 passed to
                                // processCode, so code 102 reaches both onSuccess and processCode.
                                requestJsonCallback.onSuccess(reqId, bodyObj);
                                if (codeV == JGHttpErrorCode.SUCCCESS || codeV == JGHttpErrorCode.ERROR_NO_DATA) {
                                    return;
                                }
                                JGHttpErrorCode.processCode(codeV, msg);
                            } else if (requestCallBack instanceof RequestStringCallback) {
                                String body = response.body().string();
                                ((RequestStringCallback) requestCallBack).onSuccess(reqId, body);
                            } else if (requestCallBack instanceof RequestBytesCallback) {
                                byte[] data = response.body().bytes();
                                ((RequestBytesCallback) requestCallBack).onSuccess(reqId, ByteBuffer.wrap(data));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the try block, including one thrown from a callback's
                        // own onSuccess, lands here and becomes a RESPONSE_ERROR failure, so one
                        // request can see onSuccess followed by onFailure.
                        e.printStackTrace();
                        sendCallBackFailure(requestCallBack, reqId, host, FailMessage.RESPONSE_ERROR, e.getMessage());
                    } finally {
                        // Closing in finally releases the response whichever branch returned or
                        // threw, including the early returns above.
                        response.close();
                    }
                } else {
                    response.close();
                    // Non-200 replies pass the HTTP status itself as the failure code, e.g. 404
                    // with its reason phrase, so a FailMessage code is an HTTP status, 0, or one
                    // of 5001 to 5004.
                    sendCallBackFailure(requestCallBack, reqId, host, response.code(), response.message());
                }
            }
        });
        return call;
    }

    //请求失败回调
    private void sendCallBackFailure(RequestCallBack rc, String reqId, String host, int errorCode, String errorMessage) {
        // With a null callback the request is fire-and-forget: failures are dropped here and
        // successes are skipped in requestR.
        if (rc == null) {
            return;
        }
        FailMessage failMessage = new FailMessage(errorCode, errorMessage);
        rc.onFailure(reqId, failMessage);
    }

    private RequestBody setRequestBody(Map<String, String> map) {
        RequestBody body;
        FormBody.Builder builder = new FormBody.Builder();
        if (null != map && !map.isEmpty()) {
            // Fields are added in the map's iteration order, which becomes their order in the
            // encoded body.
            for (String key : map.keySet()) {
                builder.add(key, map.get(key));
            }
        }
        body = builder.build();
        return body;
    }

    /**
     * An inner, non-static class, so each instance belongs to a JGHttpRequest; sendCallBackFailure
     * creates them.
     */
    public class FailMessage {
        public final static int CLOSED = 5001;
        public final static int TIMEOUT = 5002;
        public final static int CONNECT_ERROR = 5003;
        public final static int RESPONSE_ERROR = 5004;

        public int code = 0;
        public String message = "";

        public FailMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "code=" + code + ", message=" + message;
        }
    }

    /**
     * When the system property vendor.server is set (e.g. http://127.0.0.1:18080), every request goes
     * to that server, keeping its path and query, with the original host in the Host header.
     */
    static class VendorServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The property is read on every request, so setting or clearing it affects later
            // calls; an unset, empty or unparsable value parses to null and the request goes out
            // unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty("vendor.server", ""));
            if (server == null) {
                return chain.proceed(request);
            }
            // Only scheme, host and port are swapped; the request's other headers are kept.
            HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(url).header("Host", request.url().host()).build());
        }
    }

    /**
     * One interceptor instance is shared by every call on the client, so the retry count is kept
     * per call inside intercept. Each request is retried at most maxRetry times.
     */
    public class RetryIntercepter implements Interceptor {

        public int maxRetry;//最大重试次数

        public RetryIntercepter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
            // An IOException from proceed is not caught here, so network errors are never retried;
            // they go straight to onFailure.
            Response response = chain.proceed(request);
            // isSuccessful covers 200 to 299. With maxRetry 2, a server that answers 503 every
            // time is asked three times, about one second apart, and the third response is
            // returned.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                try {
                    // The pause blocks the OkHttp worker thread, so the call keeps one of the 10
                    // dispatcher slots while it waits.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and turns the interruption into an IOException,
                    // so OkHttp reports it through onFailure.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
                retryNum++;
                //retry the request
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }

    }

    //根据tag退订特定请求
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Queued calls are cancelled before they start and running ones in flight; either way
        // requestR's onFailure sees Canceled and stays silent.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    //退订所有请求
    public void cancelAll() {
        // Cancels every call on the shared client, including calls made through getOkHttpClient
        // rather than through the request methods.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }
}
