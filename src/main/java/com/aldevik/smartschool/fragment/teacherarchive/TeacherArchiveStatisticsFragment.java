/*
 * Shows a letter-indexed list of teacher archive statistics, taking either the finished or the
 * unfinished list from TeacherArchiveStatisticsData according to type. updateFragmentData stores
 * the data and, once the views exist (isInit), switches between rlList and noDataView and fills
 * the list. onCreateView applies the same choice to data that was stored before the views were
 * built. setListData gives each entry an uppercase first letter from its pinyin, sorts a copy with
 * CompareSort and hands it to the adapter. The SideBarView callbacks scroll to the adapter's first
 * row for the touched letter. setReadType has to be called before onCreateView, since
 * initNoDataView reads type only once.
 */
package com.aldevik.smartschool.fragment.teacherarchive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.TeacherArchiveStatisticsAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.INoticeReadFragmentInterface;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatistics;
import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatisticsData;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;

import java.util.ArrayList;
import java.util.Collections;

public class TeacherArchiveStatisticsFragment extends BaseFragment implements INoticeReadFragmentInterface<TeacherArchiveStatisticsData> {

	/**
	 * Inflated once and kept; later onCreateView calls return this same view without building it
	 * again.
	 */
	private View contentView;
	private RelativeLayout rlList;
	private ListView listView;
	private TeacherArchiveStatisticsAdapter adapter;
	private SideBarView sideBarView; /*右边的触动索引列表*/
	private TextView tvTips; /*用来显示点击或者触动右边的索引的当前的字母。*/
	/**
	 * The list last taken from datas. setListviewPosition only checks that it is non-empty, while
	 * the adapter holds the sorted copy.
	 */
	private ArrayList<TeacherArchiveStatistics> listData;
	private View noDataView;

	/**
	 * Chooses the finish list (POSITIVE_TYPE) or the unFinish list (NEGATIVE_TYPE); the default is
	 * POSITIVE_TYPE.
	 */
	private int type = POSITIVE_TYPE;
	public static final int NEGATIVE_TYPE = 0;
	public static final int POSITIVE_TYPE = 1;
	/**
	 * Becomes true once the views have been looked up; updateFragmentData touches views only after
	 * that.
	 */
	private boolean isInit = false;

	public void setReadType(int type) {
		this.type = type;
	}

	/**
	 * The last arguments given to updateFragmentData, kept so onCreateView can show data that
	 * arrived before the views existed.
	 */
	private TeacherArchiveStatisticsData datas;
	private boolean success;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (contentView == null) {
			isInit = true;
			// Inflated with no parent, so the layout is not attached to or sized by the container
			// passed in.
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teacher_archive_statistics_layout, null);
			rlList = (RelativeLayout) contentView.findViewById(R.id.rlList);
			listView = (ListView) contentView.findViewById(R.id.read_list);
			sideBarView = (SideBarView) contentView.findViewById(R.id.sideBarView);
			tvTips = (TextView) contentView.findViewById(R.id.tvTips);
			noDataView = contentView.findViewById(R.id.view_no_data);

			initNoDataView();

