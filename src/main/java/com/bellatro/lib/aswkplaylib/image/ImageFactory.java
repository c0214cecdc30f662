/*
 * Builds ImageBean records for image events, adds image views to a RelativeLayout and shows or
 * hides them by page during playback. addView creates a TouchView tagged with the source name and
 * the given id, then loads the file from the temporary play resources directory through Universal
 * Image Loader. imageViewStatu takes a mixed event list, keeps the distinct ImageBean entries
 * through repeat, and shows each TouchView whose id and page match one of them. All other
 * TouchViews are hidden. Views and beans are linked only by matching view id to bean id, so both
 * must use the same id.
 */
package com.bellatro.lib.aswkplaylib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bellatro.lib.aswkplaylib.bean.ImageBean;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkplaylib.view.TouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImageFactory{
	public final static int EVENT_ADD=1;//添加画布图片和粘贴板图片事件
	public final static int EVENT_MOVE=2;//图片移动事件
	public final static int EVENT_SCALE=3;//图片缩放事件
	public final static int EVENT_ANGLE=4;//图片旋转事件
	public final static int EVENT_UP=5;//图片离开设备事件
	public final static int EVENT_REMOVE=6;//图片移除事件

	/**
	 * Copies every argument into a new ImageBean. No argument is checked, so the caller must pass
	 * event as one of the EVENT_ constants.
	 */
	public static  ImageBean createImageBena(int id ,float time,int event,float x,float y,int width,int height,String source,
			int angle,double scale,int currentPage){
		ImageBean imageBean=new ImageBean();
		imageBean.setId(id);
		imageBean.setX(x);
		imageBean.setY(y);
		imageBean.setEventType(event);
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
	 * 画布和粘贴板上添加图片
	 *
	 * @param mContext
	 * @param id
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param source
	 * @param touchViewLayout
	 */
	public static void addView(Context mContext,int id, float x, float y,float width,float height, String source,RelativeLayout touchViewLayout) {
		System.currentTimeMillis();
		TouchView tv = new TouchView(mContext,null);
		tv.setTag(source);
		tv.setId(id);
		// The path is plain string concatenation, so the directory constant must end with a
		// separator.
		ImageLoader.getInstance().displayImage("file://"+Constants.tempPlayResourcesDir + source, tv,getImageOptions());
		touchViewLayout.addView(tv);
		touchViewLayout.invalidate();
		// setXY runs after the view is added to the layout, so getLayoutParams below returns the
		// layout's params and not null.
		tv.setXY(x, y, (int) width, (int) height);
		tv.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams params = tv.getLayoutParams();
		// Width goes into params.width and height into params.height.
		params.height = (int) height;
		params.width = (int) width;
		tv.setLayoutParams(params);
		Log.d(ImageFactory.class.getSimpleName(), "width="+tv.getWidth()+"--- height="+tv.getHeight());
	}

	public static List<ImageBean> repeat(List<Object> list){
		List<ImageBean> imageList=new ArrayList<ImageBean>();
		for(Object o:list){
			// Exact class comparison drops subclasses of ImageBean. A null element throws
			// NullPointerException.
			if(o.getClass().equals(ImageBean.class))
				imageList.add((ImageBean) o);
		}
		// 借助LinkedHashSet去重并保持原有顺序
		Set<ImageBean> set=new LinkedHashSet<ImageBean>();
		// Equality comes from ImageBean's equals and hashCode. The first copy of each duplicate
		// keeps its place.
		set.addAll(imageList);
		imageList=new ArrayList<ImageBean>();
		imageList.addAll(set);
		return imageList;
	}

	/**
	 * 对画布上加入的图片进行显示 隐藏的处理
	 *
	 * @param rela_showview
	 * @param listData
	 * @param currentPage  此处遍历所有的图片，得出当前对象id=当前页的所有图片
	 */
	public static void imageViewStatu(RelativeLayout rela_showview,List<Object> listData,int currentPage){
		int count=rela_showview.getChildCount();
		List<ImageBean> object=repeat(listData);
		// Holds the ids of views already shown for an earlier bean, so a later non-matching bean
		// does not hide them again. Example, page 2 with beans id 1 and id 2: the first pass shows
		// view 1 and hides view 2, and the second pass skips view 1 and shows view 2.
		HashMap<Integer, View> map=new HashMap<Integer, View>();
		if(object.size()>0)
			for(ImageBean o:object){
				ImageBean imageBean=(ImageBean) o;
				if(imageBean!=null)
				for(int i=0;i<count;i++){
					View view=rela_showview.getChildAt(i);
					if(view.getClass().equals(TouchView.class)){
						if(view.getId()==imageBean.getId() && imageBean.getPage() == currentPage){
							// isShown also checks ancestors, so VISIBLE is set whenever the view
							// or any parent is hidden.
							if(!view.isShown()){
								view.setVisibility(View.VISIBLE);
							}
							map.put(view.getId(), view);
						}else{
							if(!map.containsKey(view.getId())){
								view.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		else{//所有的图片都不做显示
			// With no image events, every TouchView child is hidden and other child views are left
			// alone.
			for(int i=0;i<count;i++){
				View view=rela_showview.getChildAt(i);
				if(view.getClass().equals(TouchView.class))
					view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Each call builds new options: no memory cache, EXIF rotation applied, exact scaling to the
	 * view, and RGB_565 at 2 bytes per pixel. The view is cleared before each load so a reused
	 * view does not show its old image.
	 */
	public static DisplayImageOptions  getImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()// 图片加载选项
				.cacheInMemory(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		return options;
	}

}
