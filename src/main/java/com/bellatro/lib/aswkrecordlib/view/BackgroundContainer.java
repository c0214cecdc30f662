/*
 * Lays out up to five movable, scalable image views over numbered pages and keeps each page's
 * images in memory as PreparePageBean records. mPageItemsMap maps a page number to its beans, and
 * slot i of mImageItemArray shows bean i of the current page; insert, replace and remove keep the
 * two aligned by index. A page change first copies each view's position, scale, angle and size
 * back into the beans and locks them, then rebuilds the slots from the target page's beans. The
 * touched view is tracked as mCurrentId. Snapshots of the whole container are written as PNG files
 * on one background thread, and their paths are handed to the IBgContainerListener.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.bean.PreparePageBean;
import com.bellatro.lib.aswkrecordlib.util.FileUtile;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundContainer extends RelativeLayout {

    /**
     * Sizes the slot array and caps the number of images per page; canInsertToPage compares a
     * page's list size against it.
     */
    private final int MAX_CHILD_ITEM_COUNT = 5;
    private final int MIN_CHILD_ITEM_COUNT = 0;

    /**
     * Key into mPageItemsMap for the page being shown. setCurrentPage changes it without reloading
     * the slots.
     */
    private int mCurrentPage = 0;
    /**
     * Slot index of the touched image, or -1 when nothing is selected. Page jumps and removals
     * reset it to -1.
     */
    private int mCurrentId = -1;
    private IBgContainerListener mIBgContainerListener;

    /**
     * Slot views are reused across pages: slot i displays bean i of the current page, and unused
     * slots are hidden rather than removed.
     */
    private TouchImageView[] mImageItemArray = new TouchImageView[MAX_CHILD_ITEM_COUNT];
    /**
     * removePage treats size minus one as the highest page key, which holds while the keys run
     * from 0 without gaps.
     */
    private LinkedHashMap<Integer, List<PreparePageBean>> mPageItemsMap = new LinkedHashMap<Integer, List<PreparePageBean>>();

    public BackgroundContainer(Context context) {
        this(context, null);
    }

    public BackgroundContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BackgroundContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Seeds page 0 with an empty list so the first page exists before any jump.
        mPageItemsMap.put(mCurrentPage, new ArrayList<PreparePageBean>());

    }


    /**
     * Places each visible slot view at its own image padding offset with its image's width and
     * height, instead of using RelativeLayout rules. The loop count comes from getChildCount, but
     * views are read from the slot array by index, not through getChildAt.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TouchImageView child = mImageItemArray[i];
            if (child != null && child.getVisibility() != View.GONE) {

                child.layout(child.getImagePaddingLeft(), child.getImagePaddingTop(), child.getImagePaddingLeft() + child.getImageWidth(), child.getImagePaddingTop() + child.getImageHeight());

            }
        }
    }


    /**
     * 设置当前页码
     *
     * @param page
     */
    public void setCurrentPage(int page) {
        this.mCurrentPage = page;
    }

    /**
     * 判断当前页能否再插入图片
     *
     * @return
     */
    public boolean canInsertToPage() {
        if (mPageItemsMap.isEmpty() || !mPageItemsMap.containsKey(mCurrentPage)) {
            return true;
        }
        List<PreparePageBean> pagePaths = mPageItemsMap.get(mCurrentPage);
        if (pagePaths == null || pagePaths.size() < MAX_CHILD_ITEM_COUNT) {
            return true;
        }
        return false;
    }

    /**
     * @param path 图片路径
     */
    public boolean insertImageToPage(String path) {

        if (TextUtils.isEmpty(path)
                || !canInsertToPage()) {
            return false;
        }

        List<PreparePageBean> pagePaths = null;
        if (mPageItemsMap.containsKey(mCurrentPage)) {
            pagePaths = mPageItemsMap.get(mCurrentPage);
        }
        if (pagePaths == null) {
            pagePaths = new ArrayList<PreparePageBean>();
            mPageItemsMap.put(mCurrentPage, pagePaths);
        }

        PreparePageBean bean = new PreparePageBean();
        bean.setRealPath(path);
        bean.setLocked(false);
        bean.setWidth(getMeasuredWidth());
        bean.setHeight(getMeasuredHeight());

        pagePaths.add(bean);
        setImageSource(pagePaths.size() - 1, path, false);
        return true;
    }

    /**
     * Swaps the selected image's file in place. The bean keeps its index and saved geometry but is
     * unlocked. The old view is detached and its slot nulled, so setImageSource builds a fresh
     * view for the new file.
     */
    public boolean replaceImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final int position = mCurrentId;
        if (position == -1 || !mPageItemsMap.containsKey(mCurrentPage)) {
            return false;
        }

        List<PreparePageBean> pagePaths = mPageItemsMap.get(mCurrentPage);
        PreparePageBean bean = pagePaths.get(position);
        if (bean == null) {
            return false;
        }
        bean.setRealPath(path);
        bean.setLocked(false);

        TouchImageView view = mImageItemArray[position];
        view.setImageBitmap(null);
        removeView(view);
        mImageItemArray[position] = null;

        setImageSource(position, path, false);
        return true;
    }

    /**
     * Turns each slot's image center into top-left margins: a center x of 300 with width 200 gives
     * a left margin of 200. Halving the size uses integer division.
     */
    private void setItemsLocation() {
        for (int i = 0; i < mImageItemArray.length; i++) {
            TouchImageView view = mImageItemArray[i];
            if (view == null) continue;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            PointF center = view.getImageCenterPoint();
            final int vWidth = view.getImageWidth();
            final int vHeight = view.getImageHeight();
            layoutParams.leftMargin = (int) (center.x - vWidth / 2);
            layoutParams.topMargin = (int) (center.y - vHeight / 2);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Deletes the selected image from both the slot array and the page list. It returns false when
     * nothing is selected, when the page has no entry, or when the index is past the end of the
     * list.
     */
    public boolean removeImage() {
        final int position = mCurrentId;
        if (position == -1) {
            return false;
        }
        if (!mPageItemsMap.containsKey(mCurrentPage)) {
            return false;
        }
        List<PreparePageBean> pagePaths = mPageItemsMap.get(mCurrentPage);
        if (pagePaths.isEmpty() || pagePaths.size() - 1 < position) {
            return false;
        }


        TouchImageView view = mImageItemArray[position];
        view.setVisibility(View.GONE);
        view.setImageBitmap(null);

        // Removing the last bean just empties its slot. Otherwise every later slot moves down one:
        // removing slot 1 of 4 moves slots 2 and 3 to 1 and 2, and their ids and tags are
        // rewritten to match the new slot index.
        if (position == pagePaths.size() - 1) {
            mImageItemArray[position] = null;
        }
        else {
            // 后面的图片依次前移一位
            for (int i = position; i < mImageItemArray.length - 1; i++) {
                mImageItemArray[i] = mImageItemArray[i + 1];
                if (mImageItemArray[i] != null) {
                    mImageItemArray[i].setId(i);
                    mImageItemArray[i].setTag(i);
                }
            }
            mImageItemArray[mImageItemArray.length - 1] = null;
        }

        removeView(view);
        // Removing from the list shifts the beans down the same way the slots were shifted, so
        // bean i still matches slot i.
        pagePaths.remove(position);
        mCurrentId = -1;


        // A snapshot is taken only when the listener asks for saving, and its path is handed over
        // before the file is written.
        if (mIBgContainerListener != null && mIBgContainerListener.isNeedSave()) {
            String path = saveDrawCache();
            mIBgContainerListener.savePageFilePath(path);
        }

        return true;
    }

    /**
     * 显示图片
     *
     * @param position
     * @param path
     */
    public void setImageSource(int position, String path, boolean changPage) {
        TouchImageView view = mImageItemArray[position];
        if (view == null) {
            view = new TouchImageView(getContext());
            view.setOnTouchListener(new BackgroundTouchListener());
            view.setScaleType(ImageView.ScaleType.MATRIX);

            ViewGroup.LayoutParams params = new LayoutParams(getWidth(), getHeight());
            view.setLayoutParams(params);
            addView(view);
        }

        view.setTag(position);
        view.setId(position);
        mImageItemArray[position] = view;

        view.setImageBitmap(null);

        if (!changPage) {
            view.setIsInsertNew(true);
        }
        ImageLoader.getInstance().displayImage("file://" + path,
                view, BaseData.getInstance().getImageOptions());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing on page 0. Otherwise it saves the current page, steps back one page and
     * reloads; jumpPage sends changePageDone.
     */
    public void upPage() {
        if (mCurrentPage >= 1) {
            if (mIBgContainerListener != null) {
                mIBgContainerListener.changePageStart();
            }

            saveLastPage(mCurrentPage);
            mCurrentPage--;
            jumpPage(mCurrentPage);
        }
    }

    /**
     * 下翻页
     */
    public void nextPage() {
        if (mIBgContainerListener != null) {
            mIBgContainerListener.changePageStart();
        }

        saveLastPage(mCurrentPage);
        mCurrentPage++;
        jumpPage(mCurrentPage);
    }

    /**
     * 删除页
     */
    public void removePage() {
        if (mIBgContainerListener != null) {
            mIBgContainerListener.changePageStart();
        }

        if (mCurrentPage < mPageItemsMap.size() - 1) {
            // With contiguous keys, page minus one already exists, so put only replaces a value
            // during the iteration and never adds a key.
            for (Iterator<Integer> iter = mPageItemsMap.keySet().iterator(); iter.hasNext(); ) {
                int page = iter.next();
                List<PreparePageBean> pages = mPageItemsMap.get(page);
                if (page > mCurrentPage) {
                    if (mPageItemsMap.containsKey(page)) {
                        mPageItemsMap.put(page - 1, mPageItemsMap.get(page));
                    }
                }
            }
        }
        if (mPageItemsMap.containsKey(mPageItemsMap.size() - 1))
            mPageItemsMap.remove(mPageItemsMap.size() - 1);

        // Picks the page to show. Page 0 stays at 0, and an emptied map gets a fresh page 0 from
        // jumpPage. A removed last page falls back one: with pages 0 to 3 and page 3 current, the
        // size becomes 3, so page 2 is shown. Otherwise the same number now holds the page that
        // followed.
        if (mCurrentPage == 0) {
            jumpPage(mCurrentPage);
        } else if (mCurrentPage == mPageItemsMap.size()) {
            jumpPage(mCurrentPage - 1);
        } else if (mCurrentPage < mPageItemsMap.size()) {
            jumpPage(mCurrentPage < 1 ? 0 : mCurrentPage);
        }

        if (mIBgContainerListener != null) {
            mIBgContainerListener.changePageDone();
        }
    }

    /**
     * 跳转至指定页
     *
     * @param page
     */
    public void jumpToPage(int page) {
        if (mIBgContainerListener != null) {
            mIBgContainerListener.changePageStart();
        }

        saveLastPage(mCurrentPage);

        if (mCurrentPage == page) {
            if (mIBgContainerListener != null) {
                mIBgContainerListener.changePageDone();
            }
            return;
        }
        jumpPage(page);
    }

    /**
     * Switches to the given page, clears the selection, rebuilds slots 0 to n-1 from the page's n
     * beans, then hides and clears every higher slot. A page with two beans fills slots 0 and 1
     * and hides slots 2 to 4. An unknown page gets a new empty list, so all slots are hidden.
     */
    private void jumpPage(int page) {
        mCurrentPage = page;
        mCurrentId = -1;
        int index = 0;
        if (mPageItemsMap.containsKey(mCurrentPage)) {
            List<PreparePageBean> pages = mPageItemsMap.get(mCurrentPage);
            // index is the list size, so a slot whose bean is null is skipped but not hidden.
            index = (pages == null) ? 0 : pages.size();
            if (pages != null && !pages.isEmpty()) {
                for (int i = 0; i < pages.size(); i++) {
                    PreparePageBean bean = pages.get(i);
                    if (bean == null) {
                        continue;
                    }
                    // Gives the slot's view, created here if missing, the saved position, scale
                    // and angle before its image is reloaded.
                    TouchImageView view = mImageItemArray[i];
                    if (view == null) {
                        view = new TouchImageView(getContext());
                        view.setOnTouchListener(new BackgroundTouchListener());
                        view.setScaleType(ImageView.ScaleType.MATRIX);
                        view.setLayoutParams(new LayoutParams(getWidth(), getHeight()));
                        addView(view);
                        mImageItemArray[i] = view;
                    }
                    // changPage true below keeps restored images from being flagged as new
                    // inserts.
                    view.setRestoreBean(bean);
                    setImageSource(i, bean.getRealPath(), true);
                }
            }
        } else {
            mPageItemsMap.put(mCurrentPage, new ArrayList<PreparePageBean>());
        }

        //隐藏掉多余的不需要显示的图片
        for (int i = index; i < mImageItemArray.length; i++) {
            TouchImageView view = mImageItemArray[i];
            if (view != null) {
                view.setImageBitmap(null);
                view.setVisibility(View.GONE);
            }
        }

        if (mIBgContainerListener != null) {
            mIBgContainerListener.changePageDone();
        }
    }

    /**
     * 翻页保存上一页数据
     *
     * @param page 当前页
     */
    private boolean savePageData(int page) {
        boolean isChange = false;
        if (!mPageItemsMap.containsKey(page)) {
            return isChange;
        }
        List<PreparePageBean> pages = mPageItemsMap.get(page);
        for (int i = 0; i < pages.size(); i++) {
            PreparePageBean bean = pages.get(i);
            if (bean == null) {
                continue;
            }
            TouchImageView view = mImageItemArray[i];
            if (view == null) {
                continue;
            }
            PointF center = view.getCenterPoint();

            boolean xChanged = false;
            boolean yChanged = false;
            boolean sxChanged = false;
            boolean syChanged = false;
            boolean angChangd = false;
            boolean layoutChanged = false;

            if (center.x != bean.getX()) {
                xChanged = true;
                bean.setX(center.x);
            }

            if (center.y != bean.getY()) {
                yChanged = true;
                bean.setY(center.y);
            }

            if (view.getImageScaleX() != bean.getScaleX()) {
                sxChanged = true;
                bean.setScaleX(view.getImageScaleX());
            }

            if (view.getImageScaleY() != bean.getScaleY()) {
                syChanged = true;
                bean.setScaleY(view.getImageScaleY());
            }

            // Angles are stored modulo 360, so a view turned to 450 degrees is saved as 90. A
            // negative angle keeps its sign, so -90 stays -90.
            if (view.getImageDegree() % 360 != bean.getAngle()) {
                angChangd = true;
                bean.setAngle(view.getImageDegree() % 360);
            }

            if (bean.getWidth() != view.getImageWidth()
                    || bean.getHeight() != view.getImageHeight()) {
                layoutChanged = true;
                bean.setWidth(view.getImageWidth());
                bean.setHeight(view.getImageHeight());
            }

            // Locking does not depend on the change flags: every image with a path becomes locked
            // once its page is saved.
            if (bean.getRealPath() != null) {
                //save all images after turn page forward
                bean.setLocked(true);
            }

            if (xChanged || yChanged
                    || sxChanged || syChanged
                    || angChangd
                    || layoutChanged) {
                isChange = true;
            }

        }

        return isChange;
    }

    /**
     * Takes a snapshot only when some geometry changed and the listener wants saving. It then
     * makes every slot view non-editable, including slots that are hidden on this page.
     */
    private void saveLastPage(int page) {
        boolean isChange = savePageData(page);
        if (mIBgContainerListener != null && isChange) {
            if (mIBgContainerListener.isNeedSave()) {
                String path = saveDrawCache();
                mIBgContainerListener.savePageFilePath(path);
            }
        }

        for (int i = 0; i < mImageItemArray.length; i++) {
            TouchImageView view = mImageItemArray[i];
            if (view != null) {
                view.setEditable(false);
            }
        }
    }

    // 存储Bitmap对象的线程池
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 保存缓存Bitmap
     */
    public String saveDrawCache() {
        final String filePath = Constants.FILEPATH_CACHE + File.separator + FileUtile.fileTimeName() + ".png";
        final Bitmap bitmap = ScaleBitmapUtil.getViewBitmap(this, getContext());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ScaleBitmapUtil.saveBitmap2file(bitmap, filePath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
        return filePath;
    }

    /**
     * 旋转当前选中图片
     *
     * @param degree
     * @return
     */
    public boolean rotateImageItem(int degree) {
        final int position = mCurrentId;
        if (position == -1) {
            return false;
        }
        TouchImageView view = mImageItemArray[position];
        if (view != null) {
            view.setImageDegree(view.getImageDegree() + degree);
        }
        return true;
    }

    /**
     * 当前选中元素是否已经被锁定
     *
     * @return
     */
    public boolean isItemLocked() {
        final int position = mCurrentId;
        if (position == -1 || !mPageItemsMap.containsKey(mCurrentPage)) {
            return true;
        }
        List<PreparePageBean> pagePaths = mPageItemsMap.get(mCurrentPage);
        if (position >= pagePaths.size()) {
            return true;
        }

        PreparePageBean bean = pagePaths.get(position);
        if (bean == null) {
            return true;
        }

        boolean isLocked = bean.isLocked();

        TouchImageView view = mImageItemArray[position];
        if (view != null) {
            view.setEditable(!isLocked);
        }
        if (view == null) {
            return false;
        } else if (!isLocked) {
            return false;
        }
        return true;
    }

    /**
     * 选中图片锁定/解锁
     *
     * @param flag true 锁定
     * @return
     */
    public boolean setItemLocked(boolean flag) {
        final int position = mCurrentId;
        if (position == -1 || !mPageItemsMap.containsKey(mCurrentPage)) {
            return false;
        }
        List<PreparePageBean> pagePaths = mPageItemsMap.get(mCurrentPage);
        if (position >= pagePaths.size()) {
            return false;
        }

        PreparePageBean bean = pagePaths.get(position);
        if (bean == null) {
            return false;
        }

        bean.setLocked(flag);
        TouchImageView view = mImageItemArray[position];
        if (view != null) {
            view.setEditable(!flag);
        }
        if (view == null) {
            return false;
        }
        return true;
    }

    /**
     * 重置数据
     */
    public void resetData() {
        mCurrentPage = 0;
        mCurrentId = -1;
        for (int i = 0; i < mImageItemArray.length; i++) {
            TouchImageView view = mImageItemArray[i];
            if (view != null) {
                view.setImageBitmap(null);
            }
        }

        mImageItemArray = new TouchImageView[MAX_CHILD_ITEM_COUNT];
        mPageItemsMap = new LinkedHashMap<Integer, List<PreparePageBean>>();
        removeAllViews();
    }

    public void setIBgContainerListener(IBgContainerListener l) {
        this.mIBgContainerListener = l;
    }

    /**
     * Shared by every slot view: a touch stores the reported id as the selection before forwarding
     * it.
     */
    private class BackgroundTouchListener implements TouchImageView.OnTouchListener {

        @Override
        public void onTouchView(int id) {
            mCurrentId = id;
            if (mIBgContainerListener != null) {
                mIBgContainerListener.onTouchView(id);
            }
        }

        @Override
        public void onDrawView() {
            if (mIBgContainerListener != null) {
                String path = saveDrawCache();
                mIBgContainerListener.savePageFilePath(path);
            }
        }

    }

    /**
     * Callbacks from the container; this class ignores every boolean result.
     */
    public interface IBgContainerListener {

        /**
         * POC 背景容器抛出画板信息
         *
         * @param filePath 图片地址
         */
        boolean savePageFilePath(String filePath);

        boolean onTouchView(int viewId);

        /**
         * Sent before a page change; changePageDone follows, either from jumpPage or directly from
         * jumpToPage and removePage.
         */
        boolean changePageStart();

        boolean changePageDone();

        /**
         * Checked before snapshots on image removal and page save; false skips writing the PNG.
         */
        boolean isNeedSave();
    }
}
