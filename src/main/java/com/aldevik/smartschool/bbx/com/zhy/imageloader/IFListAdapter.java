/*
 * Backs a folder list: each row shows the folder's cover thumbnail, its path, its picture count
 * with a unit suffix, and a marker that is visible only when the row's folder path equals the
 * current folder's path. Callers fill the list with addFolder, choose a row with setCurrentFolder
 * and then call redraw. Adding, cleaning or deleting folders does not notify the list by itself.
 * getFolders hands out the live backing list, so edits made through it also need a redraw.
 */
package com.aldevik.smartschool.bbx.com.zhy.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.zhy.bean.ImageFloder;

import java.util.ArrayList;
import java.util.List;

public class IFListAdapter extends BaseAdapter {
	
	private List<ImageFloder> datas;
	private LayoutInflater inflater;
	private Context context;
	private ImageFloder currentFolder;

	public IFListAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<ImageFloder>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.datas != null ? this.datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, which lets click handlers test the
		// result. getView reads the list directly.
		return this.datas != null &&
				position >= 0 &&
				position < this.datas.size() ?
						this.datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given. Its child views are cached in
			// a ViewHolder stored as the tag, so reused rows skip findViewById.
			convertView = inflater.inflate(R.layout.album_list_dir_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.image_folder_icon);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.image_folder_name);
			holder.countTxt = (TextView) convertView.findViewById(R.id.image_folder_list_count);
			holder.selectIcon = convertView.findViewById(R.id.select_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageFloder folder = this.datas.get(position);
		if (folder == null) {
			holder.iconView.setImageResource(R.drawable.ablum__pictures_none);
			holder.nameTxt.setText("unknow");
			holder.countTxt.setText("unknow");
			holder.selectIcon.setVisibility(View.GONE);
		} else {
			String faceIconPth = folder.getIconPath();
			if (faceIconPth == null || TextUtils.isEmpty(faceIconPth)) {
				holder.iconView.setImageResource(R.drawable.ablum__pictures_none);
			} else {
				if (!faceIconPth.startsWith("file://"))
					faceIconPth = new StringBuilder("file://").append(faceIconPth).toString();
				ImageLoaderUtil.getInstance(context).ImageLoader(faceIconPth, holder.iconView, 0, R.drawable.ablum__pictures_none);
			}
			String folderPath = folder.getFolderPath();
			if (folderPath == null)
				folderPath = "unknow";
			// The row label is the full folder path, not the name derived from it.
			holder.nameTxt.setText(folderPath);
			int count = folder.getCount();
			// A count of zero still prints as "0" plus the unit; only a negative count shows
			// "unknow".
			if (count >= 0) {
				holder.countTxt.setText(new StringBuilder().append(count).append(context.getResources().getString(R.string.picture_unit_tag)).toString());
			} else {
				holder.countTxt.setText("unknow");
			}
			
			// Selection is matched by path string rather than by object, so a separate ImageFloder
			// with the same path is also marked.
			if (null == currentFolder || null == currentFolder.getFolderPath() || null == folder || null == folder.getFolderPath() || !currentFolder.getFolderPath().equals(folder.getFolderPath())) {
				holder.selectIcon.setVisibility(View.GONE);
			} else {
				holder.selectIcon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	public void addFolder(ImageFloder folder) {
		if (folder != null) {
			this.datas.add(folder);
		}
	}

	public void addFolder(List<ImageFloder> folderList) {
		if (folderList != null && folderList.size() > 0) {
			// Each element goes through the single-folder overload, so null entries are skipped.
			for (ImageFloder foldre : folderList) {
				this.addFolder(foldre);
			}
		}
	}
	
	public void cleanFolders() {
		if (this.datas != null && this.datas.size() > 0)
			this.datas.clear();
	}
	
	public void deleteFolder(int index) {
		if (index >= 0 && index < this.datas.size())
			this.datas.remove(index);
	}
	
	public List<ImageFloder> getFolders(){
		return this.datas;
	}
	
	public ImageFloder getCurrentFolder() {
		return currentFolder;
	}
	
	public void setCurrentFolder(ImageFloder currentFolder) {
		// Folders with a null or empty path are ignored and the previous selection stays. No call
		// here clears a selection once it is set.
		if (null != currentFolder && null != currentFolder.getFolderPath() && !TextUtils.isEmpty(currentFolder.getFolderPath()))
			this.currentFolder = currentFolder;
	}
	
	public void redraw(){
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		public ImageView iconView;
		public TextView nameTxt;
		public TextView countTxt;
		public View selectIcon;
	}

}
