/*
 * Shows the side menu with the signed-in user's name and school, plus one row for each distinct
 * identity type found among the user's roles, and switches the app's current identity when a row
 * is tapped. onResume calls refresh, which rebuilds the identities and roles lists from the User
 * and Identity singletons. onItemClick reads both lists at the same position, so they must stay
 * parallel. A switch writes the chosen role into Identity, and into UserInfo and BaseData unless
 * it is a parent role, before MainActivity reloads.
 */
package com.aldevik.smartschool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassManageMenuDrawMemberAdapter;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.bellatro.lib.aswkrecordlib.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：当前用户、学校，及其在当前学校的身份列表，点击切换身份
 */
public class LeftSideMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private TextView tvMenuUserName;
	private TextView tvMenuSchoolName;
	private ListView lvIdentity;
	private ClassManageMenuDrawMemberAdapter adapter;
	/**
	 * Parallel to roles: index i of both lists describes the same menu row, and refresh always
	 * replaces the two lists together.
	 */
	private List<Identity.IdentityType> identities = new ArrayList<Identity.IdentityType>();
	private List<RoleInfo> roles = new ArrayList<RoleInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left_side_menu, container, false);
		tvMenuUserName = (TextView) view.findViewById(R.id.tvMenuUserName);
		tvMenuSchoolName = (TextView) view.findViewById(R.id.tvMenuSchoolName);
		lvIdentity = (ListView) view.findViewById(R.id.lvIdentity);
		// The adapter starts with the initial empty list; refresh later hands it newly built lists
		// through updateMenu.
		adapter = new ClassManageMenuDrawMemberAdapter(getActivity(), identities);
		lvIdentity.setAdapter(adapter);
		lvIdentity.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 按当前用户的角色刷新菜单
	 */
	public void refresh() {
		UserInfo userInfo = User.getInstance().getUserInfo();
		// Before user info exists there is nothing to show, so the earlier labels and lists are
		// kept as they were.
		if (userInfo == null) {
			return;
		}
		tvMenuUserName.setText(userInfo.getName());
		tvMenuSchoolName.setText(userInfo.getSchoolName());
		identities = new ArrayList<Identity.IdentityType>();
		roles = new ArrayList<RoleInfo>();
		if (userInfo.getRoleCodes() != null) {
			for (RoleInfo role : userInfo.getRoleCodes()) {
				Identity.IdentityType type = Identity.getInstance().getIdentityTypeWithRoleInfo(role);
				// Only the first role of each identity type gets a row. For example, two roles
				// that map to the same type at schools A and B give a single row, bound to the
				// role at A.
				if (!identities.contains(type)) {
					identities.add(type);
					roles.add(role);
				}
			}
		}
		adapter.updateMenu(identities);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoleInfo role = roles.get(position);
		Identity identity = Identity.getInstance();
		// Tapping the row of the identity already in use does nothing.
		if (identities.get(position) != identity.getIdentity()) {
			// The old school id is read before the role is replaced, so MainActivity can be told
			// below whether the school changed.
			int schoolId = identity.getCurrentRoleInfo().getSchoolId();
			identity.setIdentity(getActivity(), identities.get(position));
			identity.setCurrentRoleInfo(role);
			// Parent roles leave the stored school as it is. For every other role, the user's
			// school and BaseData's current school follow the chosen role, and updateAll persists
			// them.
			if (!role.getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())) {
				UserInfo userInfo = User.getInstance().getUserInfo();
				userInfo.setSchoolId(String.valueOf(role.getSchoolId()));
				userInfo.setSchoolName(role.getSchoolName());
				userInfo.updateAll();
				BaseData.getInstance().setCurrentSchoolId(String.valueOf(role.getSchoolId()));
			}
			MainActivity activity = (MainActivity) getActivity();
			// updateData gets true only when the school really changed. For example, an old id of
			// 12 and a new id of 12 give false.
			activity.updateData(role.getSchoolId() != schoolId);
			activity.updateUI(false);
			adapter.updateView();
		}
	}
}
