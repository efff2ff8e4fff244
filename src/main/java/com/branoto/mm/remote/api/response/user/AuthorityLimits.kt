/*
 * Holds seven boolean permission flags, each false unless explicitly set.
 */
package com.branoto.mm.remote.api.response.user

import java.io.Serializable

/**
 * Implements java.io.Serializable so instances can be written and read with standard Java object
 * serialization.
 */
data class AuthorityLimits(val canUploadImage: Boolean = false,
                            val canPost: Boolean = false,
                            val canUploadVoice: Boolean = false,
                            val canAvatar: Boolean = false,
                            val canFamous: Boolean = false,
                            val canLuckyPost: Boolean = false,
                            val canSearch: Boolean = false) : Serializable
