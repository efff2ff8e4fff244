/*
 * Rows for a sectioned list: either a group title or one PlateResponse.
 */
package com.branoto.mm.remote.api.response.room.plate

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 版块列表的分组项：组标题或单个版块
 */
class PlateGroupSection : SectionEntity<PlateResponse> {
    /**
     * Header row carrying only a title.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(plate: PlateResponse) : super(plate)
}
