/*
 * Wraps either a group header (title plus editable flag) or one Plate tagged with its group name,
 * as entries for a sectioned list adapter.
 */
package com.branoto.mm.view.room.plate_topic.plate

import com.chad.library.adapter.base.entity.SectionEntity
import com.branoto.mm.remote.api.response.room.plate.Plate

class PlateGroupSection : SectionEntity<Plate> {
    var mGroup: String = ""
    var mIsEditable: Boolean = false

    constructor(isHeader: Boolean, header: String, isEditable: Boolean) : super(isHeader, header) {
        mIsEditable = isEditable
    }

    constructor(plate: Plate, group: String) : super(plate) {
        mGroup = group
    }
}
