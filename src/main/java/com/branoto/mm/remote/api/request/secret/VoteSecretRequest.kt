/*
 * Request body sending a vote as a list of integers under survey.
 */
package com.branoto.mm.remote.api.request.secret

data class VoteSecretRequest(val survey: List<Int>)
