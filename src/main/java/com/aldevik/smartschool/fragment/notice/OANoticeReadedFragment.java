package com.aldevik.smartschool.fragment.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NewOANoticeReadAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.INoticeReadFragmentInterface;
import com.aldevik.smartschool.entity.notice.OANoticeReadDataModel;
import com.aldevik.smartschool.entity.notice.OANoticeReadModel;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the read or unread recipients of a notice, sorted by the first pinyin letter of each name,
 * with a side letter bar that jumps the list.
 */
public class OANoticeReadedFragment extends Fragment implements INoticeReadFragmentInterface<OANoticeReadDataModel> {

	private View contentView;
	private RelativeLayout rlList;
	private ListView listView;
	private NewOANoticeReadAdapter adapter;
	private SideBarView sideBarView;/*右边的触动索引列表*/
	private TextView tvTips;/*用来显示点击或者触动右边的索引的当前的字母。*/
	private ArrayList<OANoticeReadModel> listData;
	private View noDataView;

	/**
	 * Must be set through setReadType before onCreateView runs, because initNoDataView and the
	 * list choice read it only once, when the view is first built.
	 */
	private int type = READED_TYPE;
	public static final int UN_READED_TYPE = 0;
	public static final int READED_TYPE = 1;


	public void setReadType(int type) {
		this.type = type;
	}
	private OANoticeReadDataModel datas;
	private boolean success;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept and returned again on later calls, so data set through
        // updateFragmentData after the first build does not reach the screen.
        if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate( R.layout.fragment_notice_read_layout, null);
			rlList = (RelativeLayout)contentView.findViewById(R.id.rlList);
			listView = (ListView)contentView.findViewById(R.id.read_list);
			sideBarView = (SideBarView) contentView.findViewById(R.id.sideBarView);
			tvTips = (TextView)contentView.findViewById(R.id.tvTips);
			noDataView = contentView.findViewById(R.id.view_no_data);

			initNoDataView();

			sideBarView.setOnLetterSelectListen(
					new SideBarView.LetterSelectListener() {

						@Override
						public void onLetterSelected (String character){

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

			adapter = new NewOANoticeReadAdapter(getActivity());
			listView.setFastScrollEnabled( true);
			listView.setAdapter( adapter);
			if(rlList.getVisibility() != View.VISIBLE){
				rlList.setVisibility(View.VISIBLE);
			}
			if(noDataView.getVisibility() == View.VISIBLE){
				noDataView.setVisibility(View.GONE);
			}
			// Data only counts when updateFragmentData has already delivered it with success true;
			// otherwise the empty-data view is shown.
			if (datas != null && success) {

				if(rlList.getVisibility() != View.VISIBLE){
					rlList.setVisibility(View.VISIBLE);
				}
				if(noDataView.getVisibility() == View.VISIBLE){
					noDataView.setVisibility(View.GONE);
				}
				if (type == READED_TYPE) {
					// An empty or null list returns early with the list area still visible and the
					// empty-data view hidden, so the user sees a blank list rather than the empty
					// message.
					if (datas.getReaded() == null || datas.getReaded().isEmpty()) {
						return contentView;
					}
					listData = datas.getReaded();
					setListData(listData);
				} else {
					if (datas.getNotRead() == null || datas.getNotRead().isEmpty()) {
						return contentView;
					}
					listData = datas.getNotRead();
					setListData(listData);
				}
			} else {
				if(rlList.getVisibility() == View.VISIBLE){
					rlList.setVisibility(View.GONE);
				}
				if(noDataView.getVisibility() != View.VISIBLE){
					noDataView.setVisibility(View.VISIBLE);
				}
			}
        }
        return contentView;
    }

	/**
	 * Picks the empty-data picture and text from type; any type other than the two constants keeps
	 * the generic text and the layout's own picture.
	 */
	private void initNoDataView(){
		ImageView imgHead= ((ImageView) noDataView.findViewById(R.id.img_common_no_data_head));
		TextView tvDes = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
		tvDes.setVisibility(View.VISIBLE);
		String des = getResources().getString(R.string.no_related_data);
		if(type==READED_TYPE){
			imgHead.setImageResource(R.drawable.img_bg_boy_cry);
			des = getResources().getString(R.string.browse_details_read);
		}else if(type==UN_READED_TYPE){
			imgHead.setImageResource(R.drawable.img_bg_boy_smile);
			des = getResources().getString(R.string.browse_details_not_read);
		}
		tvDes.setText(des);
	}

	/**
	 * 给list填充数据
	 */
	public void setListData(ArrayList<OANoticeReadModel> listData){
		// Each model's first letter is written back onto the caller's objects, not onto copies,
		// before the new list is sorted and handed to the adapter.
		if (null != adapter && listData != null && listData.size() > 0){
			ArrayList<OANoticeReadModel> data = new ArrayList<OANoticeReadModel>();
			for (int i = 0; i < listData.size(); i++) {
				OANoticeReadModel model = listData.get(i);
				String firstLeter = CnToSpell.getPinYin(model.getName());
				// A name whose pinyin is empty or starts with a non-letter gets "#", for example
				// "3班" becomes "#", while "张三" becomes "Z".
				if (firstLeter.length() > 0)
					firstLeter = firstLeter.substring(0, 1).toUpperCase();
				else
					firstLeter = "";

				if (firstLeter.matches("[A-Z]"))
					model.setFirstLetter(firstLeter);
				else
					model.setFirstLetter("#");
				data.add(model);
			}
			Collections.sort(data, new CompareSort());
			adapter.setData(data);
		}
	}

	/**
	 * 根据右侧导航点击字母定位列表项
	 */
	private void setListviewPosition(String letter){
		// Checks listData rather than the adapter, so letters do nothing until setListData has run
		// from onCreateView.
		if(null!=adapter && listData != null &&listData.size()>0){
			int position= adapter.getFirstLetterPosition(letter);
			// -1 means no entry starts with that letter, and the list is left where it was.
			if(position!=-1){
				listView.setSelection(position);
			}
		}
	}



	@Override
	public void onResume(){
		super.onResume();


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}






	/**
	 * Only stores the data for the next view build and always returns true; it does not refresh a
	 * view that already exists.
	 */
	@Override
	public boolean updateFragmentData(OANoticeReadDataModel datas, boolean success) {
		this.success = success;
		this.datas = datas;
		return true;
	}
}
