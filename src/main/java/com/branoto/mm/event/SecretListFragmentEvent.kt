package com.branoto.mm.event

/**
 * Asks the secret list whose parent matches to reload with a new subtype (BaseEvent flag 16). A
 * null subtype becomes "".
 */
class SecretListFragmentEvent(val parent: String, subtype: String?) {
    val subtype: String = subtype ?: ""
}
