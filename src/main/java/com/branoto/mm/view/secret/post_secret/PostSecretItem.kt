/*
 * Mutable row model for the post-secret list; item holds its view type.
 */
package com.branoto.mm.view.secret.post_secret

data class PostSecretItem(var path: String, var picId: Int, var title: String, var cutPath: String, var showDel: Boolean = false, var item: Int /*type*/)
