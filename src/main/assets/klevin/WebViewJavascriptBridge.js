/* Page side of the app's JS bridge: window.WebViewJavascriptBridge with callHandler(name, data,
   callback) and registerHandler(name, function (data, respond)). Messages go to the app through
   window.KlevinJsBridge.postMessage(json); the app answers and calls in through
   WebViewJavascriptBridge._handleMessageFromNative(message). */
(function () {
  if (window.WebViewJavascriptBridge) {
    return;
  }
  var handlers = {};
  var callbacks = {};
  var uid = 0;

  function send(message) {
    window.KlevinJsBridge.postMessage(JSON.stringify(message));
  }

  window.WebViewJavascriptBridge = {
    registerHandler: function (name, handler) {
      handlers[name] = handler;
    },
    callHandler: function (name, data, callback) {
      var callbackId = 'js_cb_' + (++uid);
      callbacks[callbackId] = callback;
      send({ handlerName: name, data: data || {}, callbackId: callbackId });
    },
    _handleMessageFromNative: function (message) {
      if (message.responseId) {
        var callback = callbacks[message.responseId];
        delete callbacks[message.responseId];
        if (typeof callback === 'function') {
          callback(message.responseData);
        }
        return;
      }
      var respond = function (data) {
        send({ responseId: message.callbackId, responseData: data });
      };
      var handler = handlers[message.handlerName];
      if (handler) {
        handler(message.data, respond);
      } else {
        respond({ code: 1, msg: 'handler not found' });
      }
    }
  };

  var ready = document.createEvent('Events');
  ready.initEvent('WebViewJavascriptBridgeReady', false, false);
  document.dispatchEvent(ready);
})();
