/*
 * Holds one emoji entry as three strings: name, text and url.
 */
package com.branoto.mm.remote.api.response.comment

/**
 * Because every parameter defaults to an empty string, Kotlin also generates a no-argument
 * constructor.
 */
data class Jx3Emoji(val name:String="",val text:String="",val url:String="")
