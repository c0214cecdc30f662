/*
 * Lists five built-in metal entries and marks the one whose id matches the current selection. The
 * constructor fills the list with ids 1 to 5, each with a name from string resources and an icon
 * drawable. getView builds or reuses a row, loads the icon through ImageLoaderUtil, and shows the
 * state view only on the row whose id equals selectId. Callers change the selection or the list,
 * then call redraw to refresh the rows.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseMetalModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class PraiseSelectMetalAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, which matches none of the five built-in ids, so no row is marked until
	 * setSelectId is called.
	 */
	private int selectId;
	private ArrayList<PraiseMetalModel> datas;
	/**
	 * Entries are added in display order, so the position of each id is fixed: id 1 at position 0
	 * through id 5 at position 4.
	 */
	public PraiseSelectMetalAdapter(Context ctx)
	{
		context = ctx;
		datas = new ArrayList<PraiseMetalModel>();
		PraiseMetalModel de = new PraiseMetalModel();
		de.setMetalId(1);
		de.setMetalName(context.getResources().getString(R.string.praise_colum_metal_de));
		de.setMetalIcon(R.drawable.metal_de_icon);
		datas.add(de);

		PraiseMetalModel zhi = new PraiseMetalModel();
		zhi.setMetalId(2);
		zhi.setMetalName(context.getResources().getString(R.string.praise_colum_metal_zhi));
		zhi.setMetalIcon(R.drawable.metal_zhi_icon);
		datas.add(zhi);

		PraiseMetalModel mei = new PraiseMetalModel();
		mei.setMetalId(3);
		mei.setMetalName(context.getResources().getString(R.string.praise_colum_metal_mei));
		mei.setMetalIcon(R.drawable.metal_mei_icon);
		datas.add(mei);

		PraiseMetalModel ti = new PraiseMetalModel();
		ti.setMetalId(4);
		ti.setMetalName(context.getResources().getString(R.string.praise_colum_metal_ti));
		ti.setMetalIcon(R.drawable.metal_ti_icon);
		datas.add(ti);

		PraiseMetalModel lao = new PraiseMetalModel();
		lao.setMetalId(5);
		lao.setMetalName(context.getResources().getString(R.string.praise_colum_metal_lao));
		lao.setMetalIcon(R.drawable.metal_lao_icon);
		datas.add(lao);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return datas != null?datas.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		// An out-of-range position returns null instead of throwing.
		return (datas != null && position >= 0 && position < datas.size())?datas.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they shift after addData or deleteData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_praise_select_metal_layout, null);
			holder = new ViewHolder();
			holder.headIcon = (ImageView) convertView.findViewById(R.id.metal_image);
			holder.stateView = (ImageView) convertView.findViewById(R.id.state_view);
			convertView.setTag(holder);
		}
		else
		{ holder = (ViewHolder) convertView.getTag(); }

		// Reads the list directly, so the position must be in range.
		PraiseMetalModel metal = datas.get(position);

		// Builds a URI from the drawable resource id, so built-in icons load through the same
		// image loader as remote files.
		ImageLoaderUtil.getInstance(context).ImageLoader("drawable://" + metal.getMetalIcon(), holder.headIcon, 90, R.drawable.ablum__pictures_none);

		// Both directions are set because rows are recycled; a reused row that was marked would
		// otherwise keep its mark.
		if(selectId == metal.getMetalId())
		{
			if(holder.stateView.getVisibility() == View.GONE)
			{
				holder.stateView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(holder.stateView.getVisibility() == View.VISIBLE)
			{
				holder.stateView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public int getSelectId()
	{
		return selectId;
	}

	public void setSelectId(int id)
	{
		selectId = id;
	}

	/**
	 * A null item is ignored, and an index outside 0..size throws from ArrayList.add. No mutator
	 * refreshes the list; call redraw afterwards.
	 */
	public void addData(PraiseMetalModel t, int index)
	{
		if(t != null)
		{ datas.add(index, t); }
	}

	public void clearData()
	{
		datas.clear();
	}

	/**
	 * Returns false and changes nothing when the index is out of range.
	 */
	public boolean deleteData(int index)
	{
		boolean isSuccess = false;
		if(index >= 0 && index < datas.size())
		{
			datas.remove(index);
			isSuccess = true;
		}
		return isSuccess;
	}

	// 更新数据
	public void updateData(ArrayList<PraiseMetalModel> datas)
	{
		// The adapter keeps the caller's list itself, so later changes to that list appear after
		// redraw. A null list makes getCount return 0.
		this.datas = datas;
	}

	public void redraw()
	{
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		private ImageView headIcon;
		private ImageView stateView;
	}
}
