// Runs a script from the app so that an error in it stays inside (JsConstructor.warpExecuterJS).
(function () {
    try {
replaceThisParameter
    } catch (e) {
        if (window.console) {
            console.error('bridge script failed: ' + e);
        }
    }
})();
