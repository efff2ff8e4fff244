/*
 * One option of a finished vote, with its index, whether the user picked it, and its vote count.
 */
package com.branoto.mm.view.secret.secretdetail.vote

class VoteCompletedBean(
    val option: String,
    val index: Int,
    var isSelected: Boolean,
    val result: Int
)
