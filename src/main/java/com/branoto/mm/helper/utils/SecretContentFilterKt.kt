/*
 * Top-level string key constants, exposed to Java as class SecretContentFilterKt.
 */
@file:JvmName("SecretContentFilterKt")

package com.branoto.mm.helper.utils

const val MUSIC = "music"
const val SECRET_ID = "secret_id"
const val USER_ID = "user_id"
const val TOPIC_FILTER = "topic_filter"