			// Selecting a letter jumps to it and shows the tvTips bubble; dragging updates the
			// jump and the text; releasing jumps once more and hides the bubble.
			sideBarView.setOnLetterSelectListen(
					new SideBarView.LetterSelectListener() {

						@Override
						public void onLetterSelected(String character) {

							setListviewPosition(character);
							tvTips.setText(character);
							tvTips.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLetterChanged(String character) {
							setListviewPosition(character);
							tvTips.setText(character);

						}

						@Override
						public void onLetterReleased(String character) {
							setListviewPosition(character);
							tvTips.setVisibility(View.GONE);

						}
					});

			adapter = new TeacherArchiveStatisticsAdapter(getActivity());
			listView.setAdapter(adapter);
			// The list is made visible and the empty view hidden first; the checks below then
			// switch back if there is nothing to show.
			if (rlList.getVisibility() != View.VISIBLE) {
				rlList.setVisibility(View.VISIBLE);
			}
			if (noDataView.getVisibility() == View.VISIBLE) {
				noDataView.setVisibility(View.GONE);
			}
			// When datas is null or the load failed, the else branch shows the empty view instead.
			if (datas != null && success) {

				if (rlList.getVisibility() != View.VISIBLE) {
					rlList.setVisibility(View.VISIBLE);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				if (type == POSITIVE_TYPE) {
					// With a null or empty finish list, the method returns early so setListData is
					// not called with nothing.
					if (datas.getFinish() == null || datas.getFinish().isEmpty()) {
						if (rlList.getVisibility() == View.VISIBLE) {
							rlList.setVisibility(View.GONE);
						}
						if (noDataView.getVisibility() != View.VISIBLE) {
							noDataView.setVisibility(View.VISIBLE);
						}
						return contentView;
					}

					listData = datas.getFinish();
					setListData(listData);
				} else {
					if (datas.getUnFinish() == null || datas.getUnFinish().isEmpty()) {
						if (rlList.getVisibility() == View.VISIBLE) {
							rlList.setVisibility(View.GONE);
						}
						if (noDataView.getVisibility() != View.VISIBLE) {
							noDataView.setVisibility(View.VISIBLE);
						}
						return contentView;
					}
					listData = datas.getUnFinish();
					setListData(listData);
				}
			} else {
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		}
		return contentView;
	}

	/**
	 * The image and text depend on type; any other value keeps the no_related_data text and the
	 * image from the layout.
	 */
	private void initNoDataView() {
		ImageView imgHead = ((ImageView) noDataView.findViewById(R.id.img_common_no_data_head));
		TextView tvDes = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
		tvDes.setVisibility(View.VISIBLE);
		String des = getResources().getString(R.string.no_related_data);
		if (type == POSITIVE_TYPE) {
			imgHead.setImageResource(R.drawable.img_bg_boy_cry);
			des = getResources().getString(R.string.teacher_statistics_no_archive_finish);
		} else if (type == NEGATIVE_TYPE) {
			imgHead.setImageResource(R.drawable.img_bg_boy_smile);
			des = getResources().getString(R.string.teacher_statistics_all_archive_finish);
		}
		tvDes.setText(des);
	}

	/**
	 * 给list填充数据
	 */
	public void setListData(ArrayList<TeacherArchiveStatistics> listData) {
		if (null != adapter && listData != null && listData.size() > 0) {
			ArrayList<TeacherArchiveStatistics> data = new ArrayList<TeacherArchiveStatistics>();
			for (int i = 0; i < listData.size(); i++) {
				TeacherArchiveStatistics model = listData.get(i);
				// Example: a name whose pinyin begins with "zhang" gives "Z". Empty pinyin or a
				// first character outside A–Z gives "#", which groups the entry apart from the
				// letters.
				String firstLeter = CnToSpell.getPinYin(model.getName());
				if (firstLeter.length() > 0)
					firstLeter = firstLeter.substring(0, 1).toUpperCase();
				else
					firstLeter = "";

				if (firstLeter.matches("[A-Z]")) {
					model.setFirstLetter(firstLeter);
				} else {
					model.setFirstLetter("#");
				}
				data.add(model);
			}
			// data holds the same model objects as listData, so setFirstLetter has also changed
			// the entries in listData; only the order of the copy differs.
			Collections.sort(data, new CompareSort());
			adapter.setData(data);
		}
	}

	/**
	 * 根据右侧导航点击字母定位列表项
	 */
	private void setListviewPosition(String letter) {
		if (null != adapter && listData != null && listData.size() > 0) {
			// -1 means no row starts with this letter, and the list stays where it is.
			int position = adapter.getFirstLetterPosition(letter);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}


	/**
	 * Always returns true. The arguments are stored first, so a later onCreateView can still show
	 * them if the views are not built yet.
	 */
	@Override
	public boolean updateFragmentData(TeacherArchiveStatisticsData datas, boolean success) {
		this.success = success;
		this.datas = datas;
		// Before onCreateView has run, the data is only stored.
		if (isInit) {
			if (datas != null && success) {
				if (rlList.getVisibility() != View.VISIBLE) {
					rlList.setVisibility(View.VISIBLE);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				if (type == POSITIVE_TYPE) {
					if (datas.getFinish() == null || datas.getFinish().isEmpty()) {
						if (rlList.getVisibility() == View.VISIBLE) {
							rlList.setVisibility(View.GONE);
						}
						if (noDataView.getVisibility() != View.VISIBLE) {
							noDataView.setVisibility(View.VISIBLE);
						}
					} else {
						listData = datas.getFinish();
						setListData(listData);
					}
				} else {
					if (datas.getUnFinish() == null || datas.getUnFinish().isEmpty()) {
						if (rlList.getVisibility() == View.VISIBLE) {
							rlList.setVisibility(View.GONE);
						}
						if (noDataView.getVisibility() != View.VISIBLE) {
							noDataView.setVisibility(View.VISIBLE);
						}
					} else {
						listData = datas.getUnFinish();
						setListData(listData);
					}
				}
			} else {
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		}
		return true;
	}
}
