/*
 * Shows a paged, refreshable list of secrets in a RecyclerView and sends user actions on each row
 * to SecretListViewModel. The view model reports back through the SecretListPresenter callbacks
 * implemented here, which append pages, replace data, add pinned headers or update single rows.
 * The host screen is named by mParent, read from the "parent" argument, and it decides whether
 * pull-to-refresh is enabled, whether voice players stop on destroy, and which EventBus events
 * this instance acts on. Row buttons store the tapped index in mPositionToOperateDialog, and every
 * dialog listener and later callback reads that shared index, so it must be set before any dialog
 * opens.
 */
package com.branoto.mm.view.secret.secret_list

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.branoto.mm.R
import com.branoto.mm.event.SecretListFragmentEvent
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.dialog.OperateSecretDialog
import com.branoto.mm.helper.dialog.OperateSecretDialogAdapter
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.TwoSpanDialog
import com.branoto.mm.helper.dialog.report.ReportDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.request.secret.ExtendSecretRequest
import com.branoto.mm.remote.api.request.secret.ProtectSecretRequest
import com.branoto.mm.remote.api.request.secret.ReportSecretRequest
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.secret.FilterPointExtra
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.home.ControlSecretFragment
import com.branoto.mm.view.main.home.DisplaySecretsAdapter
import com.branoto.mm.view.main.home.HomeRecyclerDecoration
import com.branoto.mm.view.secret.block.BlockActivity
import com.branoto.mm.view.secret.post_secret.choose_community.SecretChooseRoomActivity
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import com.branoto.mm.view.webview.WebActivity

import java.io.Serializable

