/*
 * Lists identity types for the menu drawer's role switcher and highlights the one that matches the
 * current identity from Identity.getInstance(). The adapter keeps the list reference it is given.
 * updateMenu swaps in a new list and notifies a change, while updateView only notifies
 * invalidation and keeps the same list.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;

import java.util.List;

/**
 * 菜单栏中身份切换列表adapter
 */
public class ClassManageMenuDrawMemberAdapter extends BaseAdapter {

	private List<IdentityType> menberItems;
	private LayoutInflater inflater;

	private Resources mResources;

	public ClassManageMenuDrawMemberAdapter(Context context,
			List<IdentityType> menberItems) {
		inflater = LayoutInflater.from(context);
		this.mResources = context.getResources();
		this.menberItems = menberItems;
	}

	@Override
	public int getCount() {
		return menberItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menberItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_menu_draw_role_switch_layout, null);
			holder.menuTxt = (TextView) convertView
					.findViewById(R.id.main_draw_menu_role_switch_name);
			holder.layout = convertView
					.findViewById(R.id.main_draw_menu_role_switch_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IdentityType item = (IdentityType) getItem(position);
		// Compared by reference with the current identity. The matching row gets a gray background
		// and the chosen text color; every other row gets white and the unchosen color. Both
		// branches set colors because rows are recycled.
		if (item == Identity.getInstance().getIdentity()) {
			holder.layout.setBackgroundResource(R.color.bg_gray);
			holder.menuTxt
					.setTextColor(mResources
							.getColor(R.color.main_menu_drawer_item_choosed_text_color));
		} else {
			holder.layout.setBackgroundResource(R.color.white);
			holder.menuTxt
					.setTextColor(mResources
							.getColor(R.color.main_menu_drawer_item_unchoosed_text_color));
		}
		holder.menuTxt.setText(item.getName());

		return convertView;
	}

	public void updateView() {
		// Keeps the same list but notifies invalidation, so rows bound afterwards re-run the
		// highlight check against the current identity.
		notifyDataSetInvalidated();
	}

	/**
	 * 替换列表内容并刷新
	 * @param mNewItems
	 */
	public void updateMenu(List<IdentityType> mNewItems) {
		// A null list is ignored, and the old items stay.
		if (mNewItems != null) {
			this.menberItems = mNewItems;
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		private View layout;
		public TextView menuTxt;

	}
}
