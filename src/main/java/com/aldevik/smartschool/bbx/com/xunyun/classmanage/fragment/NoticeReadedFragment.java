package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.NewNoticeReadAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.INoticeReadFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;

import java.util.ArrayList;
import java.util.Collections;

public class NoticeReadedFragment extends Fragment implements INoticeReadFragmentInterface<NoticeReadDataModel>
{
    /**已阅读类型*/
    public static final int READED_TYPE= 1;
    /**未读类型*/
    public static final int UN_READED_TYPE= 0;
    
	private View contentView;
	private int type = 1 ;
	private ListView listView;
	/**
	 * @Fields datas:已阅读+未阅读
	 */
	private NoticeReadDataModel datas;
	private RelativeLayout rlList;
	private NewNoticeReadAdapter mAdapter;
	private SideBarView sideBarView; //侧边栏 字母排序
	private TextView tvTips; //中间提示字母
	private ArrayList<NoticeReadModel> listData;
	private View noDataView;
	private boolean success;
	public void setReadType(int type)
	{
		this.type = type;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(contentView == null)
		{
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice_read_layout, null);
			rlList = (RelativeLayout) contentView.findViewById(R.id.rlList);
			listView = (ListView) contentView.findViewById(R.id.read_list);
			sideBarView = (SideBarView) contentView.findViewById(R.id.sideBarView);
			tvTips = (TextView) contentView.findViewById(R.id.tvTips);
			noDataView = contentView.findViewById(R.id.view_no_data);
			initNoDataView();
			sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener()
			{
				
				@Override
				public void onLetterSelected(String letter)
				{
					setListviewPosition(letter);
					tvTips.setText(letter);
					tvTips.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLetterChanged(String letter)
				{
					setListviewPosition(letter);
					tvTips.setText(letter);
				}

				@Override
				public void onLetterReleased(String letter)
				{
					setListviewPosition(letter);
					tvTips.setVisibility(View.GONE);
				}
			});
			mAdapter = new NewNoticeReadAdapter(getActivity());
			listView.setAdapter(mAdapter);
			if(rlList.getVisibility() != View.VISIBLE)
			{
				rlList.setVisibility(View.VISIBLE);
			}
			if(noDataView.getVisibility() == View.VISIBLE)
			{
				noDataView.setVisibility(View.GONE);
			}
			if(datas != null&&success)
			{
				if(rlList.getVisibility() != View.VISIBLE)
				{
					rlList.setVisibility(View.VISIBLE);
				}
				if(noDataView.getVisibility() == View.VISIBLE)
				{
					noDataView.setVisibility(View.GONE);
				}
				if(type == READED_TYPE)
				{
					if(datas.getReaded() == null || datas.getReaded().isEmpty())
					{
						if(rlList.getVisibility() == View.VISIBLE)
						{
							rlList.setVisibility(View.GONE);
						}
						if(noDataView.getVisibility() != View.VISIBLE)
						{
							noDataView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						listData = datas.getReaded();
						setListData(listData);
					}
				}
				else
				{
					if(datas.getNotRead() == null || datas.getNotRead().isEmpty())
					{
						if(rlList.getVisibility() == View.VISIBLE)
						{
							rlList.setVisibility(View.GONE);
						}
						if(noDataView.getVisibility() != View.VISIBLE)
						{
							noDataView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						listData = datas.getNotRead();
						setListData(listData);
					}
				}
			}
			else
			{
				if(rlList.getVisibility() == View.VISIBLE)
				{
					rlList.setVisibility(View.GONE);
				}
				if(noDataView.getVisibility() != View.VISIBLE)
				{
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return contentView;
	}
	
	/**
	 * @Title: NoticeReadedFragment.java
	 * @Description: TODO(初始化没有数据的页面)
	 */
	private void initNoDataView()
	{
		ImageView imageView = (ImageView)noDataView.findViewById(R.id.img_common_no_data_head);
		TextView title = (TextView)noDataView.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		String text = getResources().getString(R.string.no_related_data);
		if(type == READED_TYPE)
		{
			imageView.setImageResource(R.drawable.img_bg_boy_cry);
			text = getResources().getString(R.string.browse_details_read);
		}
		else if (type == UN_READED_TYPE)
		{
			imageView.setImageResource(R.drawable.img_bg_boy_smile);
			text = getResources().getString(R.string.browse_details_not_read);
		}
		
		title.setText(text);
	}

	/**
	 * @Title: NoticeReadedFragment.java
	 * @Description: TODO(设置列表数据)
	 * @param listData
	 */
	public void setListData(ArrayList<NoticeReadModel> listData)
	{
		if(mAdapter != null)
		{
			if(listData != null && listData.size() > 0)
			{
				ArrayList<NoticeReadModel> data = new ArrayList<NoticeReadModel>();
				String firstLetter;
				for (int i = 0;i < listData.size(); i++)
				{
					NoticeReadModel model = listData.get(i);
					//汉字转换成拼音
					String pinyin;
					pinyin = CnToSpell.getPinYin(model.getUserName());
					if(pinyin.length() > 0)
					{
						firstLetter = pinyin.substring(0, 1).toUpperCase();
					}
					else
					{
						firstLetter = "";
					}
					// 正则表达式，判断首字母是否是英文字母
					if (firstLetter.matches("[A-Z]"))
					{
						model.setFirstLetter(firstLetter);
					}
					else
					{
						model.setFirstLetter("#");
					}
					data.add(model);
				}
				Collections.sort(data, new CompareSort());
				mAdapter.setData(data);
			}
		}
	}

	//**设置列表位置
	private void setListviewPosition(String letter)
	{
		if(mAdapter != null && listData != null && listData.size() > 0 )
		{
			int firstLetterPosition = mAdapter.getFirstLetterPosition(letter);
			//当搜索列表中没有此（A B C）首字母开头的成员时会出现异常
			if (firstLetterPosition != -1) 
			{  
				listView.setSelection(firstLetterPosition);
			}
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public boolean updateFragmentData(NoticeReadDataModel datas,boolean success)
	{
		this.success = success;
		this.datas = datas;
		if(contentView != null)
		{
			ArrayList<NoticeReadModel> list = null;
			if(datas != null && success)
			{
				list = type == READED_TYPE ? datas.getReaded() : datas.getNotRead();
			}
			boolean hasData = list != null && !list.isEmpty();
			rlList.setVisibility(hasData ? View.VISIBLE : View.GONE);
			noDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
			if(hasData)
			{
				listData = list;
				setListData(listData);
			}
		}
		return true;
	}
}
