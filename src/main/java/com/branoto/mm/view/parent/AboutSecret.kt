/*
 * Gives implementers a default helper that removes SecretResponse entries with id 0 from a list in
 * place and ignores a null list.
 */
package com.branoto.mm.view.parent

import com.branoto.mm.helper.operatecollection.OperateList
import com.branoto.mm.remote.api.response.secret.SecretResponse

interface AboutSecret {
    /**
     * 移除id == 0的数据
     */
    fun removeDirtyData(source: ArrayList<SecretResponse>?) {
        source?.let {
            OperateList.removeByCondition(it) { item ->
                item.id == 0
            }
        }
    }
}
