/*
 * Supplies one zoomable PhotoView per URL in images, loading each through ImageLoader. Taps and
 * long presses are passed to callbacks that the owning screen sets. Each view is added to the
 * container and returned as the page key, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package com.branoto.mm.view.secret.preview.picture

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader

class PreviewPictureAdapter(val mContext: Context) : PagerAdapter() {

    /**
     * getCount reads this list, so the pager must be told of changes made after it is attached.
     */
    var images = arrayListOf<String>()
    var picClicked: () -> Unit = {}
    var picLongClicked: (Int) -> Unit = {}

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val img = PhotoView(mContext)
        ImageLoader.load(mContext, ImageConfigImpl.Builder {
            imageView { img }
            url { images[position] }
        }.build(), true)
        img.setOnClickListener {
            picClicked()
        }
        img.setOnLongClickListener {
            picLongClicked(position)
            // Returning true consumes the long press, so the click callback does not also fire.
            true
        }

        container.addView(img)
        return img
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
