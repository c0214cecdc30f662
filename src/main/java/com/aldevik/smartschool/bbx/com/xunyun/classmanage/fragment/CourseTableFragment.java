/*
 * Loads a class timetable for a team id through two chained server posts, first the course grid
 * and then the lesson times, and draws the result in a CourseTableView placed inside a reusable
 * RelativeLayout container. The HTTP callbacks fill data, rows and lessons and post message codes;
 * mHandler does the view work: the progress dialog, the error and empty overlays, and building the
 * table. isNeedRequest gates fetching. setTeamId (on a new id) and the reconnect button set it,
 * requestServer clears it, and setUserVisibleHint triggers the fetch when the page becomes
 * visible.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.CourseInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Lesson;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicTDList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CourseTableView;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**课程表显示Fragment
 */
public class CourseTableFragment extends Fragment implements CourseInterface{
	
	/**
	 * Message codes handled by mHandler. Every error path posts its error code first and then
	 * HIDE_PRO, so the overlay is in place before the dialog closes.
	 */
	private final int HIDE_PRO = 1;//隐藏进度条
	private final int SHOW_PRO = 2;//显示进度条
	private final int NETWORD_ANOMALY = 3;//网络异常
	private final int CONTENT_EMPTY= 4;//内容为空
	private final int UNKNOW_ERROR = 5;//未知错误
	private final int REQUEST_SUCCESS = 6;//课程信息获取成功
	private final int REQUEST_LESSONTIME_SUCCESS = 7;//节次时间获取成功
	
	private CMProgressDialog cmpDialog;
	private View nullView;
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	private CourseTableView ctv;
	private RelativeLayout contrain;
	
	private String teamId = null;//班级id
	/**
	 * Set to the number of outer lists in the course response; it stays -1 until a non-empty grid
	 * has arrived.
	 */
	private int rows = -1;//课程表行数
	
	private boolean isNeedRequest;//是否需要请求服务器
	/**
	 * Flattened row-major grid: the cells of each row are appended in order, so a cell's index is
	 * row * cellsPerRow + column when rows have equal length.
	 */
	private ArrayList<CourseData> data;//课程表信息
	private ArrayList<Lesson> lessons;//课程时间信息
	
	private CourseTableBuildListener buildListener;
	
