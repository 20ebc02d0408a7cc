/* Bundled fallback of the ad interaction bridge script: gives an ad page calls that reach the
   app through window.WebViewJavascriptBridge (klevin_init, klevin_events, klevin_report,
   klevin_performance) and answers the app's klevin_measure_ad with the page height in dp. */
(function (root, factory) {
  if (typeof define === 'function' && define.amd) {
    define([], factory);
  } else if (typeof module === 'object' && module.exports) {
    module.exports = factory();
  } else {
    root.AdInteractBridge = factory();
  }
})(this, function () {
  function withBridge(fn) {
    if (window.WebViewJavascriptBridge) {
      fn(window.WebViewJavascriptBridge);
    } else {
      document.addEventListener('WebViewJavascriptBridgeReady', function () {
        fn(window.WebViewJavascriptBridge);
      }, false);
    }
  }

  function call(name, data, callback) {
    withBridge(function (bridge) {
      bridge.callHandler(name, data, callback);
    });
  }

  function event(type, para) {
    call('klevin_events', { type: type, para: para || {} });
  }

  withBridge(function (bridge) {
    bridge.registerHandler('klevin_measure_ad', function (data, respond) {
      var height = Math.max(document.body.scrollHeight, document.documentElement.scrollHeight);
      respond({ code: 0, msg: 'ok', para: { height: height } });
    });
  });

  return {
    init: function (callback) { call('klevin_init', {}, callback); },
    ready: function () { event('ad_ready'); },
    loadFailed: function () { event('ad_load_failed'); },
    impression: function () { event('ad_impression'); },
    click: function (clickArea) { event('ad_clicked', { click_area: clickArea || 0 }); },
    close: function () { event('ad_close'); },
    report: function (cmd, code, message, param) {
      call('klevin_report', { cmd: cmd, code: code || 0, message: message || '', param: param || {} });
    },
    performance: function (entries) { call('klevin_performance', { data: entries || [] }); }
  };
});
