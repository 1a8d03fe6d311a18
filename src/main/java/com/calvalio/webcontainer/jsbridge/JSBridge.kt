package com.calvalio.webcontainer.jsbridge

import android.content.Context

/**
 * The handlers page JS can call by name. Registered and called on the main thread.
 */
object JSBridge {

    var DEBUG = false

    private val handlers = HashMap<String, JSBridgeHandler>()

    fun registerHandler(name: String, handler: JSBridgeHandler) {
        handlers[name] = handler
    }

    fun unregisterHandler(name: String) {
        handlers.remove(name)
    }

    fun unregisterHandlerAll() {
        handlers.clear()
    }

    /**
     * Runs the handler registered under name. An unknown name is answered with status "1".
     */
    fun callHandler(context: Context, name: String?, data: String?, function: JSCallBackFunction) {
        val handler = handlers[name]
        if (handler == null) {
            JSBridgeLog.w("JSBridge", "no handler for $name")
            function.onCallBack("{\"status\":\"1\",\"msg\":\"no handler\"}")
            return
        }
        handler.handler(context, data, function)
    }
}
