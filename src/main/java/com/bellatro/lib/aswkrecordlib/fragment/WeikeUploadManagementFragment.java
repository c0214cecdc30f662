/*
 * Shows the current user's uploaded micro-lessons as a paged list fetched by form POST through
 * FinalHttp, with pull-to-refresh, load-more and keyword search, and lets the user send, share,
 * delete or play them. Every fetch appends its WeiKeModel page to li_weike, the one list handed to
 * the adapter, while pageNo and mSearchTitle decide which page and filter the next request uses.
 * Flags set by UI callbacks (isCheck, isPullRefleshing, isPullLoading) are read when the load
 * response arrives. onActivityCreated must build fHttp and the views before the first load, and
 * registers a broadcast receiver that onDestroy unregisters.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.JCVideoPlayerStandardAutoComplete;
import com.bellatro.lib.aswkrecordlib.activity.SendWeiKeActivity;
import com.bellatro.lib.aswkrecordlib.adapter.NNewWebFileListFragmentAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.DensityUtil;
import com.bellatro.lib.aswkrecordlib.util.HttpUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.XListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

/**
 * Acts as its own listener for the XListView refresh and load-more callbacks and for the search,
 * multi-select, send and delete controls wired up in initView.
 */
public class WeikeUploadManagementFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "WeikeUploadManagementFragment";
	private View view;
	private FrameLayout frame_content;
	private XListView selv_content;
	private LinearLayout wk_ll_nodata;
	private NNewWebFileListFragmentAdapter mAdapter;
	/**
	 * Never reassigned: it is cleared and appended in place, so the adapter built from it in the
	 * load callback always sees the current contents.
	 */
	private List<WeiKeModel> li_weike = new ArrayList<WeiKeModel>();
	private LinearLayout wk_ll_search;
	private TextView wk_tv_weike_title;
	private EditText wk_edt_search_keyword;
	/**
	 * Static so the static helpers below can reach it; each run of initView overwrites it with the
	 * most recently inflated view.
	 */
	private static CheckBox wk_checkbox_choose_more;
	private LinearLayout wk_ll_to_send;
	private Button wk_btu_to_send;
	private Button wk_btu_to_delete;
	private static LinearLayout wk_send_rl;
	private static TextView wk_tv_have_chosen_num;
	private View wk_v_search_line;
	private View wk_v_line_vertical;

	/**
	 * Kept as strings because they go straight into request params; onLoadMore parses pageNo to
	 * step it, and the load callback parses pageSize to decide whether another page may exist.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	private String searchType = "1";
	/**
	 * Keyword of the active search, or null when the list is unfiltered; onLoadMore sends it so
	 * later pages keep the same filter.
	 */
	private String mSearchTitle = null;
	public static final int SEARCH_FLAG = 0;

	public static final int MORE_FLAG = 1;

	public RelativeLayout ll_loading;
	public ImageView wait_warm_imageview;
	public ProgressBar waitProgressbar;
	private SelfBroadcastReceiver selfBroadcastReceiver;
	private static CheckBox wk_checkbox_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_weike_upload_over, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fHttp starts out null, so it must exist before loadWebFileList runs; initView must also
		// run before requestBegin, which uses ll_loading.
		fHttp = new FinalHttp();
		initMyProgressDialog();
		initView();
		requestBegin();// 访问网络获取微课列表数据
		loadWebFileList(pageNo, pageSize, null);
		// Registered on the host activity and removed in onDestroy; on a CLEANDATE broadcast it
		// clears the adapter's checked items.
		selfBroadcastReceiver = new SelfBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConstantsType.CLEANDATE);
		mActivity.registerReceiver(selfBroadcastReceiver, intentFilter);
	}

	private void initView() {
		// Runs first so ll_loading is set before requestBegin and requestOver touch it.
		initWaitLayout();
		frame_content = (FrameLayout) view.findViewById(R.id.frame_content);

		selv_content = (XListView) view.findViewById(R.id.xlv_content);
		// Load-more stays off until a returned page is as large as pageSize.
		selv_content.setPullLoadEnable(false);
		selv_content.setXListViewListener(this);
		selv_content.setRefreshTimeText();
		selv_content.setPadding(0, 0, 0, 0);

		selv_content.setOnItemClickListener(mOnItemClickListener);

		wk_ll_nodata = (LinearLayout) view.findViewById(R.id.wk_ll_nodata);
		/** 获取搜索模块布局 */
		wk_ll_search = (LinearLayout) view.findViewById(R.id.wk_ll_search);
		wk_tv_weike_title = (TextView) view
				.findViewById(R.id.wk_tv_weike_title);
		wk_checkbox_search = (CheckBox) view
				.findViewById(R.id.wk_checkbox_search);
		wk_edt_search_keyword = (EditText) view
				.findViewById(R.id.wk_edt_search_keyword);
		wk_checkbox_choose_more = (CheckBox) view
				.findViewById(R.id.wk_checkbox_choose_more);

		/** 获取发送模块布局 */
		wk_ll_to_send = (LinearLayout) view.findViewById(R.id.wk_ll_to_send);
		wk_btu_to_send = (Button) view.findViewById(R.id.wk_btu_to_send);
		wk_btu_to_delete = (Button) view.findViewById(R.id.wk_btu_to_delete);
		wk_v_search_line = view.findViewById(R.id.wk_v_search_line);
		wk_v_line_vertical = view.findViewById(R.id.wk_v_line_vertical);

		wk_edt_search_keyword.setOnEditorActionListener(mMyEditorActionListener);// 搜索按钮监听
		wk_checkbox_search.setOnClickListener(this);
		wk_checkbox_choose_more.setOnClickListener(this);
		wk_btu_to_send.setOnClickListener(this);
		wk_btu_to_delete.setOnClickListener(this);

		wk_send_rl = (LinearLayout) view.findViewById(R.id.wk_send_rl);
		wk_tv_have_chosen_num = (TextView) view
				.findViewById(R.id.wk_tv_have_chosen_num);

		// 角色的操作异常
		if (BaseData.getInstance().getCurrentRolePms() == null) {
			BaseData.getInstance().exception(false);
		} else if (BaseData.getInstance().getCurrentRolePms().getRole()
				.equals("SCHOOL_MASTER")
				|| BaseData.getInstance().getCurrentRolePms().getRole()
						.equals("SCHOOL_LEADER")) {
			wk_ll_to_send.setVisibility(View.GONE);
		}

	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isExist(String strFile) {
		// Callers build the path as a directory constant plus a file name.
		File f = new File(strFile);
		return f.exists();
	}

	@Override
	public void onClick(View view) {
		// Until a non-empty page has created mAdapter, every one of these clicks does nothing.
		if (mAdapter != null) {
			int ids = view.getId();
			// Toggles on whether the keyword field is on screen, not on the checkbox's checked
			// state.
			if (ids == R.id.wk_checkbox_search) {
				if (wk_edt_search_keyword.isShown()) {
					closeSearch();
				} else {
					openSearch();
				}
			} else if (ids == R.id.wk_checkbox_choose_more) {
				// Toggles on whether the selection bar is visible; isCheck also stops item clicks
				// from opening playback while multi-select is on.
				if (wk_send_rl.isShown()) {
					hideMoreChooseRl();
					closeMoreChoose();
					isCheck = false;
					mAdapter.setCloseAllChildrenItem(false);
					mAdapter.refreshData(isCheck);
				} else {
					showMoreChooseRl();
					openMoreChoose();
					isCheck = true;
					mAdapter.setCloseAllChildrenItem(true);
					mAdapter.refreshData(isCheck);
				}
			} else if (ids == R.id.wk_btu_to_send) {
				// Sending needs at least one selected item and a non-null class list; the
				// selection goes to SendWeiKeActivity as the Serializable extra "weikeList".
				if (mAdapter.getSelectItems().size() <= 0) {
					showToast(R.string.wk_send_object);
				} else {
					if (BaseData.getInstance().getClassList() == null) {
						showToast(getResources().getString(
								R.string.wk_null_class_cant_use));
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("weikeList",
								mAdapter.getSelectItems());
						intent.putExtras(bundle);
						intent.setClass(mActivity, SendWeiKeActivity.class);
						startActivity(intent);
					}
				}
			} else if (ids == R.id.wk_btu_to_delete) {
				// The adapter's selection list is passed to the dialog, which removes each item
				// from that same list as its delete succeeds.
				if (mAdapter.getSelectItems().size() <= 0) {
					showToast(R.string.wk_delect_object);
				} else {
					showComfirmDialog(
							"删除已上传的微课",
							"是否确认删除该微课?",
							mAdapter.getSelectItems());
				}
			}
		}
	}

	// 获取网络视频列表数据完毕
	private void requestOver(boolean hasData) {
		// Hides the loading overlay and shows the no-data view only when hasData is false.
		ll_loading.setVisibility(View.GONE);
		if (hasData) {
			wk_ll_nodata.setVisibility(View.GONE);
		} else {
			wk_ll_nodata.setVisibility(View.VISIBLE);
		}
	}

	// 开始获取网络视频列表
	private void requestBegin() {
		ll_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing until initWaitLayout has found the views; true shows the overlay with the
	 * no-data view and hides the spinner, false does the reverse.
	 */
	public void isShowNodata(boolean isShow) {
		if (wait_warm_imageview != null) {
			if (isShow) {
				ll_loading.setVisibility(View.VISIBLE);
				wk_ll_nodata.setVisibility(View.VISIBLE);
				waitProgressbar.setVisibility(View.GONE);
			} else {
				ll_loading.setVisibility(View.GONE);
				wk_ll_nodata.setVisibility(View.GONE);
				waitProgressbar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Puts later dates first: the comparator gives -1 whenever lhs is not before rhs, and 1
	 * otherwise.
	 */
	private void mySort(List<WeiKeModel> li_content) {
		// 按照日期进行排序
		Collections.sort(li_content, new Comparator<WeiKeModel>() {

			@Override
			public int compare(WeiKeModel lhs, WeiKeModel rhs) {
				int ret = 1;
				// A createDate that does not match this year-month-day pattern throws
				// ParseException, which is printed and leaves ret at 1.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date dateLhs = sdf.parse(lhs.getCreateDate());
					Date dateRhs = sdf.parse(rhs.getCreateDate());
					if (!dateLhs.before(dateRhs)) {
						ret = -1;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return ret;
			}
		});
	}

	public void loadWebFileList(String mPageNo, String mPageSize,
			String searchTitle) {

		// title is null when no search is active, and the page values are null for a search.
		final AjaxParams params = new AjaxParams();
		params.put("pageNumber", mPageNo);
		params.put("pageSize", mPageSize);
		params.put("title", searchTitle);
		params.put("userId", BaseData.getInstance().getCurrentUserId());
		// fHttp is shared, so the timeout and header are set again before every list request.
		fHttp.configTimeout(20 * 1000);
		fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fHttp.post(ConstantsUrl.getInstance().getGET_MY_WEIKE(), params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// An empty body returns at once, leaving the loading overlay and refresh
						// indicator as they were.
						if (result == null || TextUtils.isEmpty(result))
							return;
						BasicList<WeiKeModel> parseResult = new BasicList<WeiKeModel>();
						parseResult.fromJson(result.toString(),
								WeiKeModel.class);
						String code = parseResult.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							List<WeiKeModel> weikes = parseResult.getData();
							if (weikes != null) {
								if (!weikes.isEmpty()) {
									// Results are appended to the shared list, so callers that
									// want a fresh list clear li_weike first, as onRefresh,
									// the search action and closeSearch do.
									li_weike.addAll(weikes);
									requestOver(true);

									// The adapter is built only on the first non-empty page and
									// wraps li_weike itself, so later pages just call
									// notifyDataSetChanged; it also serves as the scroll listener.
									if (mAdapter == null) {
										mAdapter = new NNewWebFileListFragmentAdapter(
												li_weike, mActivity,
												selv_content,
												mySendShareButtonListener,
												isCheck);
										selv_content.setAdapter(mAdapter);
										selv_content
												.setOnScrollListener(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}

									// Uses the pageSize field, not the mPageSize argument: with
									// "10", a page of 10 items enables pull-up loading and a page
									// of 7 disables it.
									if (weikes.size() >= Integer
											.parseInt(pageSize)) {
										selv_content.setPullLoadEnable(true);
									} else {
										selv_content.setPullLoadEnable(false);
									}

									// Finishing a pull refresh resets the selection count and
									// checks, then clears the flag so the next load is not treated
									// as a refresh.
									if (isPullRefleshing) {
										setSelectCount(0);
										mAdapter.removeAllChecked();
										isPullRefleshing = false;
										selv_content.setRefleahTime(0);
									}

									if (isPullLoading) {
										isPullLoading = false;
										selv_content.setRefleahTime(1);
									}

								} else {
									// An empty page, null data, an error code and a network
									// failure all end the same way: no-data view shown, load-more
									// off, refresh stopped and the current adapter (null before
									// any data) rebound.
									requestOver(false);
									selv_content.setPullLoadEnable(false);
									selv_content.stopRefresh();
									selv_content.setAdapter(mAdapter);
									selv_content.setOnScrollListener(mAdapter);
								}
							} else {
								requestOver(false);
								selv_content.setPullLoadEnable(false);
								selv_content.stopRefresh();
								selv_content.setAdapter(mAdapter);
								selv_content.setOnScrollListener(mAdapter);
							}
						} else {
							requestOver(false);
							selv_content.setPullLoadEnable(false);
							selv_content.stopRefresh();
							selv_content.setAdapter(mAdapter);
							selv_content.setOnScrollListener(mAdapter);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						// A network failure shows a toast, then ends the same way as an empty
						// result.
						showToast("获取网络文件失败");
						requestOver(false);
						selv_content.setPullLoadEnable(false);
						selv_content.stopRefresh();
						selv_content.setAdapter(mAdapter);
						selv_content.setOnScrollListener(mAdapter);

					}
				});
	}

	/**
	 * position is an index into li_weike; an empty list is left alone.
	 */
	public void removeItemAndRefresh(int position) {
		if (li_weike != null && li_weike.size() > 0) {
			li_weike.remove(position);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 自定义EditText搜索监听器
	 */
	class MyEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returns true only for the search action or Enter, so other editor actions pass
			// through.
			boolean ret = false;
			String searchStr = wk_edt_search_keyword.getText().toString()
					.trim();
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// An empty keyword clears mSearchTitle and reloads the current pageNo unfiltered
				// with the overlay shown.
				if (searchStr != null && !"".equals(searchStr)) {
					ret = true;
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							wk_edt_search_keyword.getWindowToken(), 0);
					// Emptied first because the load callback appends to li_weike.
					if (li_weike != null) {
						li_weike.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
					// A search passes null page values, so the request is not paged; pageNo
					// is reset and the keyword kept so a later load more stays filtered.
					pageNo = "1";
					mSearchTitle = searchStr;
					loadWebFileList(null, null, searchStr);
				} else {
					ret = true;
					mSearchTitle = null;
					requestBegin();
					loadWebFileList(pageNo, pageSize, null);
				}
			}
			return ret;

		}

	}

	/**
	 * 下拉刷新，重新加载第一页
	 */
	@Override
	public void onRefresh() {
		// This flag makes the load callback reset the selection count and checked items once the
		// first page arrives.
		isPullRefleshing = true;
		pageNo = "1";
		mSearchTitle = null;
		if (li_weike != null) {
			li_weike.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		loadWebFileList(pageNo, pageSize, null);

	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// "1" becomes "2" and so on; after a search reset pageNo to "1", the first load more asks
		// for page 2 with the same keyword.
		pageNo = "" + (Integer.parseInt(pageNo) + 1);
		loadWebFileList(pageNo, pageSize, mSearchTitle);
	}

	/**
	 * 为listView添加监听器
	 */
	public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			/** 跳转到观看视频页面 */
			if ((position - 1) >= 0 && !isCheck) {
				WeiKeModel weikeModel = new WeiKeModel();
				weikeModel = li_weike.get(position - 1);
				String weikeName = weikeModel.getHttpUrl();
				if (!TextUtils.isEmpty(weikeName)) {
					// Takes the text after the last '/', so "a/b/lesson.zip" gives "lesson.zip".
					weikeName = weikeName.substring(weikeName.lastIndexOf("/") + 1);
				}
				if (TextUtils.isEmpty(weikeModel.getHttpUrl())) {
					showToast(R.string.wk_invalid_wk_url);
				} else if (weikeModel.getHttpUrl().endsWith(".mp4")) {
					JCVideoPlayerStandardAutoComplete.startFullscreen(
							getActivity(),
							JCVideoPlayerStandardAutoComplete.class,
							weikeModel.getHttpUrl(), weikeModel.getTitle());

				} else if (isExist(Constants.otherRecordFileDir + weikeName)) {
					Intent intent = new Intent(mActivity, WKPlayActivity.class);
					intent.putExtra("path", Constants.otherRecordFileDir
							+ weikeName);
					startActivity(intent);
				} else if (isExist(Constants.zipFileDir + weikeName)) {
					Intent intent = new Intent(mActivity, WKPlayActivity.class);
					intent.putExtra("path", Constants.zipFileDir + weikeName);
					startActivity(intent);
				} else if (isExist(Constants.downloadFileDir + weikeName)) {
					Intent intent = new Intent(mActivity, WKPlayActivity.class);
					intent.putExtra("path", Constants.downloadFileDir
							+ weikeName);
					startActivity(intent);
				} else {
					downloadFile(weikeModel.getHttpUrl(), weikeName);
				}
			}

		}

	}

	/**
	 * Confirming starts one delete request per item, then clears the checks and the counter right
	 * away, without waiting for the responses.
	 */
	public void showComfirmDialog(String title, String message,
			final ArrayList<Object> objects) {

		AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton(R.string.wk_submit,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						for (Object obj : objects) {
							deletePulishedWeike((WeiKeModel) obj, objects);
						}
						cleanSelectMoreChoose();

						setSelectCount(0);
					}
				});
		build.setNegativeButton(R.string.wk_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		build.show();
	}

	private void deletePulishedWeike(final WeiKeModel model,
			final ArrayList<Object> objects) {
		// The overlay is shown for each request and hidden by each response, so with several
		// deletes in flight the first response hides it.
		ll_loading.setVisibility(View.VISIBLE);
		final AjaxParams params = new AjaxParams();
		params.put("microId", model.getUuid());
		params.put("userId", BaseData.getInstance().getCurrentUserId());
		fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fHttp.post(ConstantsUrl.getInstance().getDELETE_UPLOADED_WEIKE(),
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						ll_loading.setVisibility(View.GONE);
						if (result == null || TextUtils.isEmpty(result)) {
							showToast(getResources().getString(
									R.string.wk_failure_delete));
							return;
						}
						BasicObject<String> re = new BasicObject<String>();
						re.fromJson(result, String.class);
						String code = re.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							// Success removes the model from the batch list and from li_weike; the
							// success toast appears only once the batch list is empty, and the
							// no-data view only once li_weike is empty.
							objects.remove(model);
							if (objects.size() <= 0) {
								showToast(getResources().getString(
										R.string.wk_success_delete));
							}
							li_weike.remove(model);
							if (li_weike.size() <= 0) {
								wk_ll_nodata.setVisibility(View.VISIBLE);
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							cleanSelectMoreChoose();

						} else if (code.equals("000008")) {
							showToast(getResources().getString(
									R.string.wk_was_post_cannot_delete));
						} else {
							if(re.getInfo().getDetail()!=null&&!re.getInfo().getDetail().isEmpty()){
								showToast(re.getInfo().getDetail());
							}else{
							showToast(getResources().getString(
									R.string.wk_failure_delete));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showToast(getResources().getString(
								R.string.wk_failure_delete));
						ll_loading.setVisibility(View.GONE);
					}
				});

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Always consumes the long click.
		return true;
	}

	/**
	 * One instance is shared by every row through the adapter; it finds the row's Holder in the
	 * tag of the view three parents above the button, so the row layout's nesting must match.
	 */
	public class SendShareButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final View parentView = (View) (v.getParent().getParent()
					.getParent());
			final NNewWebFileListFragmentAdapter.Holder holder = (NNewWebFileListFragmentAdapter.Holder) parentView.getTag();
			if (v.getId() == R.id.wk_upload_manager_file_send_wk) {
				if (BaseData.getInstance().getClassList() == null) {
					showToast(R.string.wk_null_class_cant_use);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					ArrayList<Object> list = new ArrayList<Object>();
					// holder.position is used directly as the li_weike index, with no header
					// offset.
					list.add(li_weike.get(holder.position));
					bundle.putSerializable("weikeList", list);
					intent.putExtras(bundle);
					intent.setClass(mActivity, SendWeiKeActivity.class);
					AppManager.getAppManager().addActivity(mActivity);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.wk_upload_manager_file_share) {
				showShare(false, null, false, li_weike.get(holder.position));
			} else if (v.getId() == R.id.wk_upload_manager_file_delete) {
				// Delete takes its model from the tag on wk_iv_hide_show_operate, not from
				// holder.position.
				WeiKeModel model = (WeiKeModel) holder.wk_iv_hide_show_operate
						.getTag();
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(model);
				showComfirmDialog(
						"删除已上传的微课",
						"是否确认删除该微课?",
						list);

			} else if (v.getId() == R.id.wk_iv_hide_show_operate
					&& !mAdapter.getCloseAllChildrenItem()) {
				// The toggle button sits only two levels below the tagged row, and it works only
				// while the adapter is not closing all items; the open state is stored on the
				// model.
				final View parentView1 = (View) (v.getParent().getParent());
				final NNewWebFileListFragmentAdapter.Holder holder1 = (NNewWebFileListFragmentAdapter.Holder) parentView1.getTag();
				final WeiKeModel model = (WeiKeModel) holder1.wk_iv_hide_show_operate
						.getTag();
				LinearLayout wk_rl_single_operate = (LinearLayout) parentView1
						.findViewById(R.id.wk_rl_single_operate);
				if (model.isOpen()) {
					model.setOpen(false);
					wk_rl_single_operate.setVisibility(View.GONE);

				} else {
					model.setOpen(true);
					wk_rl_single_operate.setVisibility(View.VISIBLE);

				}
			}
		}

	}

	private void closeSearchOrMorechoose(int flag) {
	}

	private void openSearchOrMorechoose(int flag) {
	}

	/**
	 * These static helpers use the static view fields, so initView must already have run.
	 */
	public static void showMoreChooseRl() {
		wk_send_rl.setVisibility(View.VISIBLE);
	}

	public static void hideMoreChooseRl() {
		wk_send_rl.setVisibility(View.GONE);
	}

	public void cleanSelectMoreChoose() {
		mAdapter.removeAllChecked();
	}

	public static void setSelectCount(int i) {
		// setSelectCount(3) shows "已选择3项".
		wk_tv_have_chosen_num.setText("已选择" + i + "项");
	}

	public static void closeMoreChoose() {
		// The checkbox is checked while multi-select is off and unchecked while it is on.
		wk_checkbox_choose_more.setChecked(true);
		wk_checkbox_choose_more.setText("多选");
		wk_tv_have_chosen_num.setVisibility(View.GONE);
		wk_checkbox_search.setVisibility(View.VISIBLE);
	}

	public static void openMoreChoose() {
		wk_checkbox_choose_more.setChecked(false);
		wk_checkbox_choose_more.setText("取消选择");
		wk_tv_have_chosen_num.setVisibility(View.VISIBLE);
		wk_checkbox_search.setVisibility(View.GONE);
	}

	/**
	 * Clears the list and reloads page 1 unfiltered before restoring the header: keyword emptied
	 * and hidden, title and multi-select shown, bar back to wrap_content width at 38dp.
	 */
	private void closeSearch() {
		requestBegin();
		pageNo = "1";
		mSearchTitle = null;
		li_weike.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		loadWebFileList(pageNo, pageSize, null);
		wk_checkbox_search.setChecked(true);
		wk_checkbox_search.setText("搜索");
		wk_edt_search_keyword.setText("");
		wk_edt_search_keyword.setVisibility(View.GONE);
		wk_v_search_line.setVisibility(View.INVISIBLE);
		wk_tv_weike_title.setVisibility(View.VISIBLE);
		wk_v_line_vertical.setVisibility(View.VISIBLE);
		wk_checkbox_choose_more.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(mActivity, 38));
		wk_ll_search.setLayoutParams(params);
	}

	/**
	 * Changes only the header; no request is made until the editor action fires.
	 */
	private void openSearch() {
		wk_checkbox_search.setChecked(false);
		wk_checkbox_search.setText("取消");
		wk_edt_search_keyword.setVisibility(View.VISIBLE);
		wk_v_search_line.setVisibility(View.VISIBLE);
		wk_tv_weike_title.setVisibility(View.GONE);
		wk_v_line_vertical.setVisibility(View.GONE);
		wk_checkbox_choose_more.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mActivity, 38));
		wk_ll_search.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		System.out.println("***Fragment_onDestroy()***");
		// Pairs with the registration in onActivityCreated.
		mActivity.unregisterReceiver(selfBroadcastReceiver);
		super.onDestroy();
	}

	private void showShare(boolean silent, String platform,
			boolean captureView, WeiKeModel model) {
		// The share link is BASE_URL plus the lesson path, the model's uuid and the current school
		// id as a query parameter.
		final String url = ConstantsUrl.BASE_URL + "/termial/micro/lessonShare/"
				+ model.getUuid() + "?schoolId="
				+ BaseData.getInstance().getCurrentSchoolId();
		// ShareSDK is initialised on every call, before the OnekeyShare is built.
		ShareSDK.initSDK(mActivity);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(model.getTitle());
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setImageUrl(model.getThumbUrl());
		// text是分享文本
		String shareDesc = "";
		// A null or empty description is shared as an empty string.
		if (model.getDescription() == null || model.getDescription().isEmpty()) {
			shareDesc = "";
		} else {
			shareDesc = model.getDescription();
		}

		oks.setText(shareDesc);
		oks.setVenueName(getResources()
				.getString(R.string.wk_share_app_name));
		// 是否直接分享
		oks.setSilent(silent);

		oks.setDialogMode();
		oks.show(mActivity);
	}

	/**
	 * Created when the fragment is constructed, so these listeners exist before initView and the
	 * adapter use them.
	 */
	public ListViewOnItemClickListener mOnItemClickListener = new ListViewOnItemClickListener();
	private MyEditorActionListener mMyEditorActionListener = new MyEditorActionListener();
	public SendShareButtonListener mySendShareButtonListener = new SendShareButtonListener();
	boolean isCheck = false;
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	/**
	 * Stays null until onActivityCreated assigns it; both the list and delete requests depend on
	 * that.
	 */
	private FinalHttp fHttp = null;

	/**
	 * Loads the whole file into memory through HttpUtil, writes it to downloadFileDir under
	 * fileTitle, then opens it in WKPlayActivity; the progress dialog shown in onStart is
	 * dismissed on success and on failure.
	 */
	public void downloadFile(String url, final String fileTitle) {
		HttpUtil.get(mActivity, url, new BinaryHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					InputStream inStream = new ByteArrayInputStream(responseBody);
					FileOutputStream fs = new FileOutputStream(
							Constants.downloadFileDir + fileTitle);
					byte[] buffer = new byte[1444];
					int byteread = 0; // 读取的字节数
					// Copies the in-memory body into the file one buffer at a time until read
					// returns -1.
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
					inStream.close();
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissMyProDialog();
				Intent intent = new Intent(mActivity, WKPlayActivity.class);
				intent.putExtra("path", Constants.downloadFileDir + fileTitle);
				startActivity(intent);
			}

			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog("加载数据中..");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				showToast("下载失败");
				dismissMyProDialog();
			}

		});
	}

	private class SelfBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// CLEANDATE is the only action registered for this receiver.
			if (action.equals(ConstantsType.CLEANDATE)) {

				mAdapter.removeAllChecked();

			}
		}
	}

	/**
	 * Finds the loading overlay, image and spinner, which requestBegin, requestOver and
	 * isShowNodata rely on.
	 */
	public void initWaitLayout() {
		ll_loading = (RelativeLayout) view.findViewById(R.id.ll_loading);
		wait_warm_imageview = (ImageView) view
				.findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) view.findViewById(R.id.wait_progressbar);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}

	}
}
