/*
 * Shows a list of CommonFileModel images in a NoScrollGridView, either in show mode or in add
 * mode, which puts one extra placeholder cell after the images. The constructor sets the adapter's
 * own click listener on the given grid. A tap collects every current image URL and opens
 * BrowseMoreImageActivity at the tapped position. updateData and setAdapterType replace the list
 * or the mode, and both refresh the grid.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业图片适配器类
 * <pre>
 *  既可当成“已发表作业”的适配器也可当成“编辑界面”的适配器，
 *  在类内部直接集成监听器，只需将GridView和图片集合传入即可
 * </pre>
 */
public class HomeWordPicturesGridViewAdapter extends BaseAdapter {

    /**
     * 定义适配器类型变量
     */
    public static enum PicturesAdapterType {
        SHOW_PICTURE, ADD_PICTURE
    }

    private Context mContext;
    private LayoutInflater inflater;

    private ImageLoaderUtil loader;
    private List<CommonFileModel> images;

    private ArrayList<String> gv_images = new ArrayList<String>();
    private NoScrollGridView homeword_list_item_moreImage;
    /**
     * This default is always overwritten by the type passed to the constructor.
     */
    private PicturesAdapterType currentType = PicturesAdapterType.SHOW_PICTURE;

    public HomeWordPicturesGridViewAdapter(Context context,
            List<CommonFileModel> images, PicturesAdapterType currType,
            NoScrollGridView gridView) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        loader = ImageLoaderUtil.getInstance(context);
        this.images = images;
        this.currentType = currType;
        this.homeword_list_item_moreImage = gridView;
        // Field initialisers run before the constructor body, so the listener field is already set
        // here; the grid passed in must not be null.
        homeword_list_item_moreImage.setOnItemClickListener(listener);
    }

    /**
     * @return count 数据集合长度
     */
    @Override
    public int getCount() {
        // In ADD_PICTURE mode one extra cell follows the images: three images give a count of 4,
        // and a null list still gives the single add cell.
        if (currentType == PicturesAdapterType.ADD_PICTURE) {
            return images == null ? 1 : images.size() + 1;
        } else {
            return images == null ? 0 : images.size();
        }
    }

    /**
     * @param position 指定位置的元素
     * @return 指定位置的图片
     */
    @Override
    public Object getItem(int position) {
        // This reads the list directly, so it only works for positions below images.size(); the
        // trailing add cell has no item behind it.
        return images.get(position);
    }

    /**
     * @param position 指定某一个元素的唯一标识
     * @return position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 封装一些常用的参数值
     */
    private class MyGridViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        // A recycled cell reuses the ImageView that was looked up once and kept in the view's tag.
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = inflater.inflate(R.layout.item_pictures_grid_layout,
                    null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.item_picture_grid_iamge);
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }

        // 实际图片数据
        CommonFileModel bean = (images == null || position >= images.size()) ? null
                : images.get(position);
        if (currentType == PicturesAdapterType.ADD_PICTURE) {// 添加照片
            if (bean == null) {
                // The placeholder drawable marks the cell used to add a picture.
                holder.imageView.setImageResource(R.drawable.ablum__pictures_none);
            } else {
                loader.ImageLoader(bean.getFileUrl(), holder.imageView, 0,
                        R.drawable.ablum__pictures_none);
            }
        } else {// 显示照片
            // In show mode getCount counts only real images, so each position here maps to an
            // existing bean.
            loader.ImageLoader(bean.getFileUrl(), holder.imageView, 0,
                    R.drawable.ablum__pictures_none);
        }

        return convertView;
    }

    /**
     * 集成监听函数，对外暴露成员，使用时状态改变由适配器内部完成而不用外部管理
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {

            // The URL list is rebuilt on every click, so it reflects any list set later through
            // updateData.
            gv_images.clear();
            if (images != null) {
                for (CommonFileModel bean : images) {
                    gv_images.add(bean.getFileUrl());
                }
            }
            Intent mintent = new Intent(mContext, BrowseMoreImageActivity.class);
            mintent.putExtra("images", gv_images);
            // The grid position is passed unchanged; in add mode, tapping the extra cell passes
            // images.size().
            mintent.putExtra("position", position);
            mintent.putExtra("deleteType", 0);
            ((Activity) mContext).startActivity(mintent);
        }
    };

    /**
     * 更新数据
     */
    public void updateData(List<CommonFileModel> data) {
        // The list is kept by reference, not copied, and may be null, which getCount treats as
        // empty in show mode.
        images = data;
        notifyDataSetChanged();
    }

    /**
     * 改变适配器显示类型
     */
    public void setAdapterType(PicturesAdapterType mType) {
        // Switching mode changes getCount by one, so the grid is refreshed straight away.
        currentType = mType;
        notifyDataSetChanged(); // 刷新页面
    }

    /**
     * 获取适配器显示类型
     */
    public PicturesAdapterType getAdapterType() {
        return currentType;
    }
}
