/*
 * Carries a user's permission flags as separate Booleans that nothing ties together; any flag left
 * out at construction is false.
 */
package com.branoto.mm.remote.api.response.user

import java.io.Serializable

data class Perms(
        val isModerator: Boolean = false,
        val isRoot: Boolean = false,
        val isSuper: Boolean = false,
        val isPlayAdmin: Boolean = false,
        val isAdmin: Boolean = false,
        val isNone: Boolean = false
) : Serializable
