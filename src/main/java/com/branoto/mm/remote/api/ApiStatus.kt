package com.branoto.mm.remote.api

const val STATUS_UNAUTHORIZED = 401 //未认证

/**
 * 448 is not a standard HTTP status; here it means go to registration.
 */
const val STATUS_TO_REGISTER = 448 //跳转注册

const val USER_SIN_EXPIRED = 70001 //im usersig 过期

const val ERR_IMSDK_KICKED_BY_OTHERS = 6208 //互踢
