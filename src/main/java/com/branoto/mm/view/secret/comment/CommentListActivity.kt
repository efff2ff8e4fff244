/*
 * Shows a list of comments and lets the user open, search, page through, delete or resolve them,
 * with the list's source set by the "from" intent extra. The activity acts as the
 * CommentListPresenter for CommentListViewModel. It sends requests to the model, and the model
 * calls back injectComments for a fresh list, loadComments, loadMoreCompleted or loadEnd for
 * paging, and deleteSuccess or ignoreSuccess after an action. A row action stores
 * clickedItemPosition before its dialog opens, and the success callbacks remove the row at that
 * position.
 */
package com.branoto.mm.view.secret.comment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth
import com.branoto.mm.remote.api.response.comment.Comment
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import kotlinx.android.synthetic.main.activity_comment_list.*

class CommentListActivity : BaseActivity(), CommentListPresenter {
    // Each value is compared against the "from" extra: it selects the title in initTitle and, for
    // FROM_MINE and FROM_REPORTED, what the row's action button does.
    val FROM_MINE = "mine"
    val FROM_RECEIVE = "related"
    val FROM_REPORTED = "ata"
    // The model gets this activity as its presenter, so its results come back through the
    // overridden callbacks below.
    private val model = CommentListViewModel(this)
    var from: String = ""
    val mAdapter = CommentListAdapter()
    override fun loadMoreCompleted() {
        mAdapter.loadMoreComplete()
    }

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val comment = mAdapter.getItem(position)
            startActivity(SecretDetailActivity::class.java, IntentEntry("id", comment?.postId.toString()),
                IntentEntry("commentId", comment?.id.toString()))
        }
        mAdapter.setOnLoadMoreListener({
            // Uses the id of the item at itemCount - 2 as the "point" paging cursor. With the
            // load-more footer counted in itemCount and no header, this is the last loaded
            // comment: 20 comments plus the footer give 21, which reads index 19.
            val comment = mAdapter.getItem(mAdapter.itemCount - 2)
            val previousMap = HashMap<String, String>()
            // If there is no item there, previousMap stays empty and the request goes out without
            // a cursor.
            comment?.let {
                previousMap["point"] = comment.id.toString()
            }
            model.loadCommentList(from, topSearch.getKeyword(), previousMap)
        },recyclerView)

        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Only the tvAction child reacts, and rows opened with FROM_RECEIVE do nothing.
                if(view?.id == R.id.tvAction){
                    if(from == FROM_MINE){
                        mConfirmDialog.setMContent("断开关联？")
                        mConfirmDialog.setConfirmListener{

                        }
                        // Records the row so the dialog callbacks and deleteSuccess know which
                        // item to act on.
                        clickedItemPosition = position
                        mConfirmDialog.show(supportFragmentManager,mConfirmDialog.getDialogTag())

                    }else if(from == FROM_REPORTED){
                        clickedItemPosition = position
                        // Reported comments get the list of handling options in place of a yes/no
                        // confirmation.
                        mSingleListDialog.show(supportFragmentManager,mConfirmDialog.getDialogTag())
                    }

                }
            }
        })
        // Pull-to-refresh reloads with the current keyword, and injectComments turns the spinner
        // off when the data arrives.
        swipeRefresh.setOnRefreshListener {
            model.getCommentList(from, topSearch.getKeyword())
        }


    }

    override fun getLayoutId(): Int = R.layout.activity_comment_list
    override fun loadData(isRefresh: Boolean) {}

    override fun initView() {
        initTitle()
        initTopSearch()
        initRecyclerView()
        appBar.setExpanded(false)
    }

    private fun initTopSearch() {
        topSearch.setAdapter(object : TopSearchView.SearchViewAdapter{
            override fun onSearchActionListener(keyword: String) {
                model.getCommentList(from, keyword)
                closeKeyBoard()
            }

            override fun onDelClickListener() {
                // Clearing the search reloads the list without a keyword.
                model.getCommentList(from)
            }

            override fun onSearchViewNotEmpty(content: String) {
            }

            override fun onSearchViewIsEmpty() {
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen resumes, so returning from the detail screen refreshes the
        // list. initView has already set from by this point.
        model.getCommentList(from)
    }

    // Built on first use. Confirming sends the adapter's getItemId for clickedItemPosition to
    // deleteComment.
    private val mConfirmDialog by lazy { val dialog = TextConfirmDialog()
        dialog.setMContent("确定删除此条评论吗？")
        dialog.setConfirmListener {
            model.deleteComment(mAdapter.getItemId(clickedItemPosition).toString())
        }
        dialog }
    // This is built during construction, not lazily, so it reads model.getOptions() at that time; model
    // must stay declared above it.
    private val mSingleListDialog :SingleListDialog<ReportedCommentOption> = {
        val dialog = SingleListDialog<ReportedCommentOption>()
        dialog.hideTitle()
        dialog.setData(model.getOptions())
        dialog.setDecoration(DecorationVerticalLastMoreWidth())
        dialog.setOnSingleListener(object : SingleDialogClickListener{
            override fun onSingleClick(position: Int) {
                val comment = mAdapter.getItem(clickedItemPosition)
                comment?.let {
                    // position indexes the options from model.getOptions(). 0 deletes the comment,
                    // 1 deletes it with the extra argument "d1", and 2 keeps it and ignores the
                    // report.
                    when(position){
                        0 -> {
                            //删除
                            model.deleteComment(it.id.toString())
                        } 1 -> {
                        model.deleteComment(it.id.toString(),"d1")
                        }2 -> {
                        //保持原样
                        model.ignoreReport(it.id)
                        }
                    }
                }
            }
        })
        dialog
    }()

    override fun onDestroy() {
        super.onDestroy()

    }

    // Stays -1 until a row action is clicked.
    var clickedItemPosition = -1


    private fun initRecyclerView() {
        recyclerView.adapter = mAdapter
        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
    }

    private fun initTitle() {
        from = intent.getStringExtra("from")
        // An unmatched value leaves the title bar unchanged.
        if(from == FROM_MINE){
            titleBar.setTitle("我的评论")
            titleBar.setLeftTv("我的")
        }else if(from == FROM_RECEIVE){
            titleBar.setTitle("收到的评论")
            titleBar.setLeftTv("返回")
        }else if(from == FROM_REPORTED){
            titleBar.setTitle("被举报的评论")
            titleBar.setLeftTv("返回")
        }
    }

    override fun injectComments(commentList: MutableList<Comment>) {
        // Replaces the whole list, which serves both the first load and later reloads.
        mAdapter.setNewData(commentList)
        if(swipeRefresh.isRefreshing){
            swipeRefresh.isRefreshing = false
        }
    }

    override fun loadEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadComments(commentList: MutableList<Comment>) {
        // Ends the loading state before appending the next page.
        if(mAdapter.isLoading){
            mAdapter.loadMoreComplete()
        }
        mAdapter.addData(commentList)
    }

    override fun deleteSuccess() {
        // Removes the row whose action was confirmed. This relies on clickedItemPosition still
        // pointing at that row when the callback arrives.
        mAdapter.remove(clickedItemPosition)
        when {
            from == FROM_MINE -> {
                val event = BaseEvent()
                // Posts a BaseEvent with flag 23 so that event-bus subscribers to that flag are
                // told about the removal.
                event.flag = 23
                EventBusUtil.post(event)

            }
            from == FROM_REPORTED -> {
            }
        }
    }

    override fun ignoreSuccess() {
        mAdapter.remove(clickedItemPosition)
    }

}
