package com.branoto.mm.remote.api.response.main.home

/*
* 主页秘密分类
* */

data class SecretsNavTag(
    val subType: String = "",
    val text: String = "",
    val type: String = ""
){
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore isSelected.
     */
    var isSelected : Boolean = false
}
