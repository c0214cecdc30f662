/*
 * Shows the current user's uploaded lessons in a pull-to-refresh list that is fetched from the
 * server one page at a time, and lets the user send, share or delete them. onCreateView inflates
 * the layout, registers a receiver for the clear-selection broadcast and requests the current
 * page. onRefresh resets to page 1 and empties the list, while onLoadMore moves to the next page;
 * each response is appended to li_weike, which the adapter draws. A static bar shows how many
 * items are selected, and its send button passes the adapter's selection to SendWeiKeActivity.
 * Deleting a lesson needs a confirm dialog, and the server's reply code decides which toast
 * appears.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.SendWeiKeActivity;
import com.bellatro.lib.aswkrecordlib.adapter.NNewWebFileListAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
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

/**
 * 用于获取自己网络文件的fragment，加载布局在这实现
 * 
 */
public class SelfWebFileFragment extends BaseXListViewFragment implements XListView.IXListViewListener,
		AdapterView.OnItemLongClickListener{
	
	/**
	 * Created when the first non-empty page arrives and reused after that; later pages only notify
	 * it.
	 */
	private NNewWebFileListAdapter mAdapter;
	private FinalHttp fHttp = null;
	/**
	 * Backing list shared with the adapter: pages are appended, a refresh clears it, and deletions
	 * remove from it.
	 */
	private List<WeiKeModel> li_weike=new ArrayList<WeiKeModel>();
	/**
	 * The page number is kept as a string and parsed with Integer.parseInt at each step; pageSize
	 * also decides whether load-more stays enabled.
	 */
	private String pageNo = "1",pageSize = "10", searchType="1";
	private XListView selv_content;
	/**
	 * Static so that the static showRl, dimiRl and setCount can reach the bar of the view built
	 * most recently.
	 */
	private static RelativeLayout wk_send_rl;	
	private static TextView wk_tv_selent_file_s;	
	private Button wk_btu_to_send;
	private SelfBroadcastReceiver selfBroadcastReceiver;
	/**
	 * One listener shared by every row's send and share buttons through the adapter.
	 */
	private SendShareButtonListener mySendShareButtonListener = new SendShareButtonListener();    
	/**
	 * Application context used to initialise the share SDK and show its dialog.
	 */
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_my_web_file, null);
		fHttp = new FinalHttp();
		mContext = getActivity().getApplicationContext();
		if(selfBroadcastReceiver==null){
			selfBroadcastReceiver = new SelfBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConstantsType.CLEANDATE);
			getActivity().registerReceiver(selfBroadcastReceiver, intentFilter);
		}
		initView(view);
		// Requests the page held in pageNo, which is "1" for a new fragment.
		loadWebFileList(pageNo,pageSize);
		return view;
	}

	//开启自己的Broadcast
	@Override
	public void onAttach(Activity activity) {
		// Registered in onAttach, or in onCreateView after onDestroyView unregistered it, so the
		// calls stay paired across the lifecycle.
		selfBroadcastReceiver = new SelfBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConstantsType.CLEANDATE);
		activity.registerReceiver(selfBroadcastReceiver, intentFilter);
		super.onAttach(activity);
	}
	
	
	/**初始化布局*/
	private void initView(View view){
		//控件初始化
		initWaitLayout(view);
		wk_send_rl = (RelativeLayout)view.findViewById(R.id.wk_send_rl);
		wk_tv_selent_file_s = (TextView)view.findViewById(R.id.wk_tv_selent_file_s);
		wk_btu_to_send = (Button)view.findViewById(R.id.wk_btu_to_send);
		selv_content = (XListView) view.findViewById(R.id.xlv_content);
		
		//控件具体属性设置
		selv_content.setPullLoadEnable(true);
		// The list calls this fragment's onRefresh and onLoadMore.
		selv_content.setXListViewListener(this);
		selv_content.setRefreshTimeText();
		selv_content.setOnItemLongClickListener(this);
		selv_content.setPadding(0,0,0,0);
		wk_btu_to_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Sends the adapter's current selection, so mAdapter must already exist from a
				// successful load.
				bundle.putSerializable("weikeList", mAdapter.getSelectItems());
				intent.putExtras(bundle);
				intent.setClass(getActivity(), SendWeiKeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//如果没有数据，是否显示无数据提示
	@Override
	public void isShowNodata(boolean isShow){
		// Unlike the base version, this also switches the progress bar: the no-data state hides it
		// and the hidden state shows it again. The image is also set as the image source rather
		// than the background.
		if(wait_warm_imageview!=null){
			if(isShow){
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

	/**
	 *  按创建日期对列表排序
	 *
	 * */
	private void mySort(List<WeiKeModel> li_content){
		Collections.sort(li_content, new Comparator<WeiKeModel>() {
			public int compare(WeiKeModel lhs, WeiKeModel rhs) {
				int ret=1;
				String format="yyyy年MM月dd日";
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				Date date1;
				try {
					date1 = sdf.parse(lhs.getCreateDate());
					Date date2 = sdf.parse(rhs.getCreateDate());
					if(date1.before(date2)){
						ret=1;
					} else {
						ret=-1;
					}
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				
				return ret;
			}
		});
	}
	
	/**加载微课列表*/
	public void loadWebFileList(String mPageNo,String mPageSize){
		// Each call posts one page request with the given page number, page size and current user
		// id; onSuccess merges the result.
		AjaxParams params = new AjaxParams();
		params.put("pageNo",mPageNo);
		params.put("pageSize",mPageSize);
		params.put("userId",BaseData.getInstance().getCurrentUserId());
		fHttp.configTimeout(10000);
		fHttp.post(ConstantsUrl.getInstance().getGET_MY_WEIKE(), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// An empty JSON array means this page has no lessons; the no-data image shows when
				// nothing is listed.
				if(result.equals("[]")){
					// The no-data image appears only when li_weike is still empty: a refresh that
					// returns [] shows it, while an empty later page keeps the rows already
					// listed.
					isShowNodata(li_weike.size()==0);
					// Clears whichever pull flag is set, passing 0 to setRefleahTime for a refresh
					// and 1 for a load-more.
					if(isPullRefleshing){
						isPullRefleshing=false;
						selv_content.setRefleahTime(0);
					}
					if(isPullLoading){
						isPullLoading=false;
						selv_content.setRefleahTime(1);
					}
				}else{
					try{
						 List<WeiKeModel> weikes=ResolveJsonHelper.getModelArray(result,WeiKeModel.class);
						 // A null parse result with nothing listed counts as a failed fetch.
						 if(weikes==null&&li_weike.size()==0){
							 Toast.makeText(mActivity, "获取网络文件失败", Toast.LENGTH_SHORT).show();
							 ll_loading.setVisibility(View.GONE);
						 } else if(weikes!=null&&weikes.size()>0){
							 li_weike.addAll(weikes);
							 if(mAdapter==null){
								 mAdapter = new NNewWebFileListAdapter(li_weike, mActivity, selv_content, mySendShareButtonListener, false);
								 selv_content.setAdapter(mAdapter);
								 selv_content.setOnScrollListener(mAdapter);
							 } else {
								 mAdapter.notifyDataSetChanged();
							 }
							 ll_loading.setVisibility(View.GONE);
							 
							 // A full page keeps load-more on: with pageSize "10", 10 items enable
							 // it, and 7 items mark the last page and disable it.
							 if(weikes.size()>=Integer.parseInt(pageSize)){
								 selv_content.setPullLoadEnable(true);
							 } else {
								 selv_content.setPullLoadEnable(false);
							 }
							 
							 //数据加载完毕后，如果刷新则重置刷新标志并重置刷新时间
							 if(isPullRefleshing){
								 isPullRefleshing=false;
								 selv_content.setRefleahTime(0);
							 }
							 if(isPullLoading){
								 isPullLoading=false;
								 selv_content.setRefleahTime(1);
							 }
						 }
					}catch(Exception e){
						System.out.println(e.toString());
					}
				}
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(mActivity, "获取网络文件失败", Toast.LENGTH_SHORT).show();
				ll_loading.setVisibility(View.GONE);
				if(isPullLoading){
					isPullLoading=false;
					// A failed load-more steps the page back so the same page is asked for again:
					// pageNo "3" becomes "2", and the next onLoadMore requests 3 once more.
					pageNo=""+(Integer.parseInt(pageNo)-1);
					selv_content.setRefleahTime(1);
				}
			}
		});
	}
	
	
	//删除列表中的一个item，刷新列表
	public void removeItemAndRefresh(int position){
		// position indexes li_weike directly, so it must lie between 0 and size-1.
		if(li_weike!=null&&li_weike.size()>0){
			li_weike.remove(position);
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			} 
		}
	}
	
	@Override
	public void onRefresh() {
		isPullRefleshing=true;
		// Clearing first lets page 1 fill an empty list, so onSuccess can judge no-data from the
		// list size.
		pageNo="1";
		if(li_weike!=null){
			li_weike.clear();
		}
		loadWebFileList(pageNo,pageSize);
	}

	@Override
	public void onLoadMore() {
		isPullLoading=true;
		// The page moves forward before the request; onFailure moves it back if the request fails.
		pageNo=""+(Integer.parseInt(pageNo)+1);
		loadWebFileList(pageNo,pageSize);
	}
	
	/**
	 * Works only after initView has set wk_send_rl.
	 */
	public static void showRl(){
		wk_send_rl.setVisibility(View.VISIBLE);
	}
	
	public static void dimiRl(){
		wk_send_rl.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the send bar and clears the adapter's checked rows, so mAdapter must exist.
	 */
	public void dimiRlClean(){
		wk_send_rl.setVisibility(View.GONE);
		mAdapter.removeAllChecked();
	}
	
	public static void setCount(int i){
		// For example, 3 gives 已选定微课3个.
		wk_tv_selent_file_s.setText("已选定微课"+i+"个");
	}
	
	@Override
	public void onDestroyView() {
		// Matches the registerReceiver in onAttach or onCreateView; leaving it out would leak the
		// receiver past the view.
		if(selfBroadcastReceiver!=null){
			getActivity().unregisterReceiver(selfBroadcastReceiver);
			selfBroadcastReceiver=null;
		}
		super.onDestroyView();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	private class SelfBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When the clear-data broadcast arrives, the selection is emptied and the send bar is
			// hidden.
			if (action.equals(ConstantsType.CLEANDATE)) {
				mAdapter.removeAllChecked();
				dimiRl();
			} 
		}
	}
	  
    //对话框
    public void showComfirmDialog(String title,String message,final WeiKeModel model){
    	AlertDialog.Builder build=new AlertDialog.Builder(getActivity());
    	build.setTitle(title);
    	build.setMessage(message);
    	// The positive button clears the selection and hides the bar before deleting model; the
    	// negative button only closes the dialog.
    	build.setPositiveButton(R.string.wk_submit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dimiRlClean();
				deletePulishedWeike(model);
			}
		});
    	build.setNegativeButton(R.string.wk_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	build.show();
    }
    
    //删除微课
    private void deletePulishedWeike(final WeiKeModel model){
    	// The loading overlay stays visible until either callback hides it.
    	ll_loading.setVisibility(View.VISIBLE);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("microId",model.getUuid());
        ajaxParams.put("userId", BaseData.getInstance().getCurrentUserId());
        fHttp.post(ConstantsUrl.getInstance().getDELETE_UPLOADED_WEIKE(), ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				ll_loading.setVisibility(View.GONE);
				// Reply codes: "0" removes model from li_weike by equals and redraws the list, "1"
				// and "2" show specific failure toasts, and any other reply only hides the
				// overlay.
				if(result.equals("0")){
					// A duration of 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(mActivity, "删除微课成功", 0).show();
					li_weike.remove(model);
					if(mAdapter!=null){
						mAdapter.notifyDataSetChanged();
					}
				}else if(result.equals("1")){
					Toast.makeText(mActivity, "删除失败,微课资源不存在", 0).show();
				}else if(result.equals("2")){
					Toast.makeText(mActivity, "删除失败,微课资源不允许删除", 0).show();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(mActivity, "删除微课失败", 0).show();
				ll_loading.setVisibility(View.GONE);
			}
			
		});
    }
    
    //发布或者分享
    public class SendShareButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The button sits two levels below the row view, whose tag holds the adapter's Holder
			// with the row position.
			View convertView=(View) v.getParent().getParent();
			NNewWebFileListAdapter.Holder holder = (NNewWebFileListAdapter.Holder)convertView.getTag();
		    if(v.getId()==R.id.wk_upload_manager_file_send_wk){
		    	showToast("发布按钮");
		    } else if(v.getId()==R.id.wk_upload_manager_file_share){
		    	showToast("分享按钮");
		    	// Shares the lesson at that row's position in li_weike, not silently and with no
		    	// preset platform.
		    	showShare(false, null,false,li_weike.get(holder.position));
		    }
		} 
   }
    
  //分享
    private void showShare(boolean silent, String platform,boolean captureView,WeiKeModel model) {
		final OnekeyShare oks;
		// The share SDK is initialised on every share.
		ShareSDK.initSDK(mContext);
		oks = new OnekeyShare();
	    
		oks.setTitle(model.getTitle());   //标题
		// The title link and the share link are built the same way, from the server name, a fixed
		// path and the lesson uuid.
		oks.setTitleUrl(model.getServerName()+"termial/micro/lessonShare/"+model.getUuid());   //点击标题打开的地址
		// An empty description falls back to the app name.
		oks.setText(model.getDescription().length()==0?getResources().getString(R.string.wk_appName):model.getDescription());  //设置分享内容
		oks.setImageUrl(model.getThumbUrl());   //图片地址
		oks.setVenueName(getResources().getString(R.string.wk_appName));   //应用名
		oks.setSilent(silent);   
		
		oks.setUrl(model.getServerName()+"termial/micro/lessonShare/"+model.getUuid());   //点击分享打开的地址
		oks.setVenueName(getResources().getString(R.string.wk_appName));  //应用名
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		// Shows the share choices as a dialog, with single sign-on turned off during
		// authorisation.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// 将快捷分享出去
		oks.show(mContext);
	}
}
