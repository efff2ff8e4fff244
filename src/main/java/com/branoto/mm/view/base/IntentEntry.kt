/*
 * Holds one immutable pair of name and value strings.
 */
package com.branoto.mm.view.base

data class IntentEntry(val name: String, val value: String)
