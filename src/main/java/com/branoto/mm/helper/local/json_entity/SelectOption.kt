/*
 * A section list row: the first constructor makes a header row with text, and the second wraps a
 * plain string item.
 */
package com.branoto.mm.helper.local.json_entity

import com.chad.library.adapter.base.entity.SectionEntity

class SelectOption : SectionEntity<String> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(str: String) : super(str)
}
