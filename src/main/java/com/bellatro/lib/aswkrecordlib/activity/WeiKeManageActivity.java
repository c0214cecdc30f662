/*
 * Shows a paged list of the lessons published to one class, chosen from a spinner, and lets the
 * user open or delete each one. Each page comes from a form-encoded POST and is appended to
 * li_weike, which the list adapter shares and redraws from. The spinner's selection callback
 * resets to page 1 and starts each load, while pull-to-refresh and load-more reuse the same
 * loader. A long press opens a confirm dialog whose positive button sends the delete request. The
 * static methods drive the send bar through static view fields, so they require init to have run.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.InteractionPublishedWeikeAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikePublishedModel;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkClassSaveModel;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.XListView;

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

public class WeiKeManageActivity extends BaseFragmentActivity implements XListView.IXListViewListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static final String TAG = "WeiKeManageActivity";
	private Button wk_btu_delete;
	private TextView wk_tv_title;
	private static RelativeLayout wk_manage_send_rl;
	private static TextView wk_mamage_tv_selent_file_s;
	private Spinner classSpinner;
	/**
	 * Accumulates every page loaded for the current class; the adapter holds this same list, so
	 * changes must be followed by notifyDataSetChanged.
	 */
	private List<WeikePublishedModel> li_weike = new ArrayList<>();
	private List<WkClassSaveModel> listClass = null;
	private Context mContext;
	/**
	 * Kept as strings because they go straight into request params; onLoadMore and the pull-load
	 * check parse them as integers.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	public RelativeLayout ll_loading;
	public ImageView wait_warm_imageview;
	public ProgressBar waitProgressbar;
	private LinearLayout wk_ll_nodata;
	public XListView xlv_content;
	private InteractionPublishedWeikeAdapter mAdapter;
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	private String searchType = "1";
	/**
	 * Id of the selected class, sent as relateId; stays empty when the user has no classes.
	 */
	private String teamId = "";
	FinalHttp fHttp = null;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike_pens_manage);
		fHttp = new FinalHttp();
		mContext = this;
		init();
		// Relies on init having filled listClass first; with no classes the spinner is hidden and
		// a toast is shown.
		if (listClass != null && listClass.size() > 0) {
			teamId = listClass.get(0).getId();
		} else {
			showToast(getResources().getString(R.string.wk_null_class));
		}
	}

	public void init ()
	{
		wk_tv_title = (TextView) findViewById(R.id.wk_tv_title);
		wk_tv_title.setText(getResources().getString(R.string.wk_was_post_course));
		wk_manage_send_rl = (RelativeLayout) findViewById(R.id.wk_manage_send_rl);
		wk_mamage_tv_selent_file_s = (TextView) findViewById(R.id.wk_mamage_tv_selent_file_s);
		wk_btu_delete = (Button) findViewById(R.id.wk_btu_delete);
		ll_loading = (RelativeLayout) findViewById(R.id.ll_loading);
		wk_ll_nodata = (LinearLayout) findViewById(R.id.wk_ll_nodata);
		wait_warm_imageview = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		xlv_content = (XListView) findViewById(R.id.xlv_content_manage);
		classSpinner = (Spinner) findViewById(R.id.spinner);
		// 上啦下拉操作
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(this);
		xlv_content.setOnItemLongClickListener(this);
		classSpinner.setOnItemSelectedListener(this);
		// Must be read before fillSpinner, which builds the spinner entries from this list.
		listClass = BaseData.getInstance().getClassList();
		fillSpinner(null, classSpinner);
	}

	@Override
	public void isShowNodata (boolean isShow)
	{
		// A true argument turns ll_loading into an empty-state image with the progress bar hidden,
		// and false restores the spinner-style progress view.
		if (wait_warm_imageview != null) {
			if (isShow) {
				ll_loading.setVisibility(View.VISIBLE);
				wait_warm_imageview.setImageResource(R.drawable.collect_null);
				wait_warm_imageview.setVisibility(View.VISIBLE);
				waitProgressbar.setVisibility(View.GONE);
			} else {
				ll_loading.setVisibility(View.GONE);
				wait_warm_imageview.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
				wait_warm_imageview.setVisibility(View.GONE);
				waitProgressbar.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 根据时间排序 */
	private void mySort (List<WeiKeModel> li_content)
	{
		// Later dates sort first: when lhs is earlier the result is 1, otherwise -1, so equal
		// dates also give -1 and an unparsable date gives 1.
		Collections.sort(li_content, new Comparator<WeiKeModel>()
		{
			@Override
			public int compare (WeiKeModel lhs, WeiKeModel rhs)
			{
				int flg = 1;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date dt1 = sdf.parse(lhs.getCreateDate()); // 将字符串转为时间日期类型
					Date dt2 = sdf.parse(rhs.getCreateDate());
					// 这里dt1,dt2顺序决定 升序或者降序
					if (dt1.before(dt2)) // dt1早于dt2
					{
						flg = 1;
					} else {
						flg = -1;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return flg;
			}

		});
	}
	
	public void loadWebFileList (String mPageNo, String mPageSize)
	{
		AjaxParams params = new AjaxParams();
		params.put("pageNumber", mPageNo);
		params.put("pageSize", mPageSize);
		params.put("userId", BaseData.getInstance().getCurrentUserId());
		params.put("relateId", teamId);
		
		// The 30000 ms timeout and the header are set on the shared FinalHttp before every page
		// request.
		fHttp.configTimeout(30000);
		fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fHttp.post(ConstantsUrl.getInstance().getGET_HAD_PUBLISHED_WEIKE(), params, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess (String str)
			{
				Log.d(TAG, "Server Result：" + str);
				// An empty or null body is treated like a failed request: a toast, then the
				// loading view is hidden.
				if (str != null && !TextUtils.isEmpty(str)) {
					BasicList<WeikePublishedModel> parseResult = new BasicList<WeikePublishedModel>();
					parseResult.fromJson(str.toString(), WeikePublishedModel.class);
					String code = parseResult.getResult();

					if (ServerResult.isRequestSuccess(code)) {
						List<WeikePublishedModel> weikes = parseResult.getData();
						if (weikes != null && !weikes.isEmpty()) {
							li_weike.addAll(weikes);
							// The list is appended before requestOver, so the empty view reflects
							// the merged list rather than just this page.
							requestOver(hasDataByList());
							if (mAdapter == null) {
								mAdapter = new InteractionPublishedWeikeAdapter(mActivity, li_weike);
								xlv_content.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// With pageSize 10, a page of 10 items enables pull-load and a page of
							// 7 disables it.
							if (weikes.size() >= Integer.parseInt(pageSize)) {

								xlv_content.setPullLoadEnable(true);
							} else {
								xlv_content.setPullLoadEnable(false);
							}

							// Only the pending gesture's flag is cleared, and its refresh time
							// slot is updated: 0 for pull-refresh, 1 for load-more.
							if (isPullRefleshing) {
								isPullRefleshing = false;
								xlv_content.setRefleahTime(0);
							}
							if (isPullLoading) {
								isPullLoading = false;
								xlv_content.setRefleahTime(1);
							}
						} else {
							// An empty page on page 1 shows the empty view, while on later pages
							// the earlier items stay and only pull-load is turned off.
							requestOver(hasDataByList());
							// 数据刚好是一页时，大于等于pageSize，同时没有更多数据了
							xlv_content.setPullLoadEnable(false);
							xlv_content.stopRefresh();
							if (isPullRefleshing) {
								isPullRefleshing = false;
								xlv_content.setRefleahTime(0);
							}
							if (isPullLoading) {
								isPullLoading = false;
								xlv_content.setRefleahTime(1);
							}
						}
					} else {
						Toast.makeText(mActivity, "获取微课失败!", Toast.LENGTH_SHORT).show();
						requestOver(hasDataByList());
					}
				} else {
					Toast.makeText(mActivity, "获取微课失败!", Toast.LENGTH_SHORT).show();
					requestOver(hasDataByList());
				}
			}

			@Override
			public void onFailure (Throwable t, int errorNo, String strMsg)
			{
				Toast.makeText(mActivity, "获取微课失败", Toast.LENGTH_SHORT).show();
				requestOver(hasDataByList());
			}

		});
	}

	private boolean hasDataByList (){
		return li_weike != null && !li_weike.isEmpty(); 
	}
	/**
	 * Takes an index into li_weike, not a list-view position; the guard only skips an empty list,
	 * so the index must still be below its size.
	 */
	public void removeItemAndRefresh (int position)
	{
		if (li_weike != null && li_weike.size() > 0) {
			li_weike.remove(position);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh ()
	{
		isPullRefleshing = true;
		// Clearing before the request avoids duplicating page 1 on top of the old items.
		pageNo = "1";
		if (li_weike != null) {
			li_weike.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		loadWebFileList(pageNo, pageSize);
	}

	@Override
	public void onLoadMore ()
	{
		isPullLoading = true;
		// Advances the page number, for example from "1" to "2", before requesting the next page.
		pageNo = (Integer.parseInt(pageNo) + 1) + "";
		loadWebFileList(pageNo, pageSize);
	}

	/**
	 * showRl, dimiRl and setCount act on static views set in init and throw if called before it.
	 */
	public static void showRl ()
	{
		wk_manage_send_rl.setVisibility(View.VISIBLE);
	}

	public static void dimiRl ()
	{
		wk_manage_send_rl.setVisibility(View.GONE);
	}

	public static void setCount (int count)
	{
		wk_mamage_tv_selent_file_s.setText("已选定微课" + count + "个");
	}

	private void fillSpinner (List<String> list, Spinner sp)
	{
		// Spinner entries are class names in listClass order, so a spinner position is also an
		// index into listClass.
		if (listClass != null && listClass.size() > 0) {
			List<String> classNames = new ArrayList<String>();
			for (int i = 0; i < listClass.size(); i++) {
				classNames.add(listClass.get(i).getName());

			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_lv_wk_sp_class_name, R.id.tv_myClassName, classNames);
			sp.setAdapter(adapter);
		}else {
			sp.setVisibility(View.GONE);
		}
		
	}


	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
	{
		// The selected row text is recoloured, then the list is reset and page 1 of the new class
		// is loaded.
		if (parent == classSpinner) {
			TextView textView = (TextView) view.findViewById(R.id.tv_myClassName);
			textView.setTextColor(getResources().getColor(R.color.white));
			teamId = listClass.get(position).getId();
			pageNo = "1";
			if (li_weike != null) {
				li_weike.clear();
				// Pull-load is disabled until the new class returns a full page.
				xlv_content.setPullLoadEnable(false);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			isShowNodata(false);
			// Shows the progress view over the list while the first page of the new class loads.
			ll_loading.setVisibility(View.VISIBLE);
			loadWebFileList(pageNo, pageSize);
		}
	}

	@Override
	public void onNothingSelected (AdapterView<?> parent)
	{

	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		// List-view positions are one ahead of li_weike indices, so position 1 opens the item at
		// index 0.
		startActivity(new Intent(mContext, WeiKeManageDetailActivity.class).putExtra("weikepublishedmodel", li_weike.get(position - 1)));
	}

	@Override
	public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id)
	{
		showComfirmDialog("删除微课", "是否确认删除该微课?", li_weike.get(position - 1));
		// Returning true consumes the long press so it does not also count as a click.
		return true;
	}

	@Override
	public void onClick (View v)
	{
		// The base class handles its own clicks first; only the title's left area is handled here,
		// closing the screen.
		super.onClick(v);
		int ids = v.getId();
		if (ids == R.id.wk_rl_titleLeft) {
			finish();
		}
	}

	/**
	 * The model is captured so the positive button deletes exactly the item that was long-pressed.
	 */
	public void showComfirmDialog (String title, String message, final WeikePublishedModel model)
	{
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton(R.string.wk_submit, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
				deletePulishedWeike(model);

			}
		});
		build.setNegativeButton(R.string.wk_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		build.show();
	}

	private void deletePulishedWeike (final WeikePublishedModel model)
	{
		// The loading view covers the list until the delete response or failure arrives.
		ll_loading.setVisibility(View.VISIBLE);
		AjaxParams params = new AjaxParams();
		params.put("publishId", model.getPublishMicroLessonId());
		params.put("relateId", model.getRelateId());
		fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
		fHttp.post(ConstantsUrl.getInstance().getDELETE_SINGLE_PUBLISHED_WEIKE(), params, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess (String result)
			{
				// The loading view is hidden before the body is checked, so an empty body ends
				// silently with no toast.
				ll_loading.setVisibility(View.GONE);
				if (result != null && !TextUtils.isEmpty(result)) {
					BasicObject<String> re = new BasicObject<String>();
					re.fromJson(result, String.class);
					String code = re.getResult();

					if (ServerResult.isRequestSuccess(code)) {
						Toast.makeText(mActivity, "删除微课成功", Toast.LENGTH_SHORT).show();
						// Removed by object, not by index, so the removal still finds the item if
						// the list moved while the request was pending.
						li_weike.remove(model);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(mContext, "删除微课失败", Toast.LENGTH_LONG).show();
					}
				}

			}

			@Override
			public void onFailure (Throwable t, int errorNo, String strMsg)
			{
				Toast.makeText(mActivity, "删除微课失败", Toast.LENGTH_SHORT).show();
				ll_loading.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Ends any load by hiding the loading view and showing the empty view only when no items
	 * remain.
	 */
	private void requestOver(boolean hasData){
		ll_loading.setVisibility(View.GONE);
		if (hasData) {
			wk_ll_nodata.setVisibility(View.GONE);
		} else {
			wk_ll_nodata.setVisibility(View.VISIBLE);
		}
	}
	private class SelfBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive (Context context, Intent intent)
		{
		}
	}
}
