package com.bellatro.lib.aswkrecordlib.temp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorAdapter extends BaseAdapter
{
	private Context context ;
	private LayoutInflater inflater ;
	private int max ;
	/**
	 * Selected paths in the order they were added; they need not appear in paths.
	 */
	private ArrayList<String> selected = new ArrayList<String>() ;
	/**
	 * Image paths shown by the grid, one per cell; every addPath overload filters out null and
	 * empty entries.
	 */
	private ArrayList<String> paths = new ArrayList<String>() ;
	/**
	 * Holds the most recent path added by a tap, or whatever setLastSelected stored; a tap that
	 * deselects leaves it unchanged.
	 */
	private String lastSelected ;
	private boolean isSelectSingle = false ;
	
	/**
	 * Fills paths before selected, and both pass the same null/empty filter; the initial selection
	 * is not checked against max or against datas.
	 */
	public PictureSelectorAdapter(Context context , int max , List<String> datas , List<String> selecteds,boolean isSelectSingle)
	{
		this.context = context ;
		this.max = max ;
		this.isSelectSingle = isSelectSingle ;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		addPath(datas) ;
		addSeleted(selecteds) ;
	}
	public int getCount()
	{
		return paths != null ? paths.size() : 0 ;
	}

	public Object getItem(int position)
	{
		return position >= 0 && position < paths.size() ? paths.get(position) : null ;
	}

	public long getItemId(int position)
	{
		return position ;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Cache cache ;
		if (convertView == null)
		{
			// A new cell gets a Cache with its views and its own ClickListener, stored as the
			// view's tag so recycled views skip the lookups.
			convertView = inflater.inflate(R.layout.wk_temp_album_grid_item, null) ;
			cache = new Cache() ;
			cache.content = (ImageView) convertView.findViewById(R.id.content_image) ;
			cache.icon = (View) convertView.findViewById(R.id.select_icon) ;
			cache.listener = new ClickListener() ;
			convertView.setTag(cache) ;
		}
		else
		{
			cache = (Cache) convertView.getTag() ;
		}
		if (paths.get(position) != null && !TextUtils.isEmpty(paths.get(position)))
		{
			String path ;
			if (!paths.get(position).startsWith("file://"))
			{
				path = "file://" + paths.get(position) ;
			}
			else
			{
				path = paths.get(position) ;
			}
			// The image view's tag remembers the URI it last loaded, so a recycled cell showing
			// the same path is not reloaded.
			String mPath = (String) cache.content.getTag() ;
			if (mPath == null || !mPath.equals(path))
			{
			

				ImageLoaderUtil.getInstance(context).ImageLoader(path, cache.content, 0,R.drawable.wk_temp_ablum__pictures_none);
				cache.content.setTag(path) ;
			}
		}
		else
		{
			  
			cache.content.setImageResource(R.drawable.wk_temp_ablum__pictures_none) ;
		}
		// The icon is set on every bind because a recycled view keeps the previous cell's
		// background.
		if (paths.get(position) != null && isSelected(paths.get(position)))
		{
			cache.icon.setBackgroundResource(R.drawable.wk_temp_ablum_pictures_selected) ;
		}
		else
		{
			
			cache.icon.setBackgroundResource(R.drawable.wk_temp_ablum_pictures_unselected) ;
		}
		// The cell's listener is repointed at this position's path each time the view is bound.
		cache.listener.setPath(paths.get(position)) ;
		cache.content.setOnClickListener(cache.listener) ;
		return convertView ;
	}

	/**
	 * 添加图片路径到数据列表中
	 */
	public void addPath(List<String> paths)
	{
		if (paths != null && paths.size() > 0)
		{
			for (String path : paths)
			{
				if (path != null && !TextUtils.isEmpty(path))
				{
					this.paths.add(path) ;
				}
			}
		}
	}
	
	public void addPath(String paths[])
	{
		if(paths!=null&&paths.length>0)
		{
			for (String path : paths)
			{
				if (path != null && !TextUtils.isEmpty(path))
				{
					Log.v("path", path) ;
					this.paths.add(path) ;
				}
			}
		}
	}
	
	public void addPath(String path)
	{
		if (path != null && !TextUtils.isEmpty(path))
		{
			this.paths.add(path) ;
		}
	}

	/**
	 * 清除数据列表中的所有值
	 */
	public void cleanPaths()
	{
		this.paths.clear() ;
	}

	/**
	 * 从数据列表中移除指定索引的值
	 */
	public boolean deletePath(int index)
	{
		// Only the path list changes; a matching entry in selected stays selected.
		if (paths != null && index >= 0 && index < paths.size())
		{
			paths.remove(index) ;
			return true ;
		}
		return false ;
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes affect what the grid marks as
	 * selected.
	 */
	public ArrayList<String> getSelected()
	{
		return this.selected ;
	}

	/**
	 * 清除已选择的列表数据
	 */
	public void cleanSelected()
	{
		if (selected != null && selected.size() > 0)
		{
			selected.clear() ;
		}
	}

	public boolean addSeleted(String path)
	{
		if (path != null && !TextUtils.isEmpty(path))
		{
			this.selected.add(path) ;
			return true ;
		}
		return false ;
	}

	public void addSeleted(List<String> paths)
	{
		if (paths != null && paths.size() > 0)
		{
			for (String seletedItem : paths)
			{
				if (seletedItem == null || TextUtils.isEmpty(seletedItem)) continue;
				Log.v("seleted item", seletedItem) ;
				addSeleted(seletedItem) ;
			}
		}
	}

	public boolean isSelected(String seleted)
	{
		return seleted != null && !TextUtils.isEmpty(seleted) && this.selected.contains(seleted) ;
	}

	public String getLastSelected()
	{
		return lastSelected ;
	}

	public void setLastSelected(String lastSelected)
	{
		this.lastSelected = lastSelected ;
	}

	public void redraw()
	{
		this.notifyDataSetChanged() ;
	}

	/**
	 * Clears and drops both lists; after this getCount reports zero.
	 */
	public void release()
	{
		this.selected.clear() ;
		this.selected = null ;
		this.paths.clear() ;
		this.paths = null ;
	}

	private class Cache
	{
		public ImageView content ;
		public View icon ;
		public ClickListener listener ;
	}

	private class ClickListener implements View.OnClickListener
	{
		private String path ;

		public void setPath(String path)
		{
			if (path != null && !TextUtils.isEmpty(path))
			{
				this.path = path ;
			}
		}

		@Override
		public void onClick(View arg0)
		{
			// A selected path is deselected in either mode. Otherwise, in multi mode it is added
			// while fewer than max are selected; with max 9 and 9 chosen, the tap falls through to
			// the toast.
			if (PictureSelectorAdapter.this.selected.contains(this.path))
			{
				PictureSelectorAdapter.this.selected.remove(this.path) ;
				PictureSelectorAdapter.this.notifyDataSetChanged() ;
			}
			else if (!isSelectSingle&&PictureSelectorAdapter.this.selected.size() < PictureSelectorAdapter.this.max)
			{
				PictureSelectorAdapter.this.selected.add(this.path) ;
				PictureSelectorAdapter.this.lastSelected = this.path ;
				PictureSelectorAdapter.this.notifyDataSetChanged() ;
			}
			else
			{
				// Single mode replaces any current selection with this path.
				if (isSelectSingle)
				{
					selected.clear();
					selected.add(path) ;
			    	PictureSelectorAdapter.this.lastSelected = this.path ;
					PictureSelectorAdapter.this.notifyDataSetChanged() ;	
				}
				else
				{
				Toast.makeText(PictureSelectorAdapter.this.context ,
					PictureSelectorAdapter.this.context.getResources().getString(R.string.wk_temp_overtop_limit_to_the_number_of_pictures),
					Toast.LENGTH_SHORT).show() ;	
				}
			}
		}
	}
}
