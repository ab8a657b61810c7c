// Answer of the app to a bridge call: the two markers are replaced with the callback id and the
// Base64 of the UTF-8 JSON result (JsConstructor.warpCallBackJS).
(function () {
    var callbackId = `replaceThis2CallBackID`;
    var data = `replaceThis2ResultData`.replace(/\s/g, '');

    function utf8Decode(binary) {
        if (window.TextDecoder) {
            var bytes = new Uint8Array(binary.length);
            for (var i = 0; i < binary.length; i++) {
                bytes[i] = binary.charCodeAt(i);
            }
            return new TextDecoder('utf-8').decode(bytes);
        }
        return decodeURIComponent(escape(binary));
    }

    try {
        var result = JSON.parse(utf8Decode(atob(data)));
        if (window.NativeBridge && window.NativeBridge.invokeCallback) {
            window.NativeBridge.invokeCallback(callbackId, result);
        }
    } catch (e) {
        if (window.console) {
            console.error('bridge callback failed: ' + e);
        }
    }
})();
