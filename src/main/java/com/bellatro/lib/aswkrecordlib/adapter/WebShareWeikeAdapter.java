/*
 * Binds a list of WeiKeModel records to list rows, each showing a title, a creation date with
 * formatted play length, a thumbnail, and a download icon when no database record exists for the
 * item's file name. The file name is the part of the item's HTTP URL after the last slash. It keys
 * the database lookup, the local zip path and the download target. Tapping the icon, thumbnail or
 * row plays a recorded file, or else downloads the zip, extracts property.json and main.json for
 * duration and date, and records the file in the database; tapping line_go opens the detail
 * screen.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.WeikeWebFileDetailActivity;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Keeps the activity for inflating rows, showing toasts and starting screens, and the list
 * reference it was given, which is read directly and not copied.
 */
public class WebShareWeikeAdapter extends BaseAdapter {
	private Activity mActivity;//上下文
	private List<WeiKeModel> li_weike;

	public WebShareWeikeAdapter(Activity activity,
			List<WeiKeModel> li_weike) {
		this.mActivity = activity;
		this.li_weike = li_weike;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing; getItem has
		// no such guard.
		return li_weike == null ? 0 : li_weike.size();
	}

	@Override
	public Object getItem(int position) {
		return li_weike.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views cached in a ViewHolder stored as the tag; a
		// recycled row reuses that holder, so every view state set below must be reset for the new
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_lv_web_weike_file, null);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_gradeAndSubject = (TextView) convertView
					.findViewById(R.id.tv_gradeAndSubject);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.line_go = (LinearLayout) convertView
					.findViewById(R.id.line_go);
			holder.iv_scale_img = (ImageView) convertView.findViewById(R.id.iv_scale_img);
			holder.iv_weike_share_icon = (ImageView) convertView.findViewById(R.id.iv_weike_share_icon);
			holder.iv_downloadOrPlay = (ImageView) convertView.findViewById(R.id.iv_download);
			holder.stub_progress = (RelativeLayout) convertView.findViewById(R.id.stub_progress);
			holder.progress_download = (ProgressBar) convertView.findViewById(R.id.progress_download);
			holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(li_weike.get(position).getTitle());
		//隐藏科目分享的图标
		holder.iv_weike_share_icon.setVisibility(View.GONE);
		// This default stays when the play length is null, because unboxing throws, or when
		// formatting fails; the exception is swallowed so the row still renders.
		String playTime = "00:00";
		try{
			playTime = TimeUtil.timeMillisToString(li_weike.get(position).getPlayLength().longValue());
		}catch (Exception e) {
		}
		holder.tv_date.setText(li_weike.get(position).getCreateDate()+"        "+playTime);
		// Presence is decided by the database record, not the file on disk; the else branch sets
		// and shows the icon again because a recycled row may have hidden it.
		if(fileIsExisit(position)){
			holder.iv_downloadOrPlay.setVisibility(View.GONE);
		} else {
			holder.tv_title.setText(li_weike.get(position).getTitle());
			holder.iv_downloadOrPlay.setImageResource(R.drawable.download_new_icon);
			holder.iv_downloadOrPlay.setVisibility(View.VISIBLE);
		}
		//获取文件名称
		String fileName = li_weike.get(position).getHttpUrl() == null ? "" : li_weike.get(position).getHttpUrl().trim();
		fileName = fileName.substring(fileName.lastIndexOf("/")+1);
		// One listener per bind, capturing this position and holder, serves the icon, the
		// thumbnail and the whole row, so all three act the same.
		DownloadOrPlayListener listener = new DownloadOrPlayListener(fileName, position, holder);
		holder.iv_downloadOrPlay.setOnClickListener(listener);
		holder.iv_scale_img.setOnClickListener(listener);
		holder.ll_click.setOnClickListener(listener);
		ImageLoader.getInstance().displayImage(getImgUrl(position), holder.iv_scale_img, BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));
		holder.line_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The item is cast to Serializable for the extra, so the cast throws if WeiKeModel
				// does not implement it.
				Intent detailData = new Intent(mActivity, WeikeWebFileDetailActivity.class);
				detailData.putExtra("info",
						(Serializable) li_weike.get(position));
				detailData.putExtra("position", position);
				detailData.putExtra("isCollectJoin", true);
				mActivity.startActivity(detailData);
			}
		});

		return convertView;
	}

	/**
	 * 判断文件是否已存在
	 * @param position
	 * @return
	 */
	private boolean fileIsExisit(int position){
		// Any failure, such as a null URL or a database error, yields false, so the item is
		// treated as not downloaded.
		boolean isExisit = false;
		try{
		String fileName = li_weike.get(position).getHttpUrl().trim();
		fileName = fileName.substring(fileName.lastIndexOf("/")+1);
		// The lookup uses the bare file name, so items whose URLs end in the same name share one
		// record.
		isExisit = MySQLiteMannager.getInstance().getFileInfo(fileName) != null;
		}catch (Exception e) {
		}
		return isExisit;
	}
	
	private String getExistFilePath(int position){
		String zipFileDir = "";
		try{
		String fileName = li_weike.get(position).getHttpUrl().trim();
		fileName = fileName.substring(fileName.lastIndexOf("/")+1);
		// The directory constant is joined to the name with no separator added; on any failure an
		// empty path is returned.
		zipFileDir = Constants.zipFileDir+fileName;
		}catch (Exception e) {
		}
		return zipFileDir;
	}
	
	/**
	 * 获取下载地址
	 * @param position
	 * @return
	 */
	private String getZipUrl(int position){
		String zipUrl = "";
		try {
			// Unlike the file name helpers, the URL is returned untrimmed.
			zipUrl = li_weike.get(position).getHttpUrl();
			System.out.println("zipUrl-->"+zipUrl);
		} catch (Exception e) {
		}
		return zipUrl;
	}
	
	/**
	 * 获取图片地址
	 * @param position
	 * @return
	 */
	private String getImgUrl(int position){
		String imgUrl = "";
		try {
			imgUrl = li_weike.get(position).getThumbUrl();
		} catch (Exception e) {
		}
		return imgUrl;
	}

	class DownloadOrPlayListener implements View.OnClickListener{
		private String fileName;
		private int position;
		private ViewHolder holder;
		/**
		 * Guards against a second download from this listener instance only; getView creates a new
		 * listener on each bind.
		 */
		private boolean hasDownLoad = false;
		
		public DownloadOrPlayListener(String fileName, int position, ViewHolder holder) {
			this.fileName = fileName;
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			if(fileName.equals("")){
				Toast.makeText(mActivity, "找不到文件路径", Toast.LENGTH_SHORT).show();
				return;
			}
			// A recorded file is played straight from its zip path, passed to the player under the
			// "path" extra.
			if(fileIsExisit(position)){
				Intent intent = new Intent(mActivity, WKPlayActivity.class);
				intent.putExtra("path", getExistFilePath(position));
				mActivity.startActivity(intent);
				return;
			} 
			File targetFile = new File(Constants.zipFileDir+fileName);
			if(fileIsExisit(position)){
				Toast.makeText(mActivity, "该文件已存在本地，请删除重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// A file left at the target path without a database record, for example from an
			// interrupted download, is removed so the download writes a fresh copy.
			if(targetFile.exists()){
				targetFile.delete();
			}
			if(hasDownLoad){
				Toast.makeText(mActivity, "请不要重复下载", Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before the request starts and cleared only on failure, so after a success this
			// listener keeps refusing further downloads.
			hasDownLoad = true;
				FinalHttp fHttp = new FinalHttp();
				fHttp.download(getZipUrl(position),
						Constants.zipFileDir + fileName,
						new AjaxCallBack<File>() {
							@Override
							public void onStart() {
								// Makes sure the extraction directory exists before onSuccess
								// unzips into it, then shows the progress overlay.
								try {
									File tempDir = new File(
											Constants.recordTempDir);
									if (!tempDir.exists()) {
										tempDir.mkdirs();
									}
									holder.stub_progress.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							public void onSuccess(File t) {
								try {
									WeiKeModel myModel = li_weike.get(position);
									double duration = 0;
									MyWeikeModel my_weikeModel = null;
									// With no play length on the model, the course duration from
									// property.json is used, and if that is 0.0 the duration from
									// main.json; otherwise the model's own length is taken.
									if(myModel.getPlayLength() == null){
										String mFilePath = Constants.zipFileDir + fileName;
										ZipUtil.unZipSingleFileWithPassword(
												mFilePath, Constants.recordTempDir,
												"property.json");
										WeikeProperty property = ReadWriteFileUtil
											.readPointDataFromFile(Constants.propertyFilePath,
													WeikeProperty.class, mActivity);
										duration = property.getCourse().duration;
										if (duration == 0.0) {
											ZipUtil.unZipSingleFileWithPassword(
													mFilePath, Constants.recordTempDir,
													"main.json");
											my_weikeModel = ReadWriteFileUtil
											.readPointDataFromFile(Constants.pointFilePath,
													MyWeikeModel.class, mActivity);
											duration =  my_weikeModel.getDuration();;
										}
									} else {
										duration = myModel.getPlayLength();
									}
									
									// main.json is needed in every case for its date, so it is
									// extracted here unless the fallback above already read it.
									if (my_weikeModel == null) {
										ZipUtil.unZipSingleFileWithPassword(
												Constants.zipFileDir + fileName, Constants.recordTempDir,
												"main.json");
										my_weikeModel = ReadWriteFileUtil
										.readPointDataFromFile(Constants.pointFilePath,
												MyWeikeModel.class, mActivity);
									}
									//添加分享的微课文件
									MySQLiteMannager.getInstance().addItem(myModel.getTitle(), "0",  Constants.zipFileDir, 
													DateFormatUtil.getDateByFileName(my_weikeModel.getDate()), fileName ,(long)duration, myModel.getId(),
													myModel.getMd5(), "", "", "", "");
									Toast.makeText(mActivity, "下载成功，请到文件列表查看", Toast.LENGTH_SHORT).show();
									setViewWhenDownloaded(holder);
									
								} catch (Exception e) {
									// 删除重新下载和失败是一样的
									System.err.println(e.toString());
									// Any extraction, parse or database error is handled like a
									// network failure: the file is deleted, the overlay hidden and
									// the flag cleared so the user can retry.
									Toast.makeText(mActivity, "下载失败", 0).show();
									targetFile.delete();
									holder.stub_progress.setVisibility(View.GONE);
									hasDownLoad = false;
								}

							}

							public void onLoading(long count, long current) {
								// The percentage is computed in float so current times 100 cannot
								// overflow int; 512 of 2048 bytes gives 25, while a zero count
								// gives NaN or infinity, which cast to 0 or Integer.MAX_VALUE.
								int progress = (int) ((float) current * 100 / (float) count);
								if (holder.progress_download != null) {
									holder.progress_download.setProgress(progress);
								}
							};

							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Toast.makeText(mActivity, "下载失败", 0).show();
								// targetFile is the file captured by onClick, so a partly written
								// download is removed.
								targetFile.delete();
								holder.stub_progress.setVisibility(View.GONE);
								hasDownLoad = false;
							};
						});

		}
		/**
		 * After this the row looks like a recorded item, and a later tap finds the database record
		 * and plays it.
		 */
		private void setViewWhenDownloaded(final ViewHolder holder){
			try {
				holder.iv_downloadOrPlay.setVisibility(View.GONE);
				holder.stub_progress.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Caches one row's child views so getView does not search the layout again for recycled rows.
	 */
	class ViewHolder {
		public ImageView iv_downloadOrPlay;
		public ImageView iv_scale_img;
		public ImageView iv_weike_share_icon;
		public TextView tv_title; 
		public TextView tv_gradeAndSubject;
		public TextView tv_date;
		public LinearLayout line_go;
		// 下载进度布局
		private RelativeLayout stub_progress;
		//进度条
		private ProgressBar progress_download;
		//整个item
		public LinearLayout ll_click;
	}

}
