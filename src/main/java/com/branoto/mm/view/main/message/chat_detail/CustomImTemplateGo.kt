/*
 * Click target of a template card; subType carries an id with an optional ?last= part.
 */
package com.branoto.mm.view.main.message.chat_detail

import java.io.Serializable

class CustomImTemplateGo constructor(val type: String,
                                     val subType: String) : Serializable
