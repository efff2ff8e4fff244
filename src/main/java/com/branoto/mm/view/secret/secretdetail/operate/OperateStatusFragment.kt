/*
 * Shows the praise, favorite and point (tip) controls for one secret and keeps their icons and
 * labels in step with a SecretDetailResponse, which must be assigned before initView runs. Clicks
 * send requests through OperateStatusViewModel, which is given this fragment as its
 * OperateStatusPresenter. The presenter callbacks write the new flags and counts back into
 * mSecretDetailResponse and restyle the views. Because each click builds its request from those
 * flags, the next click asks for the opposite state. Point, reward and error results are also
 * passed to the hosting SecretDetailActivity, so the fragment only works while attached to that
 * activity.
 */
package com.branoto.mm.view.secret.secretdetail.operate

import android.widget.ImageView
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.InputConfirmDialog
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.VibratorManager
import com.branoto.mm.remote.api.request.secret.FavoriteSecretRequest
import com.branoto.mm.remote.api.request.secret.PointSecretRequest
import com.branoto.mm.remote.api.request.secret.PraiseSecretRequest
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity

class OperateStatusFragment : BaseFragment(),OperateStatusPresenter {

    /**
     * Built when the fragment is constructed, so it exists before any view does.
     */
    val model: OperateStatusViewModel = OperateStatusViewModel(this)
    /**
     * Stays -1 until assigned. It is compared with the secret author's id to tell whether the
     * viewer is the author.
     */
    var mCurrentUserId = -1
    val mInputConfirmDialog by lazy { InputConfirmDialog() }
    val mJustPromptDialog by lazy { JustPromptDialog() }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before initView and bindListener.
     */
    lateinit var mSecretDetailResponse: SecretDetailResponse

    /**
     * Copied into the point dialog's hint each time the dialog opens.
     */
    var mHint = ""

    override fun initView() {
        checkByResponse()
    }

    /**
     * The favorite state is styled in both branches, but the praise count label and the lit point
     * icon are only set when their counts are nonzero.
     */
    fun checkByResponse() {
        //拿到秘密的基本信息，根据是否点赞、收藏或者是打赏过，更改对应的样式
        if (mSecretDetailResponse.isPraised) {
            hasPraised(mSecretDetailResponse.numPraise)
        } else {
            if (mSecretDetailResponse.numPraise != 0) {//添加数字提示（不要主观的把第一个点赞的说成自己，如果已经发生了点赞，那么就添加上去
                toTry {
                    requireView().findViewById<TextView>(R.id.praisePrompt).text =
                        "赞${mSecretDetailResponse.numPraise}"
                }
            }
        }

        if (mSecretDetailResponse.numPoint != 0) {   //只要打赏过，打赏图标都是亮的，如果被点过，就加上
            requireView().findViewById<ImageView>(R.id.pointBtn).setImageResource(R.mipmap.point_light)
            requireView().findViewById<TextView>(R.id.pointPrompt).text = "打赏"
        }

        if (mSecretDetailResponse.isFavorited) {
            toTryNoToast {
                hasFavorited()
            }
        } else {
            toTryNoToast {
                cancelFavorite()
            }
        }
    }

    override fun bindListener() {
        super.bindListener()

        // Runs when the point dialog is confirmed, reading the number and checkbox state that the
        // dialog holds at that moment.
        mInputConfirmDialog.setConfirmListener {
            val point = mInputConfirmDialog.inputNumber
            // The minimum is 5. For example, 4 shows the prompt dialog and sends nothing, while 5
            // goes on to the request.
            if (point < 5) {
                mJustPromptDialog.mContent = "积分数值不正确"
                mJustPromptDialog.show(childFragmentManager, "JustPromptDialog")
                return@setConfirmListener
            }
            // The first argument is true only when the current user is the secret's author.
            model.putPointSecret(/*是否为作者本人*/mCurrentUserId == mSecretDetailResponse.user.id,
                //打赏时，只能取秘密的主键
                mSecretDetailResponse.id.toString(), request = getPointRequest(mInputConfirmDialog.checkBoxStatus, point))

        }
        //点赞
        requireView().findViewById<ImageView>(R.id.praiseBtn).setOnClickListener {
            VibratorManager.once()
            // praiseRequest is evaluated at click time, so it reflects the latest isPraised value.
            model.putPraiseSecret(mSecretDetailResponse.id.toString(), request = praiseRequest)
        }
        //收藏
        requireView().findViewById<ImageView>(R.id.favoriteBtn).setOnClickListener {
            VibratorManager.once()
            model.putFavoriteSecret(mSecretDetailResponse.id.toString(), request = favoriteRequest)
        }

        requireView().findViewById<ImageView>(R.id.pointBtn).setOnClickListener {
            mInputConfirmDialog.mInputHint = mHint
            mInputConfirmDialog.show(childFragmentManager,"InputConfirmDialog")
        }
    }

