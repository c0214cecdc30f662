/*
 * Shows a teacher's wage records in a ListView. onCreate captures the activity, and onCreateView
 * inflates the layout once and keeps it. updateUI builds a new WagesInfoAdapter over the given
 * list on each call, but only after the views exist. Calls made before onCreateView are dropped
 * and not stored for later.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.WagesInfoAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveDetail;

import java.util.ArrayList;

/**
 * 工资信息
 */
public class WagesInfoFragment extends BaseFragment {
	private View view;
	private Activity mActivity;
	private ListView wages_info;

	private TextView total_wages;
	private TextView withholding_endowment_insurance;
	private TextView withholding_medical_insurance_fund;
	private TextView withholding_housing_privode_fund;
	private TextView withholding_occupation_pension;
	private TextView pay_rise;
	private TextView real_wages;
	private TextView probation_wage;
	private TextView post_wage;
	private TextView seniority_wage;
	private TextView pay_grade;
	private TextView merit_pay;
	private TextView total_taxable_wages;
	private boolean isInit = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here so it is available for the adapter when updateUI runs after the view has
		// been created.
		mActivity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The view is built only on the first call; later calls reuse it along with its list.
		if (view == null) {
			isInit = true;
			view = inflater.inflate(R.layout.fragment_wages_info_new, null);
			initView();
		}
		return view;
	}

	private void initView() {
		wages_info = (ListView) view.findViewById(R.id.lv_wages_info);
	}

	public void updateUI(ArrayList<TeacherArchiveDetail.WagesBean> valueInfos) {
		// When isInit is false the list passed in is discarded and nothing retries it.
		if (isInit) {
			// A fresh adapter on each call replaces all rows shown before.
			WagesInfoAdapter adapter = new WagesInfoAdapter(mActivity, valueInfos);
			wages_info.setAdapter(adapter);
		}
	}
}
