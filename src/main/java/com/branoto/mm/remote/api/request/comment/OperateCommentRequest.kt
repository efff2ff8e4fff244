/*
 * Comment action body whose two flags are nullable, so either one can be left unset.
 */
package com.branoto.mm.remote.api.request.comment

data class OperateCommentRequest(
    val report: Boolean?,
    val praise: Boolean?,
)
