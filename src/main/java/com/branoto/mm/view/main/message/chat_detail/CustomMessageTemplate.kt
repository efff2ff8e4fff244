/*
 * Concrete shape of a "template" custom message, parsed when CustomMessage.type is "template".
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomMessageTemplate constructor(val type: String,
                                        val data: CustomImTemplateData) : Serializable
