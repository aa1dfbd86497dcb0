/*
 * An X5 WebView that carries named messages between the page and the app. The page's side,
 * res/raw/js_bridge.js, is run after each page load; it calls send/response on the object
 * registered as JS_INTERFACE, and the app answers through
 * WebViewJavascriptBridge._handleMessageFromNative. Every link that is not handled by the page
 * goes to the client handler.
 */
package com.github.lzyzsd.jsbridge.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.cyvanix.appbasicframework.R;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeHandler;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Page-to-app messages go send, then handleMessage, then a BridgeHandler. App-to-page calls go
 * callHandler, then dispatchMessage, then the page script. Answers in both directions are matched
 * by id strings.
 */
public class BridgeWebView extends WebView {

    /**
     * The global name under which the page script finds BridgeInterface.
     */
    public static final String JS_INTERFACE = "AndroidBridge";

    /**
     * One handler per message name; a later registerHandler with the same name replaces the
     * earlier one.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Callbacks waiting for the page's answer, keyed by callbackId. Each is removed when its
     * answer arrives.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private BridgeClientHandler clientHandler = new DefaultClientHandler();
    /**
     * Pre-incremented in callHandler, so the first id is JAVA_CB_1. It advances only for calls
     * that pass a callback.
     */
    private long uniqueId = 0;
    /**
     * Null until the first page finishes loading, then reused for every later load.
     */
    private String bridgeScript;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // JavaScript must be enabled for both the injected bridge script and evaluateJavascript to
        // run.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient());
    }

    /**
     * Replaces the DefaultClientHandler that receives every link and load error.
     */
    public void setdDefaultClientHandler(BridgeClientHandler handler) {
        clientHandler = handler;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName; its answer reaches callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Map<String, String> message = new HashMap<String, String>();
        message.put("handlerName", handlerName);
        message.put("data", data);
        // Without a callback, no id is sent, so the page has nothing to answer.
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        dispatchMessage(message);
    }

    private void dispatchMessage(Map<String, String> message) {
        // The map becomes JSON text such as {"handlerName":"x","data":"y"}. JSONObject.quote wraps
        // that text as a JavaScript string literal, so the page function receives it as one string
        // argument.
        String json = new JSONObject(message).toString();
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(json) + ");", null);
    }

    private void handleMessage(String handlerName, String data, final String callbackId) {
        // When the page sent no callbackId, or an empty one, any answer is dropped instead of
        // being sent back.
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                Map<String, String> message = new HashMap<String, String>();
                message.put("responseId", callbackId);
                message.put("responseData", responseData);
                dispatchMessage(message);
            }
        };
        // A named handler wins over the default one. If neither exists, the message is ignored and
        // the responder is never called.
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(handlerName, data, responder);
        }
    }

    private String getBridgeScript() {
        if (bridgeScript == null) {
            InputStream in = getContext().getResources().openRawResource(R.raw.js_bridge);
            // The \A delimiter makes the whole stream one token, and an empty resource yields "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            bridgeScript = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
        }
        return bridgeScript;
    }

    /**
     * What the page's script calls; calls come on the WebView's own thread and are handled on the
     * main thread.
     */
    public class BridgeInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // The page's calls do not come on the main thread. Posting here runs handlers where
            // they may touch views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void response(final String responseId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removing the entry makes each callback run at most once. An unknown or
                    // repeated responseId finds nothing and is ignored.
                    CallBackFunction function = responseCallbacks.remove(responseId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            clientHandler.shouldOverrideUrlLoading(url);
            // Returning true stops the WebView from loading any link itself; clientHandler alone
            // decides what happens.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A newly loaded page has no bridge script, so it is run again after every load.
            evaluateJavascript(getBridgeScript(), null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error callbacks of the client handler are called, the detailed one first.
            clientHandler.onReceivedError(view, errorCode, failingUrl);
            clientHandler.onReceivedError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are reported; a failed image or script inside the page is
            // ignored.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }
    }
}
