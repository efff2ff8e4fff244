/*
 * Empty open base class extended by the accepted and subscribed room status changes.
 */
package com.branoto.mm.remote.api.request.room

open class ChangeStatusRoom
