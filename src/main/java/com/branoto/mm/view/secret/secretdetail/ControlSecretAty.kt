package com.branoto.mm.view.secret.secretdetail

/**
 * Lets a caller ask its host to show one secret by id.
 */
interface ControlSecretAty {
    /**
     * 显示某一悄悄话
     * @param secretId 想查看的秘密的id
     */
    fun toShowSimpleSecret(secretId: String)
}
