/*
 * Payload of a rejected message; reason is shown after a send-failed prefix.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomImRejectedData constructor(val original: String,
                                       val reason: String) : Serializable
