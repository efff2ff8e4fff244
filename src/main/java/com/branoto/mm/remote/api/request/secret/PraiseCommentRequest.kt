/*
 * Request body carrying one boolean praise flag for a comment.
 */
package com.branoto.mm.remote.api.request.secret

data class PraiseCommentRequest(val praise: Boolean)
