/*
 * Immutable pair of texts shown as one row of exchange prompts.
 */
package com.branoto.mm.view.find.integral_mall.exchange

data class ExchangePrompt constructor(val prompt: String, val subPrompt: String)
