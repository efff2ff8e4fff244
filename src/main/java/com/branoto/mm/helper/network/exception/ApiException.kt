/*
 * Defines an IOException subtype built from a message string alone.
 */
package com.branoto.mm.helper.network.exception

import java.io.IOException

class ApiException : IOException {
    constructor(message: String) : super(message) {}
}
