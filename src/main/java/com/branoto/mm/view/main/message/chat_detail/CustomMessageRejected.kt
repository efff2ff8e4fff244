/*
 * Concrete shape of a "rejected" custom message, its data holding the failure reason.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomMessageRejected constructor(val type: String,
                                        val data: CustomImRejectedData) : Serializable
