package com.branoto.mm.helper.exception

/**
 * Thrown when user input fails a check; the message is shown to the user.
 */
class VerifyException(message: String) : Exception(message)
