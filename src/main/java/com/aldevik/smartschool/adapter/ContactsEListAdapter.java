/*
 * Drives a two-level expandable list of contact groups and their children, with checkboxes for
 * selection. Check state lives on the entities themselves. handleGroupClick and handleChildClick
 * change that state, update the selectedGroups and selectedChildren lists, call
 * notifyDataSetChanged and then report to the matching listener. The type given to the constructor
 * decides which widgets appear. Type 104 shows a member count. Type 105 shows a count and a
 * chevron instead of the group checkbox, and it is the only type whose children show checkboxes.
 * Group checkbox clicks reach handleGroupClick through GroupCheckBoxClick. Child checkbox clicks,
 * and list child clicks when this adapter is the list's OnChildClickListener, reach
 * handleChildClick.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.ContactsGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactsEListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ContactsGroupEntity> groups;
	/**
	 * Display mode; only the values 104 and 105 are tested, in getGroupView and getChildView.
	 */
	private int type;
	private OnGroupSelectListener groupSelectListener;
	private OnChildrenSelectListener childrenSelectListener;
	/**
	 * Created lazily by the click handlers. selectedGroups is rebuilt from the group flags by
	 * getSelectedGroupsList, while selectedChildren is kept up to date step by step by the two
	 * handlers.
	 */
	private List<ContactsGroupEntity> selectedGroups;
	private List<ContactsChildEntity> selectedChildren;
	
	/**
	 * ContactsEListAdapter构造
	 * 
	 * @param context                    应用程序上下文
	 * @param groups                     需要显示的数据
	 * @param type                       指定显示功能
	 */
	public ContactsEListAdapter(Context context, List<ContactsGroupEntity> groups, int type) {
		this.mContext = context;
		this.groups = groups;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}
	
	/**
	 * 加载数据
	 * 
	 * @param groups
	 */
	public void setData(List<ContactsGroupEntity> groups) {
		// Swaps the reference without notifyDataSetChanged, so the list shows the new groups only
		// after a later refresh.
		this.groups = groups;
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires a non-null child list for every group.
		return groups.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildList().get(childPosition);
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
		
		//设置班级下的家长数目
		if (type == 104 && group.getChildList() != null) {
			// Rows are recycled from other groups, so both branches set the count's visibility.
			// For example, a group with 3 children shows "(3人)".
			if (holder.tvGroupCount.getVisibility() != View.VISIBLE) {
				holder.tvGroupCount.setVisibility(View.VISIBLE);
			}
			holder.tvGroupCount.setText("(" + group.getChildList().size() + "人)");
			
		}else {
			if (holder.tvGroupCount.getVisibility() == View.VISIBLE) {
				holder.tvGroupCount.setVisibility(View.GONE);
			}
		}
		
		//显示班级列表，只显示小箭头（家长功能 - 选择学生），不显示选中checkbox
		if(type == 105 && group.getChildList() != null) {			
			if (holder.tvGroupCount.getVisibility() != View.VISIBLE) {
				holder.tvGroupCount.setVisibility(View.VISIBLE);
			}
			holder.tvGroupCount.setText("(" + group.getChildList().size() + "人)");
			// The checkbox is made INVISIBLE rather than GONE, so it keeps its space in the row.
			holder.ivChevron.setVisibility(View.VISIBLE);
			holder.cbGroup.setVisibility(View.INVISIBLE);
		}else {		
			// A new GroupCheckBoxClick is attached on each bind so that a recycled row reports the
			// position it now shows, not the one it was created for.
			holder.ivChevron.setVisibility(View.GONE);	
			boolean isChecked = group.getChecked();
			
			holder.cbGroup.setVisibility(View.VISIBLE);
			holder.cbGroup.setChecked(isChecked);
			holder.cbGroup.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		}	
		
		// The chevron image follows the expanded state even when the chevron is hidden.
		if (isExpanded) {
			holder.ivChevron.setImageResource(R.drawable.ic_light_chevron_down);
		} else {
			holder.ivChevron.setImageResource(R.drawable.ic_light_chevron_right);
		}

		return convertView;
	}

	/**
	 * Toggles the group's flag and copies the new state to every child. For example, clicking an
	 * unchecked group with 2 children checks the group and both children and adds both to
	 * selectedChildren; clicking it again removes them.
	 */
	public void handleGroupClick(int groupPosition) {
		
		if (selectedChildren == null) {
			selectedChildren = new ArrayList<ContactsChildEntity>();
		}
		
		if (selectedGroups == null) {
			selectedGroups = new ArrayList<ContactsGroupEntity>();
		}
		
		groups.get(groupPosition).toggle();
		
		// A null child list counts as 0, so only the group flag flips.
		final int childCount = groups.get(groupPosition).getChildList() == null ? 0 : groups.get(groupPosition).getChildList()
				.size();
		final boolean groupIsChecked = groups.get(groupPosition).getChecked();
		
		ContactsGroupEntity group = groups.get(groupPosition);
		
		if (groupIsChecked) {
			// The contains checks keep the lists free of duplicates, and they rely on the
			// entities' equals.
			if (!selectedGroups.contains(group)) {
				selectedGroups.add(group);
			}
		} else {
			if (selectedGroups.contains(group)) {
				selectedGroups.remove(group);
			}
		}
		
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				groups.get(groupPosition).getChildList().get(i).setChecked(groupIsChecked);
				
				ContactsChildEntity child = groups.get(groupPosition).getChildList().get(i);
				
				if (groupIsChecked) {
					if (!selectedChildren.contains(child)) {
						selectedChildren.add(child);
					}
				} else {
					if (selectedChildren.contains(child)) {
						selectedChildren.remove(child);
					}
				}
				
			}
		}

		notifyDataSetChanged();
		
		if (groupSelectListener != null) {
			// getSelectedGroupsList rebuilds selectedGroups from every group's flag, which
			// replaces the add and remove done above.
			groupSelectListener.OnGroupSelect(getSelectedGroupsList());
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;

		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.listview_item_contacts_child, null);
			
			holder.ivContactsHead = (ImageView) convertView.findViewById(R.id.ivContactsHead);
			holder.tvChildName = (TextView) convertView.findViewById(R.id.tvChildName);
			holder.cbChild = (CheckBox) convertView.findViewById(R.id.cbChild);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		ContactsChildEntity child = (ContactsChildEntity) groups.get(groupPosition).getChildList().get(childPosition);
		
		// A non-empty position is added in parentheses; for example, name "A" with position "B"
		// shows "A(B)".
		String position = child.getPosition();
		if (position == null || position.isEmpty()) {
			holder.tvChildName.setText(child.getChildName());
		} else {
			holder.tvChildName.setText(child.getChildName() + "(" + position + ")");
		}
		
		int defaultHead = 0;
		// The constant is the receiver of equals, so a null sex falls through to the generic
		// avatar.
		if (Member.Sex.MAN.equals(child.getSex())) {
			defaultHead = R.drawable.ic_user_default_head_male;
		} else if (Member.Sex.WOMAN.equals(child.getSex())) {
			defaultHead = R.drawable.ic_user_default_head_female;
		} else {
			defaultHead = R.drawable.head_image_default;
		}
		ImageLoaderUtil.getInstance(mContext).ImageLoader(child.getPcUrl(), holder.ivContactsHead, 150, defaultHead);

		// Outside type 105 the child checkbox is INVISIBLE, so child selection is visible only in
		// that mode.
		if (type != 105) {
			holder.cbChild.setVisibility(View.INVISIBLE);			
		} else {
			holder.cbChild.setVisibility(View.VISIBLE);
			holder.cbChild.setChecked(child.getChecked());
			holder.cbChild.setOnClickListener(new ChildCheckBoxClick(groupPosition, childPosition));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns true to consume the click after toggling the child.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		handleChildClick(groupPosition, childPosition);

		return true;
	}

	/**
	 * Toggles one child, then walks all of its siblings to update selectedChildren and the group
	 * flag. childAllIsChecked can only go from true to false, so after the last pass the group is
	 * checked only if every child is. For example, [checked, unchecked, checked] leaves the group
	 * unchecked.
	 */
	public void handleChildClick(int groupPosition, int childPosition) {
		boolean childAllIsChecked = true;

		if (selectedChildren == null) {
			selectedChildren = new ArrayList<ContactsChildEntity>();
		}

		groups.get(groupPosition).getChildList().get(childPosition).toggle();

		int childCount = groups.get(groupPosition).getChildList().size();

		for (int i = 0; i < childCount; i++) {
			if (!groups.get(groupPosition).getChildList().get(i).getChecked()) {
				childAllIsChecked = false;
			}
			// This is set on each pass; only the value written on the last pass remains.
			groups.get(groupPosition).setChecked(childAllIsChecked);

			ContactsChildEntity child = groups.get(groupPosition).getChildList().get(i);

			if (child.getChecked()) {
				if (!selectedChildren.contains(child)) {
					selectedChildren.add(child);
				}
			} else {
				if (selectedChildren.contains(child)) {
					selectedChildren.remove(child);
				}
			}
		}

		notifyDataSetChanged();

		if (childrenSelectListener != null) {
			childrenSelectListener.OnChildrenSelect(getSelectedChildrenList());
		}
	}

	/**
	 * Holds the positions captured at bind time, so the row is redrawn with a new instance
	 * whenever its positions change.
	 */
	class ChildCheckBoxClick implements View.OnClickListener {

		private int groupPosition;
		private int childPosition;

		ChildCheckBoxClick(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleChildClick(groupPosition, childPosition);
		}

	}

	class GroupCheckBoxClick implements View.OnClickListener {

		private int groupPosition;

		GroupCheckBoxClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			handleGroupClick(groupPosition);
		}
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
		private CheckBox cbChild;
	}

	public void setOnChildrenSelectListener(OnChildrenSelectListener childrenSelectListener) {
		this.childrenSelectListener = childrenSelectListener;
	}
	
	public void setOnGroupSelectListener(OnGroupSelectListener groupSelectListener) {
		this.groupSelectListener = groupSelectListener;
	}

	public interface OnChildrenSelectListener {
		void OnChildrenSelect(List<ContactsChildEntity> children);
	}
	
	public interface OnGroupSelectListener {
		void OnGroupSelect(List<ContactsGroupEntity> groups);
	}
	
	/**
	 * Clears and refills the same list instance, so a list returned by an earlier call changes
	 * when this method runs again.
	 */
	public List<ContactsGroupEntity> getSelectedGroupsList() {
		if (selectedGroups == null) {
			selectedGroups = new ArrayList<ContactsGroupEntity>();
		} else {
			selectedGroups.clear();
		}
		
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getChecked()) {
				selectedGroups.add(groups.get(i));
			}
		}
		
		return selectedGroups;
	}
	
	/**
	 * Returns the live list, which is null until a click handler has run.
	 */
	public List<ContactsChildEntity> getSelectedChildrenList() {
		return selectedChildren;
	}
}