import kotlin.KotlinNullPointerException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class SecretListFragment : BaseFragment(), SecretListPresenter,
    ControlSecretFragment {

    /**
     * Optional layout manager the owner can set before initView runs; when it is null,
     * initHomeRecycler creates a plain LinearLayoutManager.
     */
    var mLinearLayoutManager : LinearLayoutManager? = null

    /**
     * The view model gets this fragment as its presenter, so its results arrive through the
     * override callbacks below.
     */
    internal val model = SecretListViewModel(this)
    private val mOperateSecretDialog = OperateSecretDialog()

    val mTextConfirmDialog: TextConfirmDialog by lazy { TextConfirmDialog() }
    /**
     * The delete dialog's click sends the item id at mPositionToOperateDialog together with the
     * value the dialog hands back.
     */
    private val mTwoSpanDialog : TwoSpanDialog = TwoSpanDialog().apply {
        mOnClick = {
            model.delSecret((this@SecretListFragment.mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.id.toString(),it)
        }
    }
    /**
     * The report dialog's confirm sends the entered reason for the item at
     * mPositionToOperateDialog.
     */
    internal val mReportSecretDialog :ReportDialog = ReportDialog().apply {
        setConfirmListener {
            toTry {
                model.putReportSecret((mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.id.toString(),
                    ReportSecretRequest(getReason()))
            }
        }
    }

    /**
     * Index of the row last acted on through a row button; stays -1 until one is tapped.
     * hasReport, recyclerViewRemove, hasProtectSecret and the dialog listeners all read it.
     */
    var mPositionToOperateDialog = -1
    internal val mAdapter: DisplaySecretsAdapter

    /**
     * Subtype passed to every load; it stays empty until an event or getCurrentData(subType, kw)
     * sets it, so later refreshes reuse the last tab.
     */
    private var mSubtype = ""

    /**
     * Name of the host screen, compared against the PARENT_ values; loadData fills it from the
     * arguments only while it is still empty.
     */
    internal var mParent = ""

    val PARENT_HOME = "SecretFragment"
    val PARENT_PLATE_DETAIL = "PlateDetailActivity"
    val PARENT_SEARCH = "SearchActivity"
    val PARENT_MINE = "MineSecretActivity"
    val PARENT_OTHER_USER = "OtherUserActivity"
    val PARENT_MANAGER = "ManagerActivity"
    val PARENT_DISPLAY_ABOUT_SECRET = "DisplayAboutSecretActivity"

    /**
     * Pinned secrets in the same order as their header views, so a header's click can find its
     * secret by index.
     */
    var mHeadSecrets = ArrayList<SecretResponse>()

    init {
        // The adapter reports god-comment taps to this fragment, which opens the detail screen at
        // that comment.
        mAdapter = DisplaySecretsAdapter().apply {
            mOnGodCommentClickListener = this@SecretListFragment
        }
    }

    var currentFilter = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_secret_list
    }

    /**
     * The adapter's voice players are stopped here unless the home screen hosts this list.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mParent!= PARENT_HOME){
            for ((_,voicePlayer) in mAdapter.hashMap){
                voicePlayer.end()
            }
        }
    }

    /**
     * Resolves the host, turns off pull-to-refresh for the search and other-user hosts, then fills
     * mTwoSpanDialog's delete options from the stored user options JSON.
     */
    override fun loadData(isRefresh: Boolean) {
        if (mParent.isEmpty())
            mParent = arguments?.getString("parent")?:""
        if (mParent == PARENT_SEARCH) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                isEnabled = false
            }
        }else if (mParent == PARENT_OTHER_USER){
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                isEnabled = false
            }
        }
        try {
            // The stored string is parsed only when it is not empty; an empty or absent value
            // gives null options.
            val options = (context?.getSharedPreferences("app", Context.MODE_PRIVATE)
                ?.getString("SPKEY_USER_OPTIONS", "")?.run {
                    if (length>0){
                        return@run GsonUtil.fromJson(this,UserOptions::class.java)
                    }
                    null
                })
            // A missing options object and a missing deleteType both become
            // KotlinNullPointerException, so either case reaches the catch, which posts a flag 40
            // event and leaves the dialog empty.
            mTwoSpanDialog.setNewData(options?.deleteType ?: throw KotlinNullPointerException())
        }catch (e:KotlinNullPointerException){
            EventBusUtil.post(BaseEvent().apply { flag = 40 })
        }
    }

    override fun initView() {
        initHomeRecycler()
        initOperateSecretDialog()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun bindListener() {
        super.bindListener()
        // Pull-to-refresh reloads with the current mSubtype.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setOnRefreshListener {
                getCurrentData()
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Sets up the operate dialog for the tapped row; a user id of 0 marks the row as
                // anonymous.
                R.id.btnOperate -> {
                    mPositionToOperateDialog = position
                    mAdapter.getItem(position)?.let {
                        mOperateSecretDialog.isMine = it.isMine
                        mOperateSecretDialog.fromDetail = false
                        mOperateSecretDialog.isAnonymous = it.user.id==0
                        mOperateSecretDialog.show(childFragmentManager,"OperateSecretDialog")
                    }
                }

                R.id.delBtn -> {
                    mPositionToOperateDialog = position
                    // If loadData could not fill the delete options, they are loaded here; when
                    // they are still missing, a flag 40 event is posted and no dialog is shown.
                    if (mTwoSpanDialog.dataIsEmpty()){
                        val options = (context?.getSharedPreferences("app", Context.MODE_PRIVATE)
                            ?.getString("SPKEY_USER_OPTIONS", "")?.run {
                                if (length>0){
                                    return@run GsonUtil.fromJson(this,UserOptions::class.java)
                                }
                                null
                            })
                        val deleteType = options?.deleteType
                        if (deleteType == null) {
                            EventBusUtil.post(BaseEvent().apply { flag = 40 })
                            return@setOnItemChildClickListener
                        }
                        mTwoSpanDialog.setNewData(deleteType)
                    }
                    mTwoSpanDialog.show(childFragmentManager,mTwoSpanDialog.dialogTag)
                }
                // Opens the row's extra link in WebActivity; a row without a link does nothing.
                R.id.extraLinkBg->{
                    mAdapter.getItem(position)?.let {
                        it.extraLink.let { extraLink->
                            extraLink?:return@setOnItemChildClickListener
                            startActivity(WebActivity::class.java, IntentEntry("url",extraLink.url))
                        }
                    }
                }
                // The approval request is sent and the toast shown at once, without waiting for a
                // result; the list is reloaded later through refreshApprove.
                R.id.licenceBtn->{
                    model.putApprove(mAdapter.getItem(position)?.id.toString())
                    toastSuccess("批准")
                }

                // Passes the row author's skin as the room id, plus the secret id, so the room
                // chooser can move this secret.
                R.id.moveBtn->{
                    mAdapter.getItem(position)?:return@setOnItemChildClickListener
                    startActivity(SecretChooseRoomActivity::class.java, IntentEntry("roomId","${mAdapter.getItem(position)?.user?.skin}"),IntentEntry("from","ManagerActivity")
                        ,IntentEntry("secretId","${mAdapter.getItem(position)?.id}"))
                }

                // Each picture slot opens the preview at its own index in the row's image list: 0,
                // 1 or 2.
                R.id.picFirst->{
                    toPreview(position,0)
                }
                R.id.picSecond->{
                    toPreview(position,1)
                }
                R.id.picThird->{
                    toPreview(position,2)
                }
            }
        }

        // The row's counters and its list position are packed into SecretParamWrap, so the detail
        // screen can return changed counters for the same row under request code 1002.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.let { secret->
                val wrap = SecretParamWrap(secret.numPraise,
                    secret.isPraised,
                    secret.numComment,
                    secret.isCommented,
                    secret.numClick,
                    secret.numPoint,secret.numReward,
                    position)
                startActivityForResult(SecretDetailActivity::class.java, 1002){
                    putExtra("id",secret.id.toString())
                    putExtra("from", mParent)
                    putExtra("itemWrap",wrap as Serializable)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 2001 for request 1002 is handled: the returned wrap's counters are copied
        // onto the row at wrap.position and only that row is redrawn.
        if (requestCode == 1002){
            when(resultCode){
                2001->{
                    data?.let {
                        val wrap = it.getSerializableExtra("itemWrap") as SecretParamWrap
                        val position = wrap.position
                        mAdapter.getItem(position)?.let {item->
                            item.isPraised = wrap.hasPraised
                            item.numPraise = wrap.praiseNum
                            item.numComment = wrap.commentNum
                            item.isCommented = wrap.hasComment
                            item.numReward = wrap.numReward
                            item.numPoint = wrap.numPoint
                            item.numClick = wrap.hotNum
                        }
                        mAdapter.refreshNotifyItemChanged(position)
                        log("wrap.hasPraised=${wrap.hasPraised}  wrap.praiseNum=${wrap.praiseNum}")
                    }
                }
            }
        }
    }

    /**
     * When the row is missing, the image list is null and is passed on as-is along with the index.
     */
    private fun toPreview(position:Int,index:Int){
        val list = mAdapter.getItem(position)?.images
        startActivity(PreviewPictureActivity::class.java) {
            putExtra("index",index)
            putStringArrayListExtra("images",list)
        }
    }

    /**
     * Tells the adapter there are no further pages to load.
     */
    override fun loadEnd() {
        mAdapter.loadMoreEnd()
    }

    /**
     * Appends a page below the current rows, while injectSecrets replaces them all.
     */
    override fun loadSecrets(t: ArrayList<SecretResponse>) {
        mAdapter.addData(t)
    }

    override fun loadCompleted() {
        mAdapter.loadMoreComplete()
    }

    override fun closeLoadMore() {
        mAdapter.setEnableLoadMore(false)
    }

    override fun openLoadMore() {
        mAdapter.setEnableLoadMore(true)
    }


    /**
     * Each call builds one pinned header, and a call with index 0 first clears old headers and
     * mHeadSecrets, so calls must run with index 0 to size-1 in order. Example: with size 3,
     * indexes 0, 1 and 2 are added and only index 2 hides its bottom line.
     */
    override fun addHeadView(rootSecret: SecretResponse, index: Int,size:Int) {
        context?.let {
            if (index == 0){
                mHeadSecrets.clear()
                mAdapter.removeAllHeaderView()
            }
            mHeadSecrets.add(rootSecret)
            val view = LayoutInflater.from(it)
                .inflate(R.layout.head_secret_list_topping, null)
            val tvContent = view.findViewById<TextView>(es.dmoral.toasty.R.id.content)
            val bottom = view.findViewById<View>(R.id.bottomLine)
            if (index == size-1){
                bottom.visibility = View.GONE
            }
            tvContent.text = rootSecret.content
            view.setOnClickListener {
                // The click reads mHeadSecrets at this header's index, which stays aligned because
                // headers and the list are cleared together at index 0.
                startActivity(SecretDetailActivity::class.java, IntentEntry("id",mHeadSecrets[index].id.toString()))
            }
            mAdapter.addHeaderView(view)
        }
    }

    /**
     * Scrolls to the top before replacing the data, so a new result set shows from its first row.
     */
    override fun injectSecrets(t: List<SecretResponse>) {
        requireView().findViewById<RecyclerView>(R.id.secretsRecycler)?.scrollToPosition(0)
        mAdapter.setNewData(t)
    }

    override fun refreshCompleted() {
        // Stops the refresh spinner only when it is currently showing.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null){
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    override fun hasReport() {
        toastSuccess("举报成功")
        // A reported secret is taken off the list at the stored row index.
        mAdapter.remove(mPositionToOperateDialog)
    }

    /**
     * The secretId argument is not used; the row at mPositionToOperateDialog is removed.
     */
    override fun recyclerViewRemove(secretId: String) {
        mAdapter.remove(mPositionToOperateDialog)
    }

    override fun hasExtendSecret() {
        toastSuccess("推广成功")
    }

    /**
     * After an approval the whole list is reloaded with the current subtype.
     */
    override fun refreshApprove() {
        getCurrentData()
    }

    /**
     * Works like a row tap, but also passes the comment id and a lookGodComment flag so the detail
     * screen opens at that comment.
     */
    override fun onGodCommentClickListener(id: String, commentId: String,itemWrap: SecretParamWrap) {
        startActivityForResult(SecretDetailActivity::class.java, 1002){
            putExtra("id",id)
            putExtra("commentId",commentId)
            putExtra("itemWrap",itemWrap as Serializable)
            putExtra("from", mParent)
            putExtra("lookGodComment",true)
        }
    }

    /**
     * Each dialog action reads the item at mPositionToOperateDialog when it runs, not when the
     * dialog was set up.
     */
    private fun initOperateSecretDialog(){
        mOperateSecretDialog.setDialogAdapter(object : OperateSecretDialogAdapter{
            override fun cancel() {}

            override fun report() {
                mReportSecretDialog.show(childFragmentManager,mReportSecretDialog.dialogTag)
            }

            override fun block() {
                startActivity(BlockActivity::class.java, IntentEntry("userId","${(mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.user?.id}"),
                    IntentEntry("userName","${(mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.user?.name}")
                    )
            }

            override fun changeTopStatus() {
                toastSuccess("置顶")
            }

            override fun del() {
                model.delSecret((mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.id.toString())
            }

            // mTextConfirmDialog is shared by body and extend, so its title, text, button and
            // listener are set again before each show; otherwise the last action's listener would
            // run.
            override fun body() {
                mTextConfirmDialog.setMTitle("购买护体")
                mTextConfirmDialog.setMContent("您愿意花费50积分购买护体吗？")
                mTextConfirmDialog.setMConfirmText("护体")
                mTextConfirmDialog.setConfirmListener {
                    model.putProtectSecret((mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.id.toString(),
                        ProtectSecretRequest(true))
                }
                mTextConfirmDialog.show(childFragmentManager,mTextConfirmDialog.dialogTag)
            }

            override fun extend() {
                mTextConfirmDialog.setMTitle("购买推广")
                mTextConfirmDialog.setMContent("确定要消耗 488 积分推广这条信息吗？")
                mTextConfirmDialog.setMConfirmText("推广")
                mTextConfirmDialog.setConfirmListener {
                    model.putExtendSecret((mAdapter.getItem(mPositionToOperateDialog) as SecretResponse?)?.id.toString(),
                        ExtendSecretRequest(true))
                }
                mTextConfirmDialog.show(childFragmentManager,mTextConfirmDialog.dialogTag)
            }

        })
    }

    /**
     * Adds a label to the row's labels, creating the list when it is null, then redraws that row.
     */
    override fun hasProtectSecret() {
        if (mAdapter.getItem(mPositionToOperateDialog) != null){
            if (mAdapter.getItem(mPositionToOperateDialog)?.labels != null){
                mAdapter.getItem(mPositionToOperateDialog)?.labels?.add(LabelAndClass("护"))
            }else {
                mAdapter.getItem(mPositionToOperateDialog)?.labels = arrayListOf(LabelAndClass("护"))
            }
        }
        mAdapter.refreshNotifyItemChanged(mPositionToOperateDialog)
    }

    private fun initHomeRecycler() {
        requireView().findViewById<RecyclerView>(R.id.secretsRecycler).apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
            layoutManager = mLinearLayoutManager?:LinearLayoutManager(mContext)
            addItemDecoration(HomeRecyclerDecoration())
        }
        // Scrolling to the end asks the view model for the next page with loadHomeDataByTab.
        mAdapter.setOnLoadMoreListener({ model.loadHomeDataByTab() }, requireView().
                findViewById(R.id.secretsRecycler))

    }

    /**
     * If the first fully visible row is past 15, the list jumps to row 15 first, so the smooth
     * scroll to the top covers at most 15 rows. Example: at row 80 it jumps to 15 and then
     * animates to 0. It then shows the spinner and reloads through model.timer(500).
     */
    fun startRefresh(){
        requireView().findViewById<RecyclerView>(R.id.secretsRecycler).apply {
            val layoutManager = layoutManager as LinearLayoutManager
            if (layoutManager.findFirstCompletelyVisibleItemPosition()>15){
                requireView().findViewById<RecyclerView>(R.id.secretsRecycler).scrollToPosition(15)
            }
            requireView().findViewById<RecyclerView>(R.id.secretsRecycler).smoothScrollToPosition(0)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
                isRefreshing = true
            }
            model.timer(500){
                getCurrentData()
            }
        }
    }

    override fun injectFilter(e: FilterPointExtra) {
        currentFilter = e.filter
    }

    /**
     * A SecretListFragmentEvent is acted on only when its parent matches mParent; flag 16 stores
     * its subtype and reloads. A String payload carries no parent, so every subscribed instance
     * handles flag 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent){
        when(event.any){
            is SecretListFragmentEvent -> {
               (event.any as SecretListFragmentEvent?)?.let {
                   if (it.parent == mParent){
                       when(event.flag){
                           16 -> {
                               mSubtype = it.subtype
                               getCurrentData()
                           }
                       }
                   }
                }
            }

            is String->{
                when(event.flag){
                    1->{
                        // Keep only the first 10 items before refreshing
                        if (mAdapter.data.size>10){
                            // Example: with 25 rows, the adapter is reset to rows 0 to 9 before
                            // startRefresh scrolls back.
                            mAdapter.setNewData(mAdapter.data.subList(0,10))
                        }
                        startRefresh()
                    }
                }
            }
        }
    }


    /**
     * Reloads with mSubtype unchanged. The public overload below also replaces mSubtype, and
     * getCurrentDataByKw keeps it but adds a keyword.
     */
    private fun getCurrentData() {
       model.getHomeDataByTab(mSubtype)
    }

    fun getCurrentData(subType:String,kw:String = ""){
        mSubtype = subType
        model.getHomeDataByTab(mSubtype,kw)
    }

    fun getCurrentDataByKw(kw:String = ""){
        model.getHomeDataByTab(mSubtype,kw)
    }

    /**
     * Sets all four adapter display flags together, and any flag not passed goes back to false.
     * Example: changeAdapterStatus(hasDeleted = true) clears the other three.
     */
    fun changeAdapterStatus(isWaitingForLicence:Boolean=false,isWaitingForVerify:Boolean=false,hasDeleted:Boolean=false,toReported:Boolean=false){
        mAdapter.isWaitingForLicence = isWaitingForLicence
        mAdapter.hasDeleted = hasDeleted
        mAdapter.toReported = toReported
        mAdapter.isWaitingForVerify = isWaitingForVerify
    }

}
