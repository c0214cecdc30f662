/*
 * Crops a source bitmap into a circular cache and paints that cache onto any canvas at a chosen
 * size and place. Callers set a source with setSource, may pick which part of it fills the circle
 * with setGravity, and then call build. The position and radius setters affect only later draw
 * calls, while a new source or gravity takes effect only after build runs again. The public
 * methods other than release share one lock, and release recycles both the source and the cache.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class CircleBitmapUtil {
    public static final int GR_CENTER = 1;//图片中心
    public static final int GR_START = 2;//图片左上角
    public static final int GR_END = 3;//图片右下角

    //原始图片
    private Bitmap sourceBitmap;
    /**
     * Width and height are captured in setSource so build can size the circle without asking the
     * bitmap again.
     */
    private int sourceWidth;
    private int sourceHeight;

    //图片位置
    private int mGr = GR_CENTER;

    //圆形缓存
    private Bitmap mBitmap;
    /**
     * Radius of the cached circle in source pixels, which build resets to half the shorter source
     * side.
     */
    private int cacheRadius = 100;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    //圆心位置和绘制半径
    private float posX = 0;
    private float posY = 0;
    private int drawRadius = 100;

    private Matrix mMatrix;

    public CircleBitmapUtil() {
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMatrix = new Matrix();
    }

    /**
     * 构建或更新circleBitmap，依赖于原始图片
     */
    public synchronized void build() {
        //--- 依赖于原始图，未设置时直接返回
        if (sourceBitmap == null) {
            return;
        }

        // Example: a 400x300 source gives 150, so the cache is 300x300. A source with a side under
        // 2 pixels gives 0, a size that createBitmap rejects.
        cacheRadius = Math.min(sourceWidth, sourceHeight) / 2;

        // The old cache is recycled before it is replaced, so repeated build calls do not hold two
        // cache bitmaps.
        if (mBitmap != null) mBitmap.recycle();
        mBitmap = null;
        mCanvas = null;

        mBitmap = Bitmap.createBitmap(cacheRadius * 2, cacheRadius * 2, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        if (mPath == null) {
            mPath = new Path();
        }
        mPath.reset();
        mPath.addCircle(cacheRadius, cacheRadius, cacheRadius, Path.Direction.CW);
        // Clipping to the circle before drawing leaves every pixel outside it transparent in the
        // ARGB_4444 cache.
        mCanvas.clipPath(mPath);
        int tmpX, tmpY;

        switch (mGr) {
            case GR_START: {//左上角
                tmpX = 0;
                tmpY = 0;
                mCanvas.drawBitmap(sourceBitmap, tmpX, tmpY, mPaint);
            }
            break;
            case GR_END: {// 右下角
                // The negative offset lines up the source's bottom-right corner with the cache's;
                // for a 400x300 source the offsets are (100, 0).
                tmpX = sourceWidth - cacheRadius * 2;
                tmpY = sourceHeight - cacheRadius * 2;
                mCanvas.drawBitmap(sourceBitmap, -tmpX, -tmpY, mPaint);
            }
            break;
            default: {//居中
                // For the 400x300 source, tmpX = (400 - 300) / 2 = 50 and tmpY = 0, so drawing at
                // (-50, 0) puts the middle 300 columns inside the circle.
                tmpX = (sourceWidth - cacheRadius * 2) / 2;
                tmpY = (sourceHeight - cacheRadius * 2) / 2;
                mCanvas.drawBitmap(sourceBitmap, -tmpX, -tmpY, mPaint);
            }
            break;
        }

    }

    /**
     * 根据设置，绘制cirecleBitmap
     *
     * @param canvas
     */
    public synchronized void draw(Canvas canvas) {
        // After release the cache is null, so this returns without painting.
        if (canvas == null || mBitmap == null) return;
        //--- Matrix的应用，使得圆为随意大小+随意位置
        mMatrix.reset();
        //先平移
        mMatrix.postTranslate(posX, posY);
        //后缩放
        mMatrix.preScale((float) drawRadius / cacheRadius, (float) drawRadius / cacheRadius);

        canvas.drawBitmap(mBitmap, mMatrix, null);
    }

    public synchronized void setSource(Bitmap source) {
        if (source == null) return;
        // This object owns the source. A different earlier source is recycled here, so callers
        // must not use it afterwards, while passing the same bitmap again keeps it.
        if (sourceBitmap != null && sourceBitmap != source && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        sourceBitmap = source;
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
    }

    public synchronized void setGravity(int graFlag) {
        // Any flag outside 1 to 3, such as 0 or 4, falls back to centring.
        if (graFlag < GR_CENTER || graFlag > GR_END) {
            mGr = GR_CENTER;
        } else {
            mGr = graFlag;
        }
    }

    public synchronized void setCircleRadius(int radius) {
        this.drawRadius = radius;
    }

    public synchronized void setCirclePosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void release() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {//源图释放
            sourceBitmap.recycle();
        }

        if (mCanvas != null) {//缓存释放
            // Detaches the cache from the canvas before the bitmap is recycled below.
            mCanvas.setBitmap(null);
            mCanvas = null;
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        sourceBitmap = null;
        mBitmap = null;
        mCanvas = null;
        mMatrix = null;

    }
}
