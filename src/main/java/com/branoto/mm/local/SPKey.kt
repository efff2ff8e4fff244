package com.branoto.mm.local

/**
 * Read wherever the IM session is (re)established; an empty value means no login is possible.
 */
const val SPKEY_IM_SIG = "IM_SIG" // im sig 用于登陆IM

const val SPKEY_IM_UID = "IM_UID" // im uid

const val SPKEY_USER_PROFILE="SPKEY_USER_PROFILE"//保存用户资料

const val SPKEY_USER_OPTIONS = "SPKEY_USER_OPTIONS" // 用户选项信息

const val SPKEY_START = "START" // 启动信息

/**
 * HandlerWithToken reads this on every request; a missing or empty value sends no Authorization
 * header.
 */
const val SPKEY_TOKEN = "TOKEN" // 用户登陆Token

const val SPKEY_INPUT_TIP = "INPUT_TIP"//输入提示
