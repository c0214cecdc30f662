/*
 * Feeds a ListView with image folders. Each row shows the folder's icon loaded through
 * ImageLoaderUtil, its full path, and its picture count with a unit string. A row also shows a
 * tick when its folder's path equals currentFolder's path. addFolder, deleteFolder and
 * cleanFolders change the list without notifying the view, so callers follow them with redraw.
 * Rows are recycled with a ViewHolder stored in each row's tag.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;

import java.util.ArrayList;
import java.util.List;

public class IFListAdapter extends BaseAdapter{

    /**
     * Created empty in the constructor. addFolder never stores null, and getFolders hands out this
     * same list.
     */
    private List<ImageFloderOptimize> datas;

    private Context context;

    private ImageFloderOptimize currentFolder;

    private LayoutInflater inflater;

    public IFListAdapter(Context context){

        this.context=context;

        datas=new ArrayList<ImageFloderOptimize>();

        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas!=null?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 give null instead of throwing.
        return datas!=null&&position>=0&&position<datas.size()?datas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is offered, and its child views are
        // looked up once and cached in the tag.
        if(convertView==null){

            convertView=inflater.inflate(R.layout.wk_temp_album_list_dir_item, null);

            holder=new ViewHolder();

            holder.iconView=(ImageView)convertView.findViewById(R.id.image_folder_icon);

            holder.nameTxt=(TextView)convertView.findViewById(R.id.image_folder_name);

            holder.countTxt=(TextView)convertView.findViewById(R.id.image_folder_list_count);

            holder.selectIcon=convertView.findViewById(R.id.select_icon);

            convertView.setTag(holder);

        }else{

            holder=(ViewHolder)convertView.getTag();
        }

        ImageFloderOptimize folder=datas.get(position);

        // Covers null entries, which addFolder cannot add but a caller editing the list from
        // getFolders can.
        if(folder==null){

            holder.iconView.setImageResource(R.drawable.wk_temp_ablum__pictures_none);

            holder.nameTxt.setText("unknow");

            holder.countTxt.setText("unknow");

            holder.selectIcon.setVisibility(View.GONE);

        }else{

            String iconPath=folder.getIconPath();

            if(iconPath!=null&&!TextUtils.isEmpty(iconPath)){

                if(!iconPath.startsWith("file://")){

                    iconPath="file://"+iconPath;
                }

                // Radius 0 selects the plain displayer. The same drawable serves as the loading,
                // empty and failure placeholder.
                ImageLoaderUtil.getInstance(context).ImageLoader(iconPath, holder.iconView, 0, R.drawable.wk_temp_ablum__pictures_none);

            }else {

                holder.iconView.setImageResource(R.drawable.wk_temp_ablum__pictures_none);
            }

            // The row title is the whole folder path, not the short name kept in the folder
            // object.
            String name=folder.getFolderPath();

            if(name==null){

                name="unknow";
            }

            holder.nameTxt.setText(name);

            int count=folder.getCount();

            // Zero still shows, e.g. 0 followed by the unit string; only negative counts show
            // "unknow".
            if(count>=0){

                holder.countTxt.setText(count+context.getResources().getString(R.string.wk_temp_picture_unit_tag));

            }else{
                holder.countTxt.setText("unknow");
            }

            // Selection is matched by path rather than by object, so a fresh object for the same
            // folder is still marked.
            if(currentFolder!=null&&currentFolder.getFolderPath()!=null&&folder!=null&&folder.getFolderPath()!=null&&currentFolder.getFolderPath().equals(folder.getFolderPath())){

                holder.selectIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void addFolder(ImageFloderOptimize folder){

        if(folder!=null){
            datas.add(folder);
        }
    }

    public void addFolder(List<ImageFloderOptimize> folderList){

        if(folderList!=null&&folderList.size()>0){

            for(ImageFloderOptimize foldre:folderList){
                addFolder(foldre);
            }
        }
    }

    public void cleanFolders(){

        if(datas!=null&&datas.size()>0){

            datas.clear();
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void deleteFolder(int position){
        if(position>=0&&position<datas.size()){
            datas.remove(position);
        }
    }

    public List<ImageFloderOptimize>  getFolders(){

        return datas;
    }

    public ImageFloderOptimize getCurrentFolder(){
        return currentFolder;
    }

    /**
     * Folders without a usable path are ignored, so this cannot clear the selection and the
     * previous current folder stays.
     */
    public void setCurrentFolder(ImageFloderOptimize currentFolder){

        if(currentFolder!=null&&currentFolder.getFolderPath()!=null&&!TextUtils.isEmpty(currentFolder.getFolderPath())){

            this.currentFolder=currentFolder;

        }
    }

    /**
     * Must follow any list or selection change for the rows to refresh.
     */
    public void redraw(){
        notifyDataSetChanged();
    }

    public class ViewHolder{

        public  ImageView iconView;

        public  TextView  nameTxt;

        public  TextView  countTxt;

        public  View      selectIcon;
    }
}
