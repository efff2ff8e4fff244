/*
 * Declares a singleton object that holds no members or state.
 */
package com.branoto.mm.helper.utils

object RegularUtil {

}
