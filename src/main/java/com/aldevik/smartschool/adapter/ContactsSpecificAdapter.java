/*
 * Shows a read-only expandable contacts list. Each group row shows a name, a member count when it
 * has children and a chevron, and the group checkbox is hidden on every bind. Each child row shows
 * an avatar, the name with an optional position, and a call icon. Every call icon shares one
 * listener set through setImgClickListener and is tagged "group:child", so the listener can find
 * the entity, for example through getData(). The count and lookup methods accept a null groups
 * list, and a null list then counts as empty.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;

import java.util.List;

public class ContactsSpecificAdapter extends BaseExpandableListAdapter {

	private List<ContactsGroupEntity> groups;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One listener is shared by every call icon. getChildView reads it on each bind, so rows bound
	 * before setImgClickListener keep the old value until they are bound again.
	 */
	private View.OnClickListener imgClickListener;
	
	public ContactsSpecificAdapter(Context context, List<ContactsGroupEntity> groups) {
		this.mContext = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
	}


	/**
	 * Replaces the reference without notifyDataSetChanged, so the caller has to trigger a redraw.
	 */
	public void setData(List<ContactsGroupEntity> groups) {
		this.groups = groups;
	}

	public List<ContactsGroupEntity> getData() {
		return groups;
	}



	@Override
	public int getGroupCount() {
		// A null list gives 0 groups, so the view draws empty instead of failing.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list or a null group counts as zero children.
		return (groups == null) || (groups.get(groupPosition) == null) ? 0 : groups.get(groupPosition).getChildList()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups == null ? null : groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups == null ? null : groups.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder holder = null;

		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.listview_item_contacts_group, null);

			holder.ivChevron = (ImageView) convertView.findViewById(R.id.ivChevron);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			holder.tvGroupCount = (TextView) convertView.findViewById(R.id.tvGroupCount);
			holder.cbGroup = (CheckBox) convertView.findViewById(R.id.cbGroup);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		ContactsGroupEntity group = groups.get(groupPosition);

		holder.tvGroupName.setText(group.getGroupName());
		
		// The count is shown only for a non-empty child list; for example, 4 children show "(4人)"
		// and 0 children hide the count.
		if (group.getChildList() != null && group.getChildList().size() > 0) {
			if (holder.tvGroupCount.getVisibility() != View.VISIBLE) {
				holder.tvGroupCount.setVisibility(View.VISIBLE);
			}
			holder.tvGroupCount.setText("(" + group.getChildList().size() + "人)");
			
		} else {
			if (holder.tvGroupCount.getVisibility() == View.VISIBLE) {
				holder.tvGroupCount.setVisibility(View.GONE);
			}
		}

		if (isExpanded) {
			holder.ivChevron.setImageResource(R.drawable.ic_chevron_down);
		} else {
			holder.ivChevron.setImageResource(R.drawable.ic_chevron_right);
		}
		
		// The layout it shares includes a checkbox, and this adapter hides it on every bind.
		holder.cbGroup.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;

		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.listview_item_contacts_specific_child, null);

			holder.ivContactsHead = (ImageView) convertView.findViewById(R.id.ivContactsHead);
			holder.tvChildName = (TextView) convertView.findViewById(R.id.tvChildName);
			holder.imgCall = (ImageView) convertView.findViewById(R.id.imgCall);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// The tag is reset on every bind because views are recycled. For example, group 2, child 5
		// is tagged "2:5", which the listener can split at ':' to get both indexes.
		holder.imgCall.setTag(groupPosition + ":" + childPosition);
		holder.imgCall.setOnClickListener(imgClickListener);
		ContactsChildEntity child = (ContactsChildEntity) groups.get(groupPosition).getChildList().get(childPosition);

		ImageLoaderUtil.getInstance(mContext).ImageLoader(child.getPcUrl(), holder.ivContactsHead, 90, R.drawable.head_image_default);

		// A non-empty position is added in parentheses after the name.
		String position = child.getPosition();
		if (position == null || position.isEmpty()) {
			holder.tvChildName.setText(child.getChildName());
		} else {
			holder.tvChildName.setText(child.getChildName() + "(" + position + ")");
		}


		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		private ImageView ivChevron;
		private TextView tvGroupName;
		private TextView tvGroupCount;
		private CheckBox cbGroup;
	}

	class ChildHolder {
		private ImageView ivContactsHead;
		private TextView tvChildName;
		private ImageView imgCall;
	}

	public void setImgClickListener(View.OnClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}


}
