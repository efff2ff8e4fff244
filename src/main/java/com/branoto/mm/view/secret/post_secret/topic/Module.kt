/*
 * Declares a Koin module for the topic screen that registers no definitions.
 */
package com.branoto.mm.view.secret.post_secret.topic

import org.koin.dsl.module

val topicListModule = module {
}
