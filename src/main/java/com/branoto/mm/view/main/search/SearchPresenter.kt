/*
 * Callbacks through which the search screen receives its data: filter details, hot tip strings, a
 * possibly null list of secrets, and one user.
 */
package com.branoto.mm.view.main.search

import com.branoto.mm.remote.api.response.search.FilterDetail
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.remote.api.response.secret.User
import com.branoto.mm.view.base.BaseAtyPresenter

interface SearchPresenter : BaseAtyPresenter {
    fun injectFilterDetail(t: FilterDetail)
    fun injectHots(hots: List<String>)
    fun injectSecrets(secrets: ArrayList<SecretResponse>?)
    fun injectUser(user: User)
}
