/*
 * Fills each row of a lesson list with its title, teacher, play count, formatted length and a
 * thumbnail loaded through ImageLoader, and decides whether to show the download icon. That
 * decision rests on whether the local database holds a record for the lesson's file name, which is
 * the last path segment of the lesson's entity path. A tap on the icon either opens WKPlayActivity
 * on the local copy, or downloads the zip with FinalHttp into Constants.zipFileDir. On a
 * successful download the adapter extracts property.json and/or main.json to work out the lesson's
 * duration and end time, then adds a database record. A tap on the thumbnail opens the lesson's
 * share page in WeikeWebActivity.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.bellatro.lib.aswkrecordlib.activity.WeikeWebActivity;
import com.bellatro.lib.aswkrecordlib.bean.HotLessons;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 微课内容列表适配器
 */
@SuppressWarnings("deprecation")
public class RMWeiKeAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to call overridePendingTransition.
	 */
	private Context mActivity;
	/**
	 * May be null, in which case getCount reports 0 rows. The other methods index the list
	 * directly.
	 */
	private List<HotLessons> li_weike;
	/**
	 * File names whose downloads are in progress, shared by every listener of this adapter so a
	 * listener rebuilt on rebind still sees a running download. A name is added just before the
	 * request and removed on success, on a parse or insert error, or on failure.
	 */
	private final Set<String> downloadingFiles = new HashSet<String>();

	public RMWeiKeAdapter(Context mActivity, List<HotLessons> li_weike) {
		this.mActivity = mActivity;
		this.li_weike = li_weike;
	}

	@Override
	public int getCount() {
		return li_weike==null?0:li_weike.size();
	}

	@Override
	public Object getItem(int position) {
		return li_weike.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only runs for a new row; recycled rows reuse the holder stored in the tag, so every
			// field must be reset below on each bind.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_lv_main_weike_rm, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_scale_img = (ImageView) convertView.findViewById(R.id.iv_scale_img);
			holder.iv_weike_share_icon = (ImageView) convertView.findViewById(R.id.iv_weike_share_icon);
			holder.iv_downloadOrPlay = (ImageView) convertView.findViewById(R.id.iv_download);
			holder.stub_progress = (RelativeLayout) convertView.findViewById(R.id.stub_progress);
			holder.progress_download = (ProgressBar) convertView.findViewById(R.id.progress_download);
			holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
			holder.wk_rmwk_teacher_name = (TextView)convertView. findViewById(R.id.wk_rmwk_teacher_name);
			holder.wk_time_tx = (TextView) convertView.findViewById(R.id.wk_time_tx);
			holder.wk_playNumber = (TextView) convertView.findViewById(R.id.wk_playNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(li_weike.get(position).getTitle());
		holder.wk_rmwk_teacher_name.setText(li_weike.get(position).getName());
		// A missing play count is shown as "0".
		holder.wk_playNumber.setText(li_weike.get(position).getPlayNumber()!=null?li_weike.get(position).getPlayNumber():"0");
		// Stays "00:00" whenever TimeUtil throws for this lesson's length.
		String time="00:00";
		try{
				time=TimeUtil.timeMillisToString(li_weike.get(position).getLessonLength());
		}catch (Exception e){
		}
		holder.wk_time_tx.setText(time);



		// Decided by a record in MySQLiteMannager, not by the file on disk.
		if (fileIsExisit(position)) {
			holder.iv_downloadOrPlay.setVisibility(View.GONE);
		} else {
			holder.iv_downloadOrPlay.setVisibility(View.VISIBLE);
			holder.iv_downloadOrPlay.setImageResource(R.drawable.download_new_icon);
		}
		// For an entity path like "a/b/lesson1.zip" this gives "lesson1.zip"; a path ending in "/"
		// gives "", which onClick reports as a missing file path.
		String filePath = li_weike.get(position).getEntityPath();
		String fileName = filePath.substring(filePath
				.lastIndexOf("/") + 1);

		// The download icon downloads (or plays) the lesson; the thumbnail opens its share page.
		WebOnClickListener webListener = new WebOnClickListener(position);
		// A fresh listener is made on every bind and carries this row's holder, so progress and
		// visibility updates go to the views bound here.
		holder.iv_downloadOrPlay.setOnClickListener(new DownloadOrPlayListener(filePath, fileName, position, holder));
		holder.iv_scale_img.setOnClickListener(webListener);

		((Activity) mActivity).overridePendingTransition(R.anim.fade, R.anim.hold);
		// default_img is the placeholder while loading or when the URL is empty.
		ImageLoader.getInstance().displayImage(getImgUrl(position),
				holder.iv_scale_img,
				BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));

		return convertView;
	}

	/**
	 * Trims the path before taking the last segment. Any exception, such as a null entity path,
	 * leaves the result false.
	 */
	private boolean fileIsExisit(int position) {
		boolean result = false;
		try {
			String movKey = li_weike.get(position).getEntityPath().trim();
			String movFileName = movKey.substring(movKey.lastIndexOf("/") + 1);
			if ((MySQLiteMannager.getInstance().getFileInfo(movFileName)) != null) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取已下载文件的本地路径
	 *
	 * @param position
	 * @return
	 */
	private String getExistFilePath(int position) {
		// Builds the same path the download writes to, Constants.zipFileDir plus the file name,
		// without checking that the file exists. It returns "" if building the path throws.
		String result = "";
		try {
			String movKey = li_weike.get(position).getEntityPath().trim();
			String movFileName = movKey.substring(movKey.lastIndexOf("/") + 1);
			String filePath = Constants.zipFileDir + movFileName;
			result = filePath;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 获取微课压缩包url
	 *
	 * @param position
	 * @return
	 */
	private String getZipUrl(int position) {
		// The entity path is used as the download URL as it stands.
		String url =li_weike.get(position).getEntityPath();
		System.out.println("zipUrl-->"+url);
		return url;
	}

	private String getImgUrl(int position){
		String url="";
		try {
			// Returns "" if reading the thumbnail URL throws.
			url = li_weike.get(position).getThumbUrl();
		}catch (Exception e){

		}
		return url;
	}

	/**
	 * 播放/下载按钮监听类
	 */
	class DownloadOrPlayListener implements View.OnClickListener {
		/**
		 * Blocks repeat taps within this listener instance; a new listener for the same row starts
		 * as false, and the adapter's downloadingFiles blocks its repeat taps too.
		 */
		private boolean hasDownLoad = false;
		private String filePath;
		private String fileName;
		/**
		 * Index into li_weike, read again at click time and in the download callbacks.
		 */
		private int position;
		private ViewHolder holder;

		public DownloadOrPlayListener(String filePath, String fileName,
									  int position, ViewHolder holder) {
			this.filePath = filePath;
			this.fileName = fileName;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Only MICRO_COURSE lessons trigger playback or download.
			String typeMicroCourse = li_weike.get(position).getType();
			if (typeMicroCourse.equals(ConstantsType.MICRO_COURSE)) {
				if (fileName.equals("")) {
					Toast.makeText(mActivity, "找不到文件路径", Toast.LENGTH_SHORT).show();
				} else {
					// A database record means a finished download, so the local zip is played
					// instead of downloaded.
					if (fileIsExisit(position)) {// 1.若文件已存在
						// 文件可播放
						Intent showAudioIntent = new Intent(mActivity,WKPlayActivity.class);
						showAudioIntent.putExtra("path",getExistFilePath(position));
						mActivity.startActivity(showAudioIntent);

					} else {
						final File targetFile = new File(
								Constants.zipFileDir + fileName);
						if (fileIsExisit(position)) {
							Toast.makeText(mActivity, "该文件已存在本地，请删除重试",Toast.LENGTH_SHORT).show();
						} else {
							// A file left on disk with no download running for it is removed, so
							// the new download starts from an empty target.
							if (targetFile.exists() && !downloadingFiles.contains(fileName)) {
								targetFile.delete();
							}
							// hasDownLoad stops repeat taps on this listener; downloadingFiles
							// stops them across listeners for the same file.
							if (hasDownLoad || downloadingFiles.contains(fileName)) {
								Toast.makeText(mActivity, "请不要重复下载",
										Toast.LENGTH_SHORT).show();
							} else {
								// Both marks are set before the request starts, so a second tap
								// before any callback is rejected.
								hasDownLoad = true;
								downloadingFiles.add(fileName);
								FinalHttp fHttp = new FinalHttp();
								// Writes to Constants.zipFileDir plus fileName, the path that
								// getExistFilePath later returns for playback.
								fHttp.download(getZipUrl(position),Constants.zipFileDir + fileName,new AjaxCallBack<File>() {

											@Override
											public void onStart() {
												try {
													// This creates Constants.recordTempDir as a
													// directory when it is missing.
													File f = new File(Constants.recordTempDir);
													if (!f.exists()) {
														f.mkdirs();
													}
													holder.stub_progress.setVisibility(View.VISIBLE);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onSuccess(File t) {
												try {
													HotLessons myWeiKeModel = li_weike.get(position);
													String zipFilePath = Constants.zipFileDir+ fileName;
													double playTime=0;
													MyWeikeModel p=null;
													// Either branch extracts main.json, because its
													// recording start date is needed to compute the end
													// date below.
													if (myWeiKeModel.getPlayLength()==null){//如果精品微课没有微课播放时长,就解压主要剧本获取时间
														ZipUtil.unZipSingleFileWithPassword(zipFilePath,Constants.recordTempDir,"property.json");
														WeikeProperty p1=( WeikeProperty) ReadWriteFileUtil
																.readPointDataFromFile(Constants.propertyFilePath,WeikeProperty.class, mActivity);
														playTime=p1.getCourse().duration;
														ZipUtil.unZipSingleFileWithPassword(zipFilePath,Constants.recordTempDir,"main.json");
														p = (MyWeikeModel)ReadWriteFileUtil
																.readPointDataFromFile(Constants.pointFilePath,MyWeikeModel.class, mActivity);
												// If property.json gives a duration of 0, the
												// duration recorded in main.json is used instead.
												if (playTime==0){
													ZipUtil.unZipSingleFileWithPassword(zipFilePath,Constants.recordTempDir,"main.json");
													p = (MyWeikeModel)ReadWriteFileUtil
															.readPointDataFromFile(Constants.pointFilePath,MyWeikeModel.class, mActivity);
													playTime=p.getDuration();
												}
													}else {//如果精品微课有微课播放时长,就解压主要剧本获取开始录制时间
														ZipUtil.unZipSingleFileWithPassword(zipFilePath,Constants.recordTempDir,"main.json");
														p = (MyWeikeModel)ReadWriteFileUtil
																.readPointDataFromFile(Constants.pointFilePath,MyWeikeModel.class, mActivity);
														// Here the lesson's own play length is trusted, and
														// main.json supplies only the start date.
														playTime=myWeiKeModel.getPlayLength();
													}
													SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //定义格式，不显示毫秒
													Date endDate=formatter.parse(p.getDate()); //从String到Date
													long longTime=endDate.getTime();
													// The duration is added as milliseconds. For
													// example, a start parsed to T ms with playTime
													// 90000 gives an end time of T+90000, 90 seconds
													// later.
													long timeLong=(long)(longTime+playTime);
													endDate.setTime(timeLong);
													// This record is what makes fileIsExisit true for
													// the lesson from now on, which hides the icon on
													// later binds.
													MySQLiteMannager.getInstance().addItem(myWeiKeModel.getTitle(), "0",
															Constants.zipFileDir, endDate, fileName,
															(long) playTime,
															myWeiKeModel.getId(),
															myWeiKeModel.getMd5(), "", "", "","");
													Toast.makeText(mActivity, "下载成功，请到文件列表查看", Toast.LENGTH_SHORT).show();
													setViewWhenDownloaded(holder);
													hasDownLoad = false;
													downloadingFiles.remove(fileName);
												} catch (Exception e) {
													System.err.println(e.toString());
													Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
													downloadingFiles.remove(fileName);
													targetFile.delete();
													holder.stub_progress.setVisibility(View.GONE);
													hasDownLoad = false;
												}
											}

											@Override
											public void onLoading(long count, long current) {
												// Percentage of bytes received. For example, 512 of
												// 2048 gives 25.
												int currentProgress = (int) (current * 100.0F / count);
												if (holder.progress_download != null) {
													holder.progress_download.setProgress(currentProgress);
												}
											}

											@Override
											public void onFailure(Throwable t,int errorNo, String strMsg) {
												// Releases both repeat-tap guards and deletes the
												// partial file, so a later tap can start over.
												downloadingFiles.remove(fileName);
												Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
												targetFile.delete();
												holder.stub_progress.setVisibility(View.GONE);
												hasDownLoad = false;
											}
										});
							}
						}
					}
				}
			} else {
				if (typeMicroCourse.equals(ConstantsType.COMMON_MICRO)) {
				}
			}

		}

		/**
		 * 文件下载完成之后，设置界面上的view
		 *
		 * @param holder
		 */
		private void setViewWhenDownloaded(ViewHolder holder) {
			// Once the lesson is stored, the icon and the progress area are hidden.
			try {
				holder.iv_downloadOrPlay.setVisibility(View.GONE);
				holder.stub_progress.setVisibility(View.GONE);
			} catch (Exception e) {
			}

		}

	}
	/**
	 * 微课分享监听类
	 */
	class WebOnClickListener implements View.OnClickListener {
		private int position;
		public WebOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The share page is addressed by the lesson's uuid and the school currently held in
			// BaseData.
			String URL = ConstantsUrl.BASE_URL + "/termial/micro/lessonShare/" + li_weike.get(position).getUuid()+ "?schoolId="+BaseData.getInstance().getCurrentSchoolId();
			Intent intent = new Intent();
			intent.setClass(mActivity, WeikeWebActivity.class);
			intent.putExtra("url", URL);
			intent.putExtra("title","微课");
			mActivity.startActivity(intent);
		}

	}

	class ViewHolder {
		public TextView tv_title;
		private TextView wk_rmwk_teacher_name;
		private TextView wk_time_tx;
		private TextView wk_playNumber;
		public ImageView iv_scale_img;
		public ImageView iv_weike_share_icon;
		public ImageView iv_downloadOrPlay;
		public RelativeLayout stub_progress;
		public ProgressBar progress_download;
		public LinearLayout ll_click;

	}

}
