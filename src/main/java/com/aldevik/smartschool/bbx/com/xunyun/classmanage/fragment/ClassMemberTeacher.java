/*
 * Shows a class's teacher members in a pull-to-refresh list by posting the current teamId to the
 * server. setTeamId marks the data as stale. requestServer, or the fragment becoming visible, then
 * starts a load behind a progress dialog the user cannot dismiss; pulling down the header starts
 * the same request without the dialog. The HTTP callbacks fill the adapter and post message codes
 * to mHandler. The handler then switches between the list, an error view with a retry button and
 * an empty view, and finally closes the dialog or the refresh header.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberTeacherAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.MemberInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as the MemberInterface page for teachers and as the listener of its own refresh container.
 */
public class ClassMemberTeacher extends Fragment implements MemberInterface,BaleRefreshContrain.OnCircleRefreshListener{
	private ClassMemberTeacherAdapter adapter;
	private ListView list;
	private TextView warmText; //提示文字
	private WaveView reconnectBtn; //提示，重连协助按钮
	private View warmView; //提示视图，包含 提示文字与重连按钮
	private CMProgressDialog cmpDialog; //标准进度条
	private RelativeLayout contrain2;
	private View nullDataView; //无数据视图
	//handler消息
	private final int HIDE_PRO=1;
	private final int SHOW_PRO=2;
	private final int NETWORD_ANOMALY=3;
	private final int CONTENT_EMPTY=4;
	private final int UNKNOW_ERROR=5;
	private final int GET_DATA_NULL=20;
	private final int REQUEST_SUCCESS=6; 
	private final int LIST_REFRESH=9;
	private final int LIST_LOAD_MORE=10;
	private final int PAGE_REFRESH=11;
	
