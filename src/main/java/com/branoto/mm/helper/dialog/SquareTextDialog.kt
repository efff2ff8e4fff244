package com.branoto.mm.helper.dialog

/**
 * A notice with a title and text in the square prompt (e.g. the join notice of a room).
 */
typealias SquareTextDialog = SquarePromptDialog
