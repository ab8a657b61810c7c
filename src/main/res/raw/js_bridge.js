// Page side of the JS bridge: window.NativeBridge.call(action, args, callback).
// A call goes to the app through prompt() (WebChromeCustomClient.onJsPrompt); the app answers
// later through bridge_callback, which hands the result to the callback kept here.
(function () {
    // injected more than once per page: keep the first bridge and its pending callbacks
    if (window.NativeBridge) {
        return;
    }
    var callbacks = {};
    var seq = 0;

    window.NativeBridge = {
        call: function (action, args, callback) {
            if (typeof args === 'function') {
                callback = args;
                args = {};
            }
            var callbackId = '';
            if (typeof callback === 'function') {
                callbackId = 'cb_' + (++seq) + '_' + new Date().getTime();
                callbacks[callbackId] = callback;
            }
            var msg = {
                promptType: 'sendToNative',
                callbackId: callbackId,
                action: action,
                args: args === undefined || args === null ? {} : args
            };
            return prompt(JSON.stringify(msg));
        },
        // called by bridge_callback: runs and drops the callback kept under callbackId
        invokeCallback: function (callbackId, result) {
            var callback = callbacks[callbackId];
            if (callback) {
                delete callbacks[callbackId];
                callback(result);
            }
        }
    };

    try {
        document.dispatchEvent(new Event('NativeBridgeReady'));
    } catch (e) {
        // very old WebViews have no Event constructor
    }
})();