	private BaleRefreshContrain contrain; //刷新控件
	/**
	 * Sent as the teamId request parameter; stays null until setTeamId is called.
	 */
	private  String teamId=null;
	/**
	 * Set when teamId changes or retry is pressed, and cleared when a request starts, so a load
	 * happens once per change.
	 */
	private boolean isNeedRequest; //是否加载
	/**
	 * The handler uses the looper of the thread that constructs the fragment; the views it touches
	 * must belong to that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示进度条
			case SHOW_PRO:
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			// 隐藏进度条
			case HIDE_PRO:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			case NETWORD_ANOMALY: // 网络异常
			case CONTENT_EMPTY: // 内容
			case UNKNOW_ERROR: // 未知
				// Each of these three codes shows the warning view with a message and hides the
				// list, leaving the retry button available.
				Resources res = warmText.getResources();
				if (msg.what == NETWORD_ANOMALY)
					warmText.setText(res
							.getString(R.string.prompt_request_falsed));
				else if (msg.what == NETWORD_ANOMALY)
					warmText.setText(res
							.getString(R.string.prompt_content_is_empty));
				else
					warmText.setText(res.getString(R.string.prompt_unknow_tag));
				list.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				break;
			//获取数据为空
			case GET_DATA_NULL:
				list.setVisibility(View.GONE);
				warmView.setVisibility(View.GONE);
				nullDataView.setVisibility(View.VISIBLE);
				break;
			case REQUEST_SUCCESS: // 请求成功
				adapter.notifyDataSetChanged();
				// Scrolls back to the top because the adapter has just been refilled from scratch.
				list.setSelection(0);
				list.setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				nullDataView.setVisibility(View.GONE);
				break;
			case LIST_REFRESH: // 列表刷新
			case LIST_LOAD_MORE: // 列表加载更多
				if (contrain != null)
					contrain.finishRefreshing();
				break;
			// Ends an initial load by closing the progress dialog that requestServer opened with
			// SHOW_PRO.
			case PAGE_REFRESH: //页面初次下初始化加载get数据
				
				if(cmpDialog!=null && cmpDialog.isShowing()){
					cmpDialog.dismiss();
				}
				
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built only on the first call; later calls reuse it, so the list,
		// adapter and state survive view recreation.
		if (contrain==null) {
			contrain=new BaleRefreshContrain(getActivity());
			contrain.setOnRefreshListener(this);
			// The footer is turned off, so only the pull-down header triggers onRefresh.
			contrain.setUseFooter(false);
			contrain.setUseHeader(true);
			contrain.setHeaderBackColor(getResources().getColor(R.color.app_color));
			contrain.setHeaderForeColor(Color.WHITE);
			contrain.setFooterBackgroundColor(Color.parseColor("#eeeeee"));
			contrain.setFooterHiniTextColor(Color.parseColor("#999999"));
			contrain.setFooterProgressColor(getResources().getColor(R.color.app_color));
			
			contrain2=new RelativeLayout(getActivity());
			contrain2.setBackgroundColor(Color.parseColor("#eeeeee"));
			
			if (list==null) {
				list=new ListView(getActivity());
			}
			list.setDivider(new ColorDrawable(Color.parseColor("#e6e6e6")));
			list.setDividerHeight(dip2px(1));
			list.setVisibility(View.GONE);
			
			if (warmView==null) {
				warmView=inflater.inflate(R.layout.fragment_wait_layout, null);
			}
			warmText=(TextView) warmView.findViewById(R.id.wait_warm_textview);
			reconnectBtn=(WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
			reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
				@Override
				public void onClick(View v) {
					isNeedRequest=true;
					requestServer();
				}
			});
			warmView.setVisibility(View.GONE);
			
			nullDataView=inflater.inflate(R.layout.fragment_wait_null_layout, null);
			nullDataView.setVisibility(View.GONE);
			if (cmpDialog==null) {
				cmpDialog=new CMProgressDialog(getActivity());
			}
			// The dialog cannot be cancelled by the user; only the PAGE_REFRESH message closes it.
			cmpDialog.setCanceledOnTouchOutside(false);
			cmpDialog.setCancelable(false);
			
			if(adapter==null){
				adapter=new ClassMemberTeacherAdapter(getActivity());
			}
			list.setAdapter(adapter);
			
			// All three content views fill contrain2 and overlap; mHandler makes at most one of
			// them visible at a time.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			contrain2.addView(list, params);
			contrain2.addView(warmView, params);
			contrain2.addView(nullDataView, params);

			contrain.addView(contrain2, params);
		}else{
			// A reused view must be detached from its previous parent before it is returned,
			// because a view can have only one parent.
			ViewGroup parent=(ViewGroup) contrain.getParent();
			if (parent!=null) {
				parent.removeView(contrain);
			}
		}
		return contrain;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the data when the page becomes visible, but only if the data was marked stale.
		if (isVisibleToUser&&isNeedRequest) {
			requestServer();
		}
	}
	@Override
	public void setTeamId(String teamId) {
		// When the passed reference differs from the stored one, the new id is kept and the next
		// requestServer call will load data; no request is started here.
		if (this.teamId!=teamId) {
			this.teamId=teamId;
			isNeedRequest=true;
		}
	}
	@Override
	public void requestServer() {
		if (isNeedRequest) {
			// The flag is cleared before requesting, so a repeated visibility change does not send
			// a second request while one is in flight.
			isNeedRequest=false;
			mHandler.sendEmptyMessage(SHOW_PRO);
			getMember(PAGE_REFRESH);
		}
	}
	@Override
	public void completeRefresh() {
		
	}
	@Override
	public boolean checkRefresh() {
		// When offline, returns false and shows a toast instead of refreshing.
		boolean bl = Tool.isNetworkAvailable(getActivity());
		if (!bl) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.please_connect_netword),
					Toast.LENGTH_SHORT).show();
		}
		return bl;
	}
	@Override
	public void onRefresh() {
		getMember(LIST_REFRESH);
	}
	@Override
	public boolean checkLoadMore() {
		boolean bl = Tool.isNetworkAvailable(getActivity());
		if (!bl) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.please_connect_netword),
					Toast.LENGTH_SHORT).show();
		}
		return bl;
	}
	@Override
	public void onLoadMore() {
		// Runs the same full request as a refresh; the adapter is cleared on success, so no page
		// is appended.
		getMember(LIST_LOAD_MORE);
	}
	private void getMember(int viewState){
		String url=URLManageUtil.getInstance().getTeacherMemberUrl();
		RequestParams params=new RequestParams();
		params.put("teamId",teamId);
		// Every outcome sends a data-result code first and then viewState. The handler processes
		// these in order, so the content view is updated before the dialog or refresh header
		// closes.
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				try {
					if (response!=null && !TextUtils.isEmpty(response)) {
						BasicList<MemberTeacher> object=new BasicList<>();
						object.fromJson(response, MemberTeacher.class);
						String code=object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							ArrayList<MemberTeacher> datas=(ArrayList<MemberTeacher>) object.getData();
							if (datas!=null && !datas.isEmpty()) {
								// Replaces the list content: old rows are cleared and each member
								// is appended at the end, keeping the server's order.
								adapter.clearData();
								for (MemberTeacher data:datas) {
									adapter.addData(data, adapter.getCount());
								}
								mHandler.sendEmptyMessage(REQUEST_SUCCESS);
							}else{
								mHandler.sendEmptyMessage(GET_DATA_NULL);
							}
						}else {
							// A non-success result code from the server is shown the same way as a
							// network failure.
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						}
					}else{
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					}
				} catch (Exception e) {
					// A parse or cast failure is also reported as a network failure, and viewState
					// is still sent afterwards.
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				mHandler.sendEmptyMessage(viewState);
			}
			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(viewState);
			}
		});
	}
	private int dip2px(float dipValue) {    
		 final float scale = getActivity().getResources().getDisplayMetrics().density;    
		 // Rounds to the nearest pixel, e.g. 1 dp at density 2.0 gives (int)(2.0 + 0.5) = 2, and
		 // at density 1.5 gives (int)(1.5 + 0.5) = 2.
		 return (int) (dipValue * scale + 0.5f);    
	}
}
