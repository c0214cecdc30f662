/*
 * Shows the class-management menu as rows, each with an icon, a label and an unread marker, and
 * animates rows as they first come into view. updateMenu reloads the entries from the MainMenu
 * singleton, drops null items, resets the animation tracking and redraws. getView reuses row views
 * through a ViewHolder stored in the view tag. It uses cacheCount and isFrist to decide whether to
 * play grid_in.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MainMenu;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MainMenu.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<MenuModel> list = new ArrayList<MainMenu.MenuModel>();
	/**
	 * Highest position that has played the entry animation; rows at lower positions never animate
	 * again until updateMenu resets it.
	 */
	private int cacheCount = 0;
	private boolean isFrist = false;
	public MainMenuAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public MenuModel getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_main_menu_layout, null);
			
			holder.menuImage = (ImageView)convertView.findViewById(R.id.main_menu_item_image);
			holder.menuTxt = (TextView) convertView.findViewById(R.id.main_menu_item_txt);
			holder.menuUnread = convertView.findViewById(R.id.main_menu_item_unread);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		MenuModel item = getItem(position);
		if(item!=null){
			holder.menuImage.setImageResource(item.getImageRes());
			holder.menuTxt.setText(item.getMenuName());
			holder.menuUnread.setVisibility(item.isUnRead() ? View.VISIBLE: View.GONE);
		}
		//item加载动画
		convertView.clearAnimation();
		// Trace from a reset: position 0 matches cacheCount 0 while isFrist is false, so it only
		// sets isFrist and does not animate. A repeat call for 0 then animates. Position 1 exceeds
		// 0, so it animates and raises cacheCount to 1.
		if (cacheCount < position) {
			cacheCount = position;
			// 加载配置文件动画
			convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.grid_in));
		} else if(cacheCount == position){
			if (isFrist) {
				convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.grid_in));
			} else {
				isFrist = true;
			}
		}
		return convertView;
	}
	private class ViewHolder{
		public ImageView menuImage ;
		public TextView menuTxt;
		public View menuUnread;
	}
	public void updateMenu(Context context){
		list.clear();
		MainMenu menu = MainMenu.getInstance();
		List<MenuModel> cache = menu.getClassManageMenu(context);
		for(MenuModel item : cache){
			if(item != null){
				list.add(item);
			}
		}
		// The items are already copied into list, so emptying the returned list leaves the
		// adapter's contents intact.
		cache.clear();
		// Restarts the animation tracking so the reloaded rows animate again from the top.
		cacheCount = 0;
		isFrist = false;
		notifyDataSetChanged();
	}
}
