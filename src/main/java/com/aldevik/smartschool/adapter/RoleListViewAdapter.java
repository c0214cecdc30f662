/*
 * Lists a user's roles, each row showing the role's identity name and school, with a tick on at
 * most one row, chosen through setSelectedIndex.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.RoleInfo;

import java.util.ArrayList;

/**
 * 个人中心的角色列表：每行一个角色（身份 + 学校），选中的角色打勾
 */
public class RoleListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Resources mResources;
	private ArrayList<RoleInfo> roleList;
	/**
	 * -1 means no row is ticked; any value outside 0..count-1 has the same effect.
	 */
	private int selectedIndex = -1;

	public RoleListViewAdapter(Context context, ArrayList<RoleInfo> roleList) {
		this.inflater = LayoutInflater.from(context);
		this.mResources = context.getResources();
		this.roleList = roleList;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Redraws the rows so the tick moves at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return roleList == null ? 0 : roleList.size();
	}

	@Override
	public Object getItem(int position) {
		return roleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role_list, parent, false);
			holder = new ViewHolder();
			holder.tvRoleName = (TextView) convertView.findViewById(R.id.tvRoleName);
			holder.tvRoleSchool = (TextView) convertView.findViewById(R.id.tvRoleSchool);
			holder.ivRoleSelected = (ImageView) convertView.findViewById(R.id.ivRoleSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoleInfo role = roleList.get(position);
		// Resolves the role to an identity type and takes its string resource id; -1 marks a role
		// with no known name.
		int name = Identity.getInstance().getIdentityTypeWithRoleInfo(role).getName();
		// Unknown identities fall back to the raw role code; for example, a type whose name is -1
		// shows role.getCode() instead.
		holder.tvRoleName.setText(name != -1 ? mResources.getString(name) : role.getCode());
		holder.tvRoleSchool.setText(role.getSchoolName());
		// INVISIBLE keeps the tick's space, so rows line up whether or not they are selected.
		holder.ivRoleSelected.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvRoleName;
		TextView tvRoleSchool;
		ImageView ivRoleSelected;
	}
}
