/*
 * Envelope whose type string picks which concrete class CustomMessageDraw parses the payload into.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomMessage constructor(val type: String, val data: Any) : Serializable
