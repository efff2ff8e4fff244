package com.branoto.mm.helper.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    /**
     * Register to get notice
     */
    fun register(any: Any) {
        val eventBus = EventBus.getDefault()
        // EventBus throws if an object registers twice, so repeat calls are skipped.
        if (!eventBus.isRegistered(any)) {
            eventBus.register(any)
        }
    }

    /**
     * Unregister to cancel notice
     */
    fun unregister(any: Any) {
        val eventBus = EventBus.getDefault()
        // This check makes a second unregister a no-op.
        if (eventBus.isRegistered(any)) {
            eventBus.unregister(any)
        }
    }

    /**
     * Send ordinary messages
     */
    fun post(any: Any) {
        EventBus.getDefault().post(any)
    }

    /**
     * Send sticky message
     */
    fun postSticky(any: Any) {
        // The last event of each type is kept and sent to subscribers that register later.
        EventBus.getDefault().postSticky(any)
    }

    /**
     * Remove all sticky messages
     */
    fun removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
