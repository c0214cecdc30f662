/*
 * Pops up the folder list. The constructor builds a ListView over an IFListAdapter, and the public
 * methods forward to that adapter. A tap on a row makes that folder current, redraws the list and
 * hands the folder to the IFSelectListener. Tapping the folder that is already current does
 * nothing. Changes to the list made here are not shown until refreshContent is called.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellatro.lib.aswkrecordlib.R;

import java.util.List;

public class IFListDialog extends Dialog{

    private View       content;

    private ListView   list;

    private IFListAdapter adapter;

    private LayoutInflater inflater;

    private IFSelectListener ifListener;

    private ItemClickListener listener;

    public IFListDialog(Context context) {
        super(context, R.style.dialog_style);

        init(context);
    }

    /**
     * Called from the constructor. Calling it again would build a new adapter and drop all folders
     * listed so far.
     */
    public void init(Context context){

        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        content=inflater.inflate(R.layout.wk_temp_album_list_dir, null);

        list=(ListView)content.findViewById(R.id.window_list);

        adapter=new IFListAdapter(context);

        list.setAdapter(adapter);

        listener=new ItemClickListener();

        list.setOnItemClickListener(listener);

        setContentView(content);
    }

    public void addFolder(ImageFloderOptimize folder){

        if(adapter!=null&&folder!=null){

            adapter.addFolder(folder);
        }
    }

    public void addFolder(List<ImageFloderOptimize> folderList){

        if(folderList!=null&&folderList.size()>0&&adapter!=null){

            adapter.addFolder(folderList);
        }
    }

    public void cleanFolders(){

        // Clears the adapter's own list through getFolders, which returns the live list.
        if(adapter!=null&&adapter.getFolders()!=null&&adapter.getFolders().size()>0){

            adapter.getFolders().clear();
        }
    }

    public void deleteFolder(int position){

        if(adapter!=null&&adapter.getFolders()!=null&&position>=0&&position<adapter.getFolders().size()){

            adapter.getFolders().remove(position);

        }
    }

    public ImageFloderOptimize getCurrentFolder(){

        return adapter!=null?adapter.getCurrentFolder():null;
    }

    public void setCurrentFolder(ImageFloderOptimize currentFolder){

        if(adapter!=null&&currentFolder!=null&&currentFolder.getFolderPath()!=null&&!TextUtils.isEmpty(currentFolder.getFolderPath())){

            adapter.setCurrentFolder(currentFolder);
        }
    }

    public void refreshContent(){

        if(adapter!=null){

            adapter.redraw();

        }
    }

    /**
     * A null listener is ignored, so a registered listener cannot be removed this way.
     */
    public void setIFSelectListener(IFSelectListener listener){

        if(listener!=null){

            this.ifListener=listener;

        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem returns null for out-of-range positions and null entries, so taps on them
            // are dropped.
            if (adapter != null && adapter.getItem(position) != null) {

                ImageFloderOptimize folder=(ImageFloderOptimize) adapter.getItem(position);

                // The current folder always has a non-empty path, because setCurrentFolder rejects
                // others, so getFolderPath() on it is not null here.
                if(adapter.getCurrentFolder()!=null&&adapter.getCurrentFolder().getFolderPath().equals(folder.getFolderPath())){

                    return;
                }
                // A folder without a path is not made current by this call, yet the listener below
                // still receives it.
                adapter.setCurrentFolder(folder);

                adapter.notifyDataSetChanged();

                if(ifListener!=null){

                    ifListener.selected(folder);

                }
            }
        }
    }

    public interface IFSelectListener{

        public void selected(ImageFloderOptimize folder);
    }
}
