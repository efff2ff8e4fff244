package com.branoto.mm.event

/**
 * The room and plate picked for a new post (BaseEvent flag 5). plateId is -1 for a personal post.
 */
data class ChooseRoomEvent(
    val roomId: String,
    val plateId: Long,
    val plateTitle: String
)
