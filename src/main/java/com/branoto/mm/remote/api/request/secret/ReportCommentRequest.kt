/*
 * Request body carrying one boolean report flag for a comment.
 */
package com.branoto.mm.remote.api.request.secret

data class ReportCommentRequest(val report: Boolean)
