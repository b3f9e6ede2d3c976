/* Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: only the members this app calls. */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A WebView with a two-way bridge. The page gets window.WebViewJavascriptBridge with
 * registerHandler(name, fn(data, respond)) and callHandler(name, data, fn(answer)); Java gets
 * registerHandler and callHandler with the same meaning. Messages from the page come in through a
 * JavaScript interface; messages to the page go out through evaluateJavascript.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    private static final String JS_INTERFACE = "AndroidJsBridge";
    /**
     * In this stub the page's init(fn) does nothing, and a call for a handler the page has not
     * registered is dropped. In JsBridge, init sets a default handler that receives such calls and
     * releases the messages from Java that were held until the page called it.
     */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},seq=0;"
            + "function str(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';"
            + "if(typeof cb==='function'){id='js_cb_'+(++seq);callbacks[id]=cb;}"
            + JS_INTERFACE + ".send(name,str(data),id);},"
            + "_fromNative:function(name,data,id){var fn=handlers[name];"
            + "var respond=function(answer){if(id){" + JS_INTERFACE + ".respond(id,str(answer));}};"
            + "if(fn){fn(data,respond);}},"
            + "_responseFromNative:function(id,data){var cb=callbacks[id];delete callbacks[id];"
            + "if(cb){cb(data);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final List<String> pendingScripts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pageReady = false;
    private final AtomicLong callbackSeq = new AtomicLong();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler handlerName with data; its answer comes back to callBack. Calls
     * made before the page has loaded are sent once it has.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "java_cb_" + callbackSeq.incrementAndGet();
            responseCallbacks.put(callbackId, callBack);
        }
        runScript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._fromNative("
                + quote(handlerName) + "," + quote(data) + "," + quote(callbackId) + ");");
    }

    void onPageStarted() {
        pageReady = false;
    }

    void onPageFinished() {
        pageReady = true;
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<String> scripts = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    /**
     * Runs script in the page on the main thread, or keeps it until the page has loaded.
     */
    private void runScript(final String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runScript(script);
                }
            });
            return;
        }
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    private static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    /**
     * Called by the page on the WebView's JavaScript thread; the work is moved to the main thread.
     */
    private class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                if (callbackId != null && !callbackId.isEmpty()) {
                                    runScript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._responseFromNative("
                                            + quote(callbackId) + "," + quote(answer) + ");");
                                }
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
