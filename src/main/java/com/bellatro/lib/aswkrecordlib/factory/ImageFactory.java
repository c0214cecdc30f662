/*
 * Manages the image layer of a recording: it builds ImageBean records, adds image views to a
 * layout, and shows or hides those views by page. Views are matched to records only by view id,
 * which addView sets from the bean id. imageViewStatu uses repeat to pull the unique image records
 * out of a page's mixed data list.
 */
package com.bellatro.lib.aswkrecordlib.factory;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.SingleTouchViewA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImageFactory {

    public static final int EVENT_ADD = 1;
    public static final int EVENT_MOVE = 2;
    public static final int EVENT_SCALE = 3;
    public static final int EVENT_ANGLE = 4;
    public static final int EVENT_UP = 5;
    public static final int EVENT_REMOVE = 6;

    /**
     * Copies each argument into a new bean and has no further logic, so the caller supplies the
     * event type from the EVENT_ constants above.
     */
    public static ImageBean createImageBena(int id,float time,int eventType,float ix,float iy,int width,int height,String source
    ,float angle,double scale,int currentPage) {
        ImageBean imageBean = new ImageBean();
        imageBean.setId(id);
        imageBean.setX(ix);
        imageBean.setY(iy);
        imageBean.setEventType(eventType);
        imageBean.setWidth(width);
        imageBean.setHeight(height);
        imageBean.setScale(scale);
        imageBean.setAngle(angle);
        imageBean.setSource(source);
        imageBean.setTime(time);
        imageBean.setPage(currentPage);
        return imageBean;
    }

    /**
     * 创建图片视图并添加到布局中
     * */
    public static void addView(Context mContext,ImageBean imageBeam,RelativeLayout view){
        long timea = System.currentTimeMillis();
        SingleTouchViewA tv = new SingleTouchViewA(mContext,null);
        tv.setTag(imageBeam.getSource());
        tv.setId(imageBeam.getId());
        ImageLoader.getInstance().displayImage("file://" + Constants.tempPlayResourcesDir + imageBeam.getSource(), tv, BaseData
                        .getInstance()
                        .getImageOptions());
        view.addView(tv);
        view.invalidate();
        // Logs how many milliseconds the view creation and the start of loading took, under the
        // tag "time".
        Log.d("time",""+(System.currentTimeMillis()-timea));
    }

    /**
     * 取出列表中的图片数据并去除重复项
     * */
    public static List<ImageBean> repeat(List<Object> list){
        List<ImageBean> imageList = new ArrayList<>();
        for (Object object:list){
            if (object.getClass().equals(ImageBean.class)){
                imageList.add((ImageBean) object);
            }
        }

        Set<ImageBean> set = new LinkedHashSet<>();
        set.addAll(imageList);

        List<ImageBean> imageList1 = new ArrayList<>();
        imageList1.addAll(set);
        return imageList1;
    }


    /**
     * 根据当前页，判断设置显示的图片
     *
     * @param currentPage 当前播放的页码
     * @param listData    对应当前页的数据
     */
    public static void imageViewStatu(RelativeLayout rela_showview, List<Object> listData, int currentPage) {
        // Only views whose exact class is SingleTouchViewA are touched, and other children keep
        // their visibility.
        int childCount = rela_showview.getChildCount();
        List<Object> listA = listData;
        List<ImageBean> listB = repeat(listA);
        // Records views already shown for this page, so that a later bean that does not match them
        // cannot hide them again.
        HashMap<Integer,View> pageView = new HashMap<>();
        if (listB.size() > 0) {
            // Takes each bean in turn and scans every child. With beans id 1 and id 2 on page 2
            // and currentPage 2, the first pass shows view 1 and hides view 2, and the second pass
            // shows view 2 while leaving view 1 alone because it is recorded.
            for (ImageBean object : listB) {
                ImageBean imageBeam = object;
                if (imageBeam != null) {
                    for (int i = 0; i < childCount; i++) {
                        View view = rela_showview.getChildAt(i);
                        if (view.getClass().equals(SingleTouchViewA.class)) {
                            if (view.getId()==imageBeam.getId()&&imageBeam.getPage()==currentPage) {
                                if (!view.isShown()) {
                                    view.setVisibility(View.VISIBLE);
                                }
                                pageView.put(view.getId(),view);
                            }else {
                                if (!pageView.containsKey(view.getId())){
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // When the page has no image records, every image view is hidden.
            for (int i = 0; i < childCount; i++) {
                View view = rela_showview.getChildAt(i);
                if (view.getClass().equals(SingleTouchViewA.class)) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
