package com.cyvanix.appbasicframework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the page's script side of a BridgeWebView: messages enter through the object the script
 * calls, and what the app hands the script is read back from the JavaScript it evaluated.
 */
public final class Page {

    public final BridgeWebView view;
    public final ShadowWebView web;
    private int ids;

    public Page(BridgeWebView view) {
        this.view = view;
        this.web = shadowOf((android.webkit.WebView) view.getView());
    }

    private BridgeWebView.BridgeInterface script() {
        return (BridgeWebView.BridgeInterface) web.getJavascriptInterface(BridgeWebView.JS_INTERFACE);
    }

    /** Sends a message as callHandler(name, data, callback) would; the answer, or null when none came. */
    public String send(String name, String data) {
        String id = "cb_" + (++ids);
        script().send(name, data, id);
        idle();
        JSONObject last = lastFromApp();
        return last != null && id.equals(last.optString("responseId")) ? last.optString("responseData") : null;
    }

    /** The page's answer to a message the app sent it. */
    public void answer(String callbackId, String data) {
        script().response(callbackId, data);
        idle();
    }

    /** The last message the app handed the page, or null. */
    public JSONObject lastFromApp() {
        String js = web.getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
            return null;
        }
        try {
            String literal = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
            return new JSONObject((String) new JSONTokener(literal).nextValue());
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    public String url() {
        return web.getLastLoadedUrl();
    }

    public int reloads() {
        return web.getReloadInvocations();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
