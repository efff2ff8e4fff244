/*
 * Holds one secret item parsed from a Gson response, with its text, media links, counters,
 * per-user flags and nested user, lottery, survey, room and comment objects.
 */
package com.branoto.mm.remote.api.response.secret

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.request.secret.Lottery
import com.branoto.mm.remote.api.request.secret.Survey
import com.branoto.mm.remote.api.response.room.plate.Plate
import java.util.ArrayList

data class SecretResponse(
  val server: String = "",
  var isPraised: Boolean = false,
  val delType: String = "",
  var isFavorited: Boolean = false,
  val content: String = "",
  val isDeletable: Boolean = false,
  val timeUpdate: Int = 0,
  var isCommented: Boolean = false,
  val isPartial: Boolean = false,
  val time: String = "",
  val id: Int = 0,
  val voice: String? = "",
  val video: String? = "",
  val videoCover: String? = "",
  var labels: ArrayList<LabelAndClass>? = null,
  val images: ArrayList<String>? = null,
  @SerializedName("num_comment") var numComment: Int = 0,
  @SerializedName("num_praise") var numPraise: Int = 0,
  @SerializedName("num_point") var numPoint: Int = 0,
  @SerializedName("num_click") var numClick: Int = 0,
  @SerializedName("num_reward") var numReward: Int = 0,
  @SerializedName("num_report") val numReport: Int = 0,
  val isMine: Boolean = false,
  val isLine: Boolean = false,
  val user: User,
  val isReported: Boolean = false,
  val lottery: Lottery? = null,
  val survey: Survey? = null,
  val room: Plate? = null,
  val inviteInfo: Any? = null,
  val godComments: ArrayList<GodComment>? = null,
  val extraLink: ExtraLink? = null
)
