/*
 * Shows full-size pictures in a swipeable pager, taking their URLs from the "images" intent extra.
 * initView turns each URL into its full version, fills PreviewPictureAdapter, and then attaches it
 * to the ViewPager. The title bar shows "page/total", set for the starting "index" extra and on
 * each page change. A tap on a picture closes the screen. A long press opens a dialog, and its
 * first entry reloads the current page as a bitmap through Glide and saves it to the gallery.
 */
package com.branoto.mm.view.secret.preview.picture

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.single.NormalSingleDialog
import com.branoto.mm.helper.utils.FileHelper
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth
import com.branoto.mm.view.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.activity_preview_picture.*

/**
 *@description 预览图片
 */
class PreviewPictureActivity : BaseActivity(),
    PreviewPicturePresenter {

    // Built with the activity as context, but empty until initView fills images.
    val mAdapter = PreviewPictureAdapter(this)

    // Lazy, so the dialog is only built on the first long press.
    val mNormalSingleDialog by lazy {
        NormalSingleDialog().apply {
            hideTitle()
            setData(arrayListOf("保存在相册", "取消"))
            setDecoration(DecorationVerticalLastMoreWidth())
            setOnSingleListener(object : SingleDialogClickListener {
                override fun onSingleClick(position: Int) {
                    // 0 saves the shown picture to the gallery; 取消 needs nothing, the dialog
                    // closes itself.
                    when (position) {
                        0 -> saveShownPicture()
                        else -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * Saves the picture of the current page to the gallery and says whether it worked.
     */
    private fun saveShownPicture() {
        // The image comes from viewpager.currentItem, so the page on screen is saved; the position
        // handed to picLongClicked is not used here.
        Glide.with(this).asBitmap().load(mAdapter.images[viewpager.currentItem])
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The name is "mm_" plus the millisecond clock, so each save gets its own
                    // name; the Boolean result picks the success or failure toast.
                    if (FileHelper.saveBitmapToGallery(this@PreviewPictureActivity, resource, "mm_${System.currentTimeMillis()}", "海鳗图片")) {
                        toastSuccess("保存在相册")
                    } else {
                        toastError("保存失败")
                    }
                }

                // Nothing to release, because the bitmap is passed to the saver as soon as it is
                // ready.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private val model = PreviewPictureViewModel(this)

    override fun getModel(): PreviewPictureViewModel = model

    override fun getLayoutId(): Int = R.layout.activity_preview_picture

    override fun initView() {
        // If the extra is missing, the list is empty and the pager shows no pages.
        val images = intent.getStringArrayListExtra("images") ?: arrayListOf()
        val realImages = arrayListOf<String>()
        images.forEach {
            // A URL such as ".../a.jpg/small" becomes ".../a.jpg"; URLs without that suffix pass
            // through unchanged.
            val realImage = it.removeSuffix("/small")
            realImages.add(realImage)
            log(realImage)
        }
        // Filled before the adapter is attached at the assignment below, so the pager reads the
        // full count from the start.
        mAdapter.images.addAll(realImages)
        mAdapter.picClicked = { finishThis() }
        mAdapter.picLongClicked = {
            mNormalSingleDialog.show(supportFragmentManager, mNormalSingleDialog.getDialogTag())
        }

        viewpager.adapter = mAdapter
        viewpager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so the third of five pages shows "3/5".
                titleBar.setTitle("${position + 1}/${mAdapter.count}")
            }
        })
        // 第 position 个图片
        val position = intent.getIntExtra("index", -1)
        // The title is set here as well, because selecting the page already shown (index 0) fires
        // no onPageSelected; with no index, the title stays unset.
        if (position != -1) {
            viewpager.setCurrentItem(position, false)
            titleBar.setTitle("${position + 1}/${mAdapter.count}")
        }
    }

    override fun loadData(isRefresh: Boolean) {
    }

    override fun shouldStatusBarContentDark(): Boolean {
        return false
    }

}
