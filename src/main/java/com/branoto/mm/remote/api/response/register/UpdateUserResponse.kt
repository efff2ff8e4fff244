/*
 * Carries demand, balance and fee as doubles, with no defaults.
 */
package com.branoto.mm.remote.api.response.register

data class UpdateUserResponse(val demand: Double, val balance: Double, val fee: Double)
