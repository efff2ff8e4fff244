/*
 * Describes an ad entry with four string fields, all empty by default.
 */
package com.branoto.mm.remote.api.response.user

data class Ads(val subType: String = "", val text: String = "", val iconUrl: String = "", val type: String = "")
