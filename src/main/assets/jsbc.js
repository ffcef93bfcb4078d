// The page side of the app's bridge, injected into pages shown by the system WebView. Pages call
// wx-style functions on window.jsbcApp; the app answers through appCallback(err, data), which hands
// the answer to the callback of the last call.
(function () {
    if (window.jsbcApp) {
        return;
    }
    var pending = null;
    function call(method, args, callback) {
        pending = callback || null;
        if (args === undefined) {
            window.jsbc[method]();
        } else {
            window.jsbc[method](JSON.stringify(args));
        }
    }
    window.appCallback = function (err, data) {
        var callback = pending;
        if (callback) {
            callback(err, data);
        }
        if (window.onAppCallback) {
            window.onAppCallback(err, data);
        }
    };
    window.loadFinish = window.loadFinish || function () {};
    window.onVoicePlayEnd = window.onVoicePlayEnd || function () {
        window.jsbc.onVoicePlayEnd();
    };
    window.parseWebText = window.parseWebText || function () {
        window.jsbc.parseWebText(JSON.stringify({text: document.body.innerText}));
    };
    var withArgs = ['updateTimelineShareData', 'updateAppMessageShareData', 'onMenuShareTimeline',
        'onMenuShareAppMessage', 'onMenuShareSina', 'onMenuShareQQ', 'chooseImage', 'uploadImage',
        'chooseVideo', 'uploadVideo', 'previewImage', 'playVoice', 'pauseVoice', 'stopVoice', 'uploadVoice',
        'getLocation', 'scanQRCode', 'jsbcPay', 'needShowNavBar'];
    var noArgs = ['getNetworkType', 'getSystemInfo', 'getUserInfo', 'getUserInfoForce', 'startRecord',
        'stopRecord', 'onVoiceRecordEnd', 'readArticle', 'getWebToken', 'goToMainPage', 'closePage',
        'needShowClosePage'];
    var app = {};
    withArgs.forEach(function (method) {
        app[method] = function (args, callback) {
            call(method, args || {}, callback);
        };
    });
    noArgs.forEach(function (method) {
        app[method] = function (callback) {
            call(method, undefined, callback);
        };
    });
    window.jsbcApp = app;
})();
