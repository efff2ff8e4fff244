/*
 * Data block of a template message: a title, a first coloured line, an optional remark, the
 * keyword rows for the list, and an optional go target without which taps do nothing.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable
import java.util.ArrayList

class CustomImTemplateData constructor(val template: String,
                                       val title: String,
                                       val first: CustomImTemplateDataItem,
                                       val remark: CustomImTemplateDataItem? = null,
                                       val keywords: ArrayList<CustomImTemplateDataItem>,
                                       val go: CustomImTemplateGo? = null) : Serializable
