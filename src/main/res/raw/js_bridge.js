// The page's side of the bridge, run by BridgeWebView after each page load.
// The page calls WebViewJavascriptBridge.callHandler(name, data, callback) and registers its own
// handlers with registerHandler(name, function (data, responseCallback) {...}).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    function toText(data) {
        return data == null || typeof data === 'string' ? (data || '') : JSON.stringify(data);
    }

    function callHandler(handlerName, data, responseCallback) {
        var callbackId = '';
        if (responseCallback) {
            callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
        }
        window.AndroidBridge.send(handlerName, toText(data), callbackId);
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            delete responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName] || defaultHandler;
        if (handler) {
            handler(message.data, function (responseData) {
                if (message.callbackId) {
                    window.AndroidBridge.response(message.callbackId, toText(responseData));
                }
            });
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (handlerName, handler) {
            messageHandlers[handlerName] = handler;
        },
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(readyEvent);
})();
