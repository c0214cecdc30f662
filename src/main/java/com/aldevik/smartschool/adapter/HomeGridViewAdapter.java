/*
 * Fills a home-screen grid with one function cell per HomeGridViewItem: an icon decoded from a
 * drawable named by the item's image value, a title, and a badge showing the item's notification
 * count. setData swaps the list without calling notifyDataSetChanged, so the grid shows the new
 * list only after the caller triggers a redraw.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.HomeGridViewItem;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeGridViewItem> mList;
	private LayoutInflater inflater;

	public HomeGridViewAdapter(Context mContext, List<HomeGridViewItem> list) {
		this.mContext = mContext;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
	}

	public void setData(List<HomeGridViewItem> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();

			convertView = inflater.inflate(R.layout.home_gridview_item, null,
					false);
			hodler.tvFunctionSpot = (TextView) convertView
					.findViewById(R.id.tvFunctionSpot);
			hodler.ivFunction = (ImageView) convertView
					.findViewById(R.id.ivFunction);
			hodler.tvFunction = (TextView) convertView
					.findViewById(R.id.tvFunction);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		if (mList.size() > 0) {
			HomeGridViewItem hgvItem = mList.get(position);

			String url = hgvItem.getItemImageUrl();
			int notificationsNum = hgvItem.getItemNotificationsNum();

			// An item with no image name hides its badge but leaves the icon and title untouched,
			// so a recycled cell keeps whatever the previous item showed there.
			if (url == null || url.isEmpty()) {
				hodler.tvFunctionSpot.setVisibility(View.INVISIBLE);
			} else {
				// A count of 0 hides the badge; any other value, for example 3, is shown as the
				// text 3.
				if (notificationsNum == 0) {
					hodler.tvFunctionSpot.setVisibility(View.INVISIBLE);
				} else {
					hodler.tvFunctionSpot.setVisibility(View.VISIBLE);
					hodler.tvFunctionSpot.setText(notificationsNum + "");

				}
				// The image value is used as a drawable resource name, not fetched as a URL.
				hodler.ivFunction
						.setImageBitmap(getBitmap(hgvItem.getItemImageUrl()));
				String title = hgvItem.getItemTitle();
				hodler.tvFunction.setText(title);
			}
		}

		return convertView;
	}

	/**
	 * Resolves imageName as a drawable resource name in the app's own package and decodes it into
	 * a Bitmap; getIdentifier returns 0 for a name that matches no drawable. Decoding runs on
	 * every bind, on the calling thread.
	 */
	public Bitmap getBitmap(String imageName) {
		Resources res = mContext.getResources();
		int resID = res.getIdentifier(imageName,"drawable", mContext.getApplicationInfo().packageName);
		return BitmapFactory.decodeResource(res,resID);
	}

	private class ViewHolder {
		TextView tvFunctionSpot;
		ImageView ivFunction;
		TextView tvFunction;
	}
}