    /**
     * Toggle: when isPraised is true it builds PraiseSecretRequest(false), otherwise
     * PraiseSecretRequest(true).
     */
    private val praiseRequest: PraiseSecretRequest
        get() {
            return if (mSecretDetailResponse.isPraised)
                PraiseSecretRequest(false)
            else PraiseSecretRequest(true)
        }

    private val favoriteRequest: FavoriteSecretRequest
        get() {
            return if (mSecretDetailResponse.isFavorited)
                FavoriteSecretRequest(false)
            else FavoriteSecretRequest(true)
        }

    /**
     * The parameter order is reversed for the constructor, which takes point first. The dialog's
     * checkbox status arrives as isAnonymous.
     */
    private fun getPointRequest(isAnonymous: Boolean, point: Int): PointSecretRequest {
        return PointSecretRequest(point, isAnonymous)
    }

    /**
     * The stored count and label change only when the viewer is not the author, but the icon is
     * always lit. A num of 0 leaves the label without a number.
     */
    override fun hasPraised(num: Int) {
        mSecretDetailResponse.isPraised = true

        if (mSecretDetailResponse.user.id != mCurrentUserId) {//判断有一个更改的过程
            mSecretDetailResponse.numPraise = num
            requireView().findViewById<TextView>(R.id.praisePrompt).text = "赞${if (num > 0) num else ""}"
        }
        //如果是自己，就已经添加过了，这里就不必再添加了
        requireView().findViewById<ImageView>(R.id.praiseBtn).setImageResource(R.mipmap.praise_light)
    }

    override fun hasFavorited() {
        mSecretDetailResponse.isFavorited = true
        requireView().findViewById<ImageView>(R.id.favoriteBtn).setImageResource(R.mipmap.favorite_light)
        requireView().findViewById<TextView>(R.id.favoriteTv).text = "已收藏"
    }

    /**
     * Lights the point icon for good and asks the activity to reload comments.
     */
    override fun hasPointed(point: Int) {
        mSecretDetailResponse.numPoint = point
        requireView().findViewById<ImageView>(R.id.pointBtn).setImageResource(R.mipmap.point_light)
        requireView().findViewById<TextView>(R.id.pointPrompt).text = "打赏"
        secretDetailActivity.refreshCommentList()
    }

    /**
     * Stores the remaining reward and shows it through the activity's prompt before reloading
     * comments.
     */
    override fun hasRewarded(reward: Int) {
        mSecretDetailResponse.numReward = reward
        secretDetailActivity.setPointPrompt("剩余悬赏积分${reward}，可通过自己打赏追加")
        secretDetailActivity.refreshCommentList()
    }

    /**
     * Mirror of hasPraised, but it clears the flag and darkens the icon.
     */
    override fun cancelPraise(num: Int) {
        mSecretDetailResponse.isPraised = false

        if (mSecretDetailResponse.user.id != mCurrentUserId) {//判断有一个更改的过程
            mSecretDetailResponse.numPraise = num
            requireView().findViewById<TextView>(R.id.praisePrompt).text = "赞${if (num > 0) num else ""}"
        }
        //如果是自己，就已经添加过了，这里就不必再添加了
        requireView().findViewById<ImageView>(R.id.praiseBtn).setImageResource(R.mipmap.praise_dark)
    }

    override fun cancelFavorite() {
        mSecretDetailResponse.isFavorited = false
        requireView().findViewById<ImageView>(R.id.favoriteBtn).setImageResource(R.mipmap.favorite_dark)
        requireView().findViewById<TextView>(R.id.favoriteTv).text = "收藏"
    }

    override fun refreshPayedUser() {
        secretDetailActivity.refreshPayedUser()
    }

    override fun promptCannotOperate(errmsg: String?) {
        //这里直接调用秘密详情页的方法
        secretDetailActivity.promptCannotOperate(errmsg)
    }

    /**
     * The cast throws if the fragment is detached or hosted by a different activity.
     */
    private val secretDetailActivity: SecretDetailActivity
        get() = activity as SecretDetailActivity

    override fun getLayoutId(): Int {
        return R.layout.fragment_operate_status
    }

    override fun loadData(isRefresh: Boolean) {
    }
}
