/*
 * Wraps plates as sectioned list entries, each either a header row with a title or a single plate.
 */
package com.branoto.mm.remote.api.response.community

import com.chad.library.adapter.base.entity.SectionEntity
import com.branoto.mm.remote.api.response.room.plate.PlateResponse

class PlateGroupSection : SectionEntity<PlateResponse> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    /**
     * Builds a non-header entry holding this plate.
     */
    constructor(plate: PlateResponse) : super(plate)
}
