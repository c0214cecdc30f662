package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.MainMenuAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MsgNotifyModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainModule extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, WaveView.WaveClickListener
{
	private View contentView;
	
	private WaveView classSelectorBtn;
	
	private TextView classSelectorTxt;
	
	private GridView menuGrid;
	
	private MainMenuAdapter menuAdapter;
	
	private WheelView gradeWheel;
	
	private WheelView teamWheel;
	
	private GradeWheelSelectListener mGradeWheelSelectListener;
	
	private Dialog wheelDialog;
	
	private View ensureBtn;
	
	private View cancelBtn;
	
	private View wheelContent;
	
	private ArrayList<String> gradeData;
	
	private ArrayList<String> teamData;
	
	private Executor executor = Executors.newSingleThreadExecutor();
	
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (contentView == null)
		{
			contentView = inflater.inflate(R.layout.fragment_class_manage_main_layout, null);
			menuGrid = (GridView) contentView.findViewById(R.id.main_menu_grid_view);
			menuGrid.setOnItemClickListener(this);
			classSelectorBtn = (WaveView) contentView.findViewById(R.id.selector_btn);
			classSelectorTxt = (TextView) contentView.findViewById(R.id.selector_txt);
			wheelContent = LayoutInflater.from(getActivity()).inflate(R.layout.class_selector_dialog_layout, null);
			gradeWheel = (WheelView) wheelContent.findViewById(R.id.wheel_1);
			teamWheel = (WheelView) wheelContent.findViewById(R.id.wheel_2);
			ensureBtn = wheelContent.findViewById(R.id.ensure_btn);
			cancelBtn = wheelContent.findViewById(R.id.cancel_btn);
			wheelDialog = new Dialog(getActivity(), R.style.dialog_style);
			wheelDialog.setContentView(wheelContent);
			wheelDialog.setCanceledOnTouchOutside(true);
			wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			menuAdapter = new MainMenuAdapter(getActivity());
			menuGrid.setAdapter(menuAdapter);
		}
		else
		{
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null)
			{
				parent.removeView(contentView);
			}
		}
		return contentView;
	}
	
	/**
	 * @Title: MainModule.java
	 * @Description: TODO(点击事件监听)
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 按钮监听
			case R.id.selector_btn:
			{
				Class classObj = Class.getInstance(getActivity());
				gradeWheel.setCurrentIndex(classObj.getGradeSelection());
				teamData = classObj.getCurreamTeamNames();
				teamWheel.setDatas(teamData);
				teamWheel.setCurrentIndex(classObj.getTeamSelection());
				wheelDialog.show();
			}
				break;
			// 确定按钮监听
			case R.id.ensure_btn:
			{
				int gradeSelection = gradeWheel.getCurrentIndex();
				int teamSelection = teamWheel.getCurrentIndex();
				Class classObj = Class.getInstance(getActivity());
				classObj.setGradeSelection(gradeSelection);
				classObj.setTeamSelection(teamSelection);
				String curTeamText = classObj.getCurrentClassName(getActivity());
				if (curTeamText != null && !TextUtils.isEmpty(curTeamText))
				{
					classSelectorTxt.setText(curTeamText);
					classSelectorBtn.setWaveClickListener(this);
				}
				else
				{
					classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
					classSelectorBtn.setWaveClickListener(null);
					return;
				}
			}
			// 取消按钮监听
			case R.id.cancel_btn:
			{
				if (wheelDialog != null && wheelDialog.isShowing())
				{
					wheelDialog.dismiss();
				}
			}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClassName(getActivity(), menuAdapter.getItem(position).getActivityClassName());
		getActivity().startActivity(intent);
		resetNotifyState(getActivity(),menuAdapter.getItem(position).name());
	}
	
	/**
	 * @Title: MainModule.java
	 * @Description: TODO(重置通知状态)
	 * @param msgTypeName
	 */
	private void resetNotifyState(final Context context ,final String msgTypeName)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				UserInfo user = User.getInstance().getUserInfo();
				final DataBaseTool dbTool = DataBaseTool.getInstance(context);
				Identity identity = Identity.getInstance();
				final String roleCode = identity.getIdentity().getId();
				int count = dbTool.getCount(true, "message_notify", null, new String[]
				{
					"userId",
					"roleCode",
					"msgType"
				}, new String[]
				{
					String.valueOf(user.getUserId()),
					roleCode,
					msgTypeName
				}, null, null, null);
				if (count > 0)
				{
					MsgNotifyModel notify = new MsgNotifyModel();
					notify.setUserId(String.valueOf(user.getUserId()));
					notify.setState(1);
					notify.setRoleCode(roleCode);
					notify.setMsgType(msgTypeName);
					dbTool.update("message_notify", notify, new String[]
					{
						"userId",
						"roleCode",
						"msgType"
					}, new String[]
					{
						String.valueOf(user.getUserId()),
						roleCode,
						msgTypeName
					});
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							updateMenuState();
						}
					});
				}
			}
		});
	}
	
	/**
	 * @Title: MainModule.java
	 * @Description: TODO(更新取班级)
	 */
	public void updateFunction()
	{
		Class classObj = Class.getInstance(getActivity());
		gradeData = classObj.getGradeNames();
		teamData = classObj.getCurreamTeamNames();
		classObj.setGradeSelection(0);
		classObj.setTeamSelection(0);
		if (gradeData == null && teamData == null)
		{
			classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
			classSelectorBtn.setWaveClickListener(null);
		}
		else
		{
			classSelectorBtn.setWaveClickListener(this);
			String curTeamText = classObj.getCurrentClassName(getActivity());
			if (curTeamText != null && !TextUtils.isEmpty(curTeamText))
			{
				classSelectorTxt.setText(curTeamText);
				classSelectorBtn.setWaveClickListener(this);
			}
			else
			{
				classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
				classSelectorBtn.setWaveClickListener(null);
				return;
			}
			
			if (gradeData != null && gradeData.size() > 0)
			{
				gradeWheel.setDatas(gradeData);
				gradeWheel.setCurrentIndex(0);
				gradeWheel.setUnitText(getActivity().getResources().getString(R.string.grade_tag));
			}
			
			if (teamData != null && teamData.size() > 0)
			{
				teamWheel.setDatas(teamData);
				teamWheel.setCurrentIndex(0);
				teamWheel.setUnitText(getActivity().getResources().getString(R.string.class_tag));
			}
			if (mGradeWheelSelectListener == null)
			{
				mGradeWheelSelectListener = new GradeWheelSelectListener();
			}
			gradeWheel.setOnItemSelectedListener(mGradeWheelSelectListener);
			ensureBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
			menuAdapter.updateMenu(getActivity());
		}
	}
	
	private class GradeWheelSelectListener implements WheelView.WheelItemSelectedListener
	{
		@Override
		public void onSelected(int index)
		{
			Class classObj = Class.getInstance(getActivity());
			int oldGradeSelection = classObj.getGradeSelection();
			int oldTeamSelection = classObj.getTeamSelection();
			classObj.setGradeSelection(index);
			classObj.setTeamSelection(0);
			teamData = classObj.getCurreamTeamNames();
			classObj.setGradeSelection(oldGradeSelection);
			classObj.setTeamSelection(oldTeamSelection);
			teamWheel.setDatas(teamData);
			teamWheel.setCurrentIndex(0);
		}
	}
	
	public void updateMenuState()
	{
		menuAdapter.updateMenu(getActivity());
	}
	
	public void updateClassSelection(int gradeSelection, int teamSelection)
	{
		Class classObj = Class.getInstance(getActivity());
		gradeData = classObj.getGradeNames();
		teamData = classObj.getCurreamTeamNames();
		classObj.setGradeSelection(gradeSelection);
		classObj.setTeamSelection(teamSelection);
		if (gradeData == null && teamData == null)
		{
			classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
			classSelectorBtn.setWaveClickListener(null);
		}
		else
		{
			classSelectorBtn.setWaveClickListener(this);
			String curTeamText = classObj.getCurrentClassName(getActivity());
			if (curTeamText != null && !TextUtils.isEmpty(curTeamText))
			{
				classSelectorTxt.setText(curTeamText);
				classSelectorBtn.setWaveClickListener(this);
			}
			else
			{
				classSelectorTxt.setText(getResources().getString(R.string.class_name_useless));
				classSelectorBtn.setWaveClickListener(null);
				return;
			}
			
			if (gradeData != null && gradeData.size() > 0)
			{
				gradeWheel.setCurrentIndex(gradeSelection);
			}
			
			if (teamData != null && teamData.size() > 0)
			{
				teamWheel.setCurrentIndex(teamSelection);
			}
		}
	}
	
}
