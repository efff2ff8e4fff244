/*
 * Declares an empty class with no members and no behavior.
 */
package com.branoto.mm.helper.local

class JsonUtil
