/*
 * Immutable pair of a url and a name for one welcome entry.
 */
package com.branoto.mm.view.enter.register.welcome

data class WelcomeItem(
    val url: String,
    val name: String
)
