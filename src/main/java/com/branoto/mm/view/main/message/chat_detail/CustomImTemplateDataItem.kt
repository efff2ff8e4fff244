/*
 * One coloured line of a template card: its text, a colour string for Color.parseColor, and an
 * optional label.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomImTemplateDataItem constructor(val value: String,
                                           val color: String,
                                           val label: String? = null) : Serializable