	/**
	 * With no Looper argument, the Handler is bound to the looper of the thread that creates the
	 * fragment, so all the view changes below run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HIDE_PRO:
				if(cmpDialog != null){
					if(cmpDialog.isShowing()){
						cmpDialog.dismiss();
					}
				}
				break;
			case SHOW_PRO:
				if(cmpDialog != null){
					if(!cmpDialog.isShowing()){
						cmpDialog.show();
					}
				}
				break;
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				// Depends on warmText, warmView, nullView and ctv having been created in
				// onCreateView.
				Resources res = warmText.getResources();
				if(msg.what == NETWORD_ANOMALY){
					warmText.setText(res.getString(R.string.prompt_request_falsed));
				}else if(msg.what == CONTENT_EMPTY){
					warmText.setText(res.getString(R.string.prompt_content_is_empty));
				}else{
					warmText.setText(res.getString(R.string.prompt_unknow_tag));
				}
				// An empty result shows nullView. Network and unknown errors show warmView, which
				// holds the reconnect button.
				if(msg.what == NETWORD_ANOMALY){
					warmText.setText(res.getString(R.string.prompt_request_falsed));
					warmView.setVisibility(View.VISIBLE);
					nullView.setVisibility(View.GONE);
				}else if(msg.what == CONTENT_EMPTY){
					warmText.setText(res.getString(R.string.prompt_content_is_empty));
					nullView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
				}else{
					warmText.setText(res.getString(R.string.prompt_unknow_tag));
					warmView.setVisibility(View.VISIBLE);
					nullView.setVisibility(View.GONE);
				}
				// The container is emptied and both overlays are re-added, so any table built
				// earlier is detached until the next full success.
				ctv.setVisibility(View.GONE);
				if(contrain != null){
					contrain.removeAllViews();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					contrain.addView(nullView, params);
					contrain.addView(warmView, params);
				}
				break;
			// The course grid alone is not drawn; the dialog stays open while the lesson times are
			// fetched.
			case REQUEST_SUCCESS://获取到课程信息，再去获取节次时间
				getLessonTime();
				break;
			case REQUEST_LESSONTIME_SUCCESS://获取到时间信息进行渲染课程表
				if(ctv != null){
					if(ctv.getVisibility() != View.VISIBLE){
						ctv.setVisibility(View.VISIBLE);
					}
				}
				if(warmView != null){
					if(warmView.getVisibility() != View.GONE){
						warmView.setVisibility(View.GONE);
					}
				}
				if(nullView != null){
					if(nullView.getVisibility() != View.GONE){
						nullView.setVisibility(View.GONE);
					}
				}
				// A fresh table view replaces the old one on each success, so the visibility
				// change above only affects the discarded view. The dialog is closed by the build
				// listener's finish, not here.
				ctv = new CourseTableView(getActivity());
				if(contrain != null){
					contrain.removeAllViews();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					contrain.addView(ctv, params);
				}
				ctv.build(data, rows, lessons,buildListener);
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The container is built once and kept across view recreation. On later calls it must be
		// detached from its previous parent, because addView rejects a child that already has a
		// parent.
		if(contrain == null){
			contrain = new RelativeLayout(getActivity());
			contrain.setBackgroundColor(Color.parseColor("#eeeeee"));
			ctv = new CourseTableView(getActivity());
			ctv.setVisibility(View.GONE);
			warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
			warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
			reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
			// The reconnect button re-arms the flag, since requestServer does nothing while
			// isNeedRequest is false.
			reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
				@Override
				public void onClick(View v) {
					isNeedRequest = true;
					requestServer();
				}
			});
			warmView.setVisibility(View.GONE);
			nullView = inflater.inflate(R.layout.fragment_wait_null_layout, null);
			nullView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			contrain.addView(warmView, params);
			contrain.addView(nullView, params);
			// The dialog cannot be cancelled by the user; only a HIDE_PRO message dismisses it.
			cmpDialog = new CMProgressDialog(getActivity());
			cmpDialog.setCanceledOnTouchOutside(false);
			cmpDialog.setCancelable(false);
			buildListener = new CourseTableBuildListener();
		}else{
			ViewGroup parent = (ViewGroup) contrain.getParent();
			if(parent != null){
				parent.removeView(contrain);
			}
		}
		return contrain;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches lazily when the page becomes visible, and only if the team changed or a retry is
		// pending.
		if(isVisibleToUser){
			if(isNeedRequest){
				requestServer();
			}
		}
	}
	
	@Override
	public void requestServer() {
		// The flag is cleared before posting so repeated calls cannot start duplicate requests. It
		// is not restored on failure, so a retry needs the reconnect button or a new team id.
		if(isNeedRequest){
			isNeedRequest = false;
			mHandler.sendEmptyMessage(SHOW_PRO);
			String url = URLManageUtil.getInstance().getCourseTableUrl();
			RequestParams params = new RequestParams();
			params.put("teamId", teamId);
			HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
						
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response) {
					try{
						if(response != null && !TextUtils.isEmpty(response)){
							BasicTDList<CourseModel> object = new BasicTDList<CourseModel>();
							object.fromJson(response, CourseModel.class);
							String code = object.getResult();
							// A non-success result code is reported the same way as a transport
							// failure.
							if(ServerResult.isRequestSuccess(code)){
								if(data == null){
									data = new ArrayList<CourseData>();
								}
								// The list is reused, so the previous team's cells are dropped
								// before the new grid is copied in.
								data.clear();
								List<List<CourseModel>> datas = object.getData();
								if(datas != null && datas.size() > 0){
									// Example: 5 rows of 7 entries gives rows = 5 and 35 cells. A
									// null entry becomes a CourseData(false, ...) placeholder,
									// which keeps the later cells in their grid positions. A null
									// row is skipped but still counted in rows.
									rows = datas.size();
									for(List<CourseModel> row : datas){
										if(row != null){
											for(CourseModel course : row){
												if(course != null){
													data.add(new CourseData(true,course.getSubjectName(),
															course.getTeacherName(), null, null));
												}else{
													data.add(new CourseData(false,null, null, null, null));
												}
											}
											// The parsed lists are emptied once copied, because
											// only the flattened data is kept.
											row.clear();
										}
									}
									datas.clear();
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								}else{
									mHandler.sendEmptyMessage(CONTENT_EMPTY);
									mHandler.sendEmptyMessage(HIDE_PRO);
								}
							}else{
								mHandler.sendEmptyMessage(NETWORD_ANOMALY);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						}else{
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					}catch(Exception e){
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable throwable) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}
			});
		}
	}

	/**
	 * @description 获取时间信息
	 */
	private void getLessonTime() {
		// Has no effect if the dialog is still open from the course request.
		mHandler.sendEmptyMessage(SHOW_PRO);
		String url = URLManageUtil.getInstance().getLessonTimeUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				try{
					if(response != null && !TextUtils.isEmpty(response)){
						BasicList<Lesson> object = new BasicList<Lesson>();
						object.fromJson(response, Lesson.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)){
							// The cast requires getData to return an ArrayList; any other list
							// type throws into the catch below.
							lessons = (ArrayList<Lesson>) object.getData();
							// A grid with no lesson times is shown as empty content, even though
							// the course data arrived.
							if(lessons != null && lessons.size() > 0){
								mHandler.sendEmptyMessage(REQUEST_LESSONTIME_SUCCESS);
							}else{
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						}else{
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					}else{
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}catch(Exception e){
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}
	
	@Override
	public void setTeamId(String teamId) {
		// Compares references, so an equal id held in a different String object also marks a
		// reload.
		if(this.teamId != teamId){
			this.teamId = teamId;
			isNeedRequest = true;
		}
	}

	@Override
	public void setTeamName(String teamName) {
		
	}
	
	/**创建课程表监听器
	 */
	private class CourseTableBuildListener implements CourseTableView.CourseTableBuildListener{

		@Override
		public void start() {
			mHandler.sendEmptyMessage(SHOW_PRO);
		}

		@Override
		public void finish() {
			mHandler.sendEmptyMessage(HIDE_PRO);
		}
	}
}
