/*
 * Shows the adapter's folder list in a dialog and forwards add, clean, delete and selection calls
 * to it. Tapping a row whose path differs from the current folder's makes it current, rebinds the
 * rows and reports it to the IFSelectListener. Tapping the folder that is already current does
 * nothing. Clean and delete change the adapter's live list without redrawing, so callers follow
 * them with refreshContent.
 */
package com.aldevik.smartschool.bbx.com.zhy.imageloader;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.zhy.bean.ImageFloder;

import java.util.List;

/**
 * @ClassName: IFListDialog
 * @Description: 可选的相册列表
 * 
 */
public class IFListDialog extends Dialog {
	private LayoutInflater inflater;
	private View content;
	private ListView list;
	private IFListAdapter adapter;
	private ItemClickListener listener;
	private IFSelectListener ifListener;
	
	public IFListDialog(Context context) {
		
		super(context, R.style.dialog_style);
		// init runs in the constructor, so the adapter and click listener exist before any other
		// method is called.
		this.init(context);
	}
	
	//作用：初始化对话框的内容
	public void init(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.content = inflater.inflate(R.layout.album_list_dir, null);
		this.list = (ListView) this.content.findViewById(R.id.window_list);
		this.adapter = new IFListAdapter(context);
		this.list.setAdapter(this.adapter);
		this.listener = new ItemClickListener();
		this.list.setOnItemClickListener(this.listener);
		this.setContentView(this.content);
	}
	
	//作用：添加相册
	public void addFolder(ImageFloder folder) {
		if (this.adapter != null && folder != null) {
			this.adapter.addFolder(folder);
		}
	}
	public void addFolder(List<ImageFloder> folderList) {
		if (folderList != null && folderList.size() > 0 && this.adapter != null) {
			this.adapter.addFolder(folderList);
		}
	}
	public void cleanFolders() {
		if (this.adapter != null && 
				this.adapter.getFolders() != null && this.adapter.getFolders().size() > 0) 
			this.adapter.getFolders().clear();
	}
	public void deleteFolder(int index) {
		if (this.adapter != null && 
			this.adapter.getFolders() != null && index >= 0 && index < adapter.getFolders().size())
			this.adapter.getFolders().remove(index);
	}
	
	public ImageFloder getCurrentFolder() {
		return this.adapter != null ? this.adapter.getCurrentFolder() : null;
	}
	public void setCurrentFolder(ImageFloder currentFolder) {
		if (this.adapter != null && null != currentFolder && null != currentFolder.getFolderPath() && !TextUtils.isEmpty(currentFolder.getFolderPath()))
			this.adapter.setCurrentFolder(currentFolder);
	}
	
	public void refreshContent() {
		if (this.adapter != null) {
			this.adapter.redraw();
		}
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (adapter != null && adapter.getItem(position) != null) {
				ImageFloder folder = (ImageFloder) adapter.getItem(position);
				// A folder becomes current only through the adapter's setter, which rejects null
				// paths, so getFolderPath here is non-null.
				if (null == adapter.getCurrentFolder() || !adapter.getCurrentFolder().getFolderPath().equals(folder.getFolderPath())) {
					adapter.setCurrentFolder(folder);
					adapter.notifyDataSetChanged();
					if (ifListener != null) {
						ifListener.selected(folder);
					}
				}
			}
		}
		
	}

	public interface IFSelectListener {
		public void selected(ImageFloder selectedFolder);
	}
	
	public void setIFSelectListener(IFSelectListener ifListener) {
		// Null is ignored, so once a listener is set it cannot be removed, only replaced.
		if (null != ifListener)
			this.ifListener = ifListener;
	}
}
