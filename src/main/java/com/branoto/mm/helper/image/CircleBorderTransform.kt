package com.branoto.mm.helper.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import java.security.MessageDigest

import jp.wasabeef.glide.transformations.BitmapTransformation

/**
 * 这里使用的是bitmap需要变换，所以这里继承的是BitmapTransform
 */
class CircleBorderTransform(private val borderWidth: Float, private val borderColor: Int) :
    BitmapTransformation() {
    /**
     * Instances are equal and write the same cache key only when border width and colour match.
     */
    private val ID = javaClass.name
    private val mBorderPaint: Paint = Paint()

    init {
        mBorderPaint.color = borderColor
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.isAntiAlias = true
        mBorderPaint.strokeWidth = borderWidth
        mBorderPaint.isDither = true
    }

    override fun transform(
        context: Context,
        bitmapPool: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        // outWidth and outHeight are ignored. The result is a square as wide as the source's
        // shorter side.
        return circleCrop(bitmapPool, bitmap)
    }


    /**
     * create circle image from the bitmap
     */
    private fun circleCrop(bitmapPool: BitmapPool, source: Bitmap): Bitmap {
        //get the size of circle image
        val min = Math.min(source.width, source.height)
        //get the left point when get a square image
        val dx = (source.width - min) / 2
        // A 300x200 source gives min 200, dx 50 and dy 0, which takes the centred 200x200 square.
        val dy = (source.height - min) / 2

        val squared = Bitmap.createBitmap(source, dx, dy, min, min)
        //get the result bitmap
        val result = bitmapPool.get(min, min, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(
                min, min, Bitmap.Config.ARGB_8888)

        /**
         * 用画布来画，只能获取一张图片的形状来变成有形状的图片，比如这里是一个圆的
         * 本身bitmap是矩形的，但是画出来的图片是圆的
         */
        //painting the circle image with square image
        val canvas = Canvas(result)

        //设置画笔属性（圆环，颜色）,将正方形的图片偏移到画布上
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // With min 200, the centre and radius are both 100.
        val r = min / 2f

        //DrawCircle一个圆形形状的图片
        canvas.drawCircle(r, r, r, paint)
        // A stroke is centred on its path, so the radius is cut by half the width to keep the ring
        // inside the bitmap. With r 100 and width 8, the ring spans 92 to 100. It is drawn after
        // the image so it covers the edge.
        canvas.drawCircle(r, r, r - borderWidth / 2, mBorderPaint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + borderWidth + borderColor).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleBorderTransform && other.borderWidth == borderWidth &&
                other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }
}
