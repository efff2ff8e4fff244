/*
 * Immutable value pairing a position with its maximum, compared by content.
 */
package com.branoto.mm.helper.component

data class MediaProgress(val position: Int, val max: Int)
