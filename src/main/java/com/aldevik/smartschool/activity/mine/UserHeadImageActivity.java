/*
 * Replaces a head image. The user takes a photo or picks one from the album, the system crop
 * activity cuts a 320x320 square, and the crop is previewed. The title-right button then
 * compresses the crop on a background thread and uploads it, and the server answers with a uuid.
 * The SELECT_MODE extra decides the next step: either a change-icon request stores the new icon
 * URL, or the uuid and local path are returned to the caller. uploadFile, uploadCroppedFile and
 * cropOutUri carry state from capture to crop to upload, and all progress and toast feedback goes
 * through mHandler messages.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class UserHeadImageActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
	
	/**
	 * Int extra that chooses what follows a successful upload. FROM_USER_INFO calls changeIcon;
	 * FROM_STUDENT_FILE returns the uuid to the caller; any other value, including the default 0,
	 * does neither.
	 */
	public static final String SELECT_MODE="select_mode";
	/**
	 * Extra holding the current image URL to show first; if it is null or empty, url stays null
	 * and the default drawable is loaded.
	 */
	public static final String PHOTO_URL = "photo_url";
	
	public static final int FROM_USER_INFO=101;
	public static final int FROM_STUDENT_FILE=102;
	
 	private Context mContext = this;
	/**
	 * Values of Message.what handled by mHandler; they must stay distinct from each other for the
	 * switch to tell them apart.
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int UPLOAD_SUCCESS = 7; // 上传成功
	private final int UPLOAD_FALSE = 8; // 上传失败
	private final int CROP_FALSE = 9; // 裁剪失败
	/**
	 * Request codes that onActivityResult uses, together with ICON_PHOTO_OK, to tell the camera,
	 * album and crop results apart.
	 */
	private final int ICON_FROM_PHOTO = 200; // 头像结果（拍照）
	private final int ICON_FROM_GALLERY = 201; // 头像结果（相册）
	private final int PAGE_REFRESH = 11; // 刷新页面

	/**
	 * Bundle key for uploadFile, so the camera target survives if this activity is recreated while
	 * the camera app is in front.
	 */
	private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";

	private WaveView btnTitleLeft; // 标题左边按键
	private WaveView btnTitleRight; // 标题右边按键
	private WaveView btnTakePicture; // 拍照按键
	private WaveView btnSelectFromAlbum; // 从相册中选择按键
	private ImageView ivHead; // 显示头像
	private TextView tvTitle; // 标题文本

	private final int ICON_PHOTO_OK = 202;
	private File uploadFile; // 上传文件
	/**
	 * Set only when the crop result comes back; the title-right button uploads only when this file
	 * exists with a length above 0.
	 */
	private File uploadCroppedFile; // 上传裁剪文件
	/**
	 * One crop destination, named by the time init ran; every crop on this screen writes to this
	 * same file.
	 */
	private Uri cropOutUri; // 保存头像的uri
	private CMProgressDialog cmpDialog;
	private String localIconPath = null; // 本地头像路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the camera target saved in onSaveInstanceState, so the ICON_FROM_PHOTO result
		// still finds the file after recreation.
		if (savedInstanceState != null) {
			uploadFile = (File) savedInstanceState
					.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		setContentView(R.layout.activity_user_head_image);
		init();
	}

	/**
	 * 实例化
	 */
	public void init() {
		Resources res = getResources();
		// 初始化控件
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) this.findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) this.findViewById(R.id.btnTitleRight);
		ivHead = (ImageView) this.findViewById(R.id.ivHead);
		btnTakePicture = (WaveView) this.findViewById(R.id.btnTakePicture);
		btnSelectFromAlbum = (WaveView) this.findViewById(R.id.btnSelectFromAlbum);

		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCancelable(false);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setPrompt(mContext.getResources().getString(R.string.committing));
		
		String url=null;
		// Needs the starting intent to carry extras, because getExtras() returns null when there
		// are none.
		if(getIntent().getExtras().getString(PHOTO_URL)!=null&&!getIntent().getExtras().getString(PHOTO_URL).isEmpty()){
			url= getIntent().getExtras().getString(PHOTO_URL);
		}
		
		ImageLoaderUtil.getInstance(mContext).ImageLoader(
				url, ivHead, 0,
				R.drawable.head_image_default);
		
		// 设置标题文本
		tvTitle.setText(res.getString(R.string.user_head_image));
		btnTitleRight.setVisibility(View.VISIBLE);

		// 设置按钮监听事件
		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);
		btnTakePicture.setWaveClickListener(this);
		btnSelectFromAlbum.setWaveClickListener(this);

		cropOutUri = Uri.fromFile(new File(Constants.FILE_ZOOM_DIR, System
				.currentTimeMillis() + ".png"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved only when set, so a restore before any capture leaves uploadFile null.
		if (uploadFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
		}
	}

	// 点击事件的监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTakePicture: {
			// 拍照
			uploadFile = new File(Constants.FILE_ZOOM_DIR,
					(System.currentTimeMillis() + ".png"));
			if (!uploadFile.getParentFile().exists()) {
				uploadFile.getParentFile().mkdirs();
			}
			if (!uploadFile.exists()) {
				try {
					uploadFile.createNewFile();
				} catch (IOException e) {
					MyLog.e("onPhoto error", e.toString());
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadFile));
			startActivityForResult(intent, ICON_FROM_PHOTO);
			break;
		}
		case R.id.btnSelectFromAlbum: {
			Intent intent = new Intent(mContext, SelectMoreImageActivity.class);
			// The picker receives selectMode 0; its result is read as the "urls" string list, and
			// only the first entry is used.
			intent.putExtra("selectMode", 0);
			startActivityForResult(intent, ICON_FROM_GALLERY);
			break;
		}
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnTitleRight:
			// 上传头像
			if (uploadCroppedFile == null || uploadCroppedFile.length() <= 0) {
				finish();
			} else {
				mHandler.sendEmptyMessage(SHOW_PRO);
				executor.execute(new ZoomRunnable(uploadCroppedFile, zoomListener));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == ICON_FROM_PHOTO) {
				// 拍照
				if (uploadFile != null && uploadFile.length() >= 0) {
					// 裁剪图片
					startPhotoZoom(Uri.fromFile(uploadFile));
				}
			} else if (requestCode == ICON_FROM_GALLERY) {
				// 相册
				List<String> paths = data.getStringArrayListExtra("urls");
				// Replaces uploadFile with the picked path so the crop step reads the album image.
				if (paths != null && paths.size() > 0 && paths.get(0) != null) {
					uploadFile = new File(paths.get(0));
					if (uploadFile.exists() && uploadFile.length() >= 0) {
						// 裁剪图片
						startPhotoZoom(Uri.fromFile(uploadFile));
					}
				}
			} else if (requestCode == ICON_PHOTO_OK) {// 保存
				if (cropOutUri != null) {
					// Set even when the file is missing; in that case its length is 0, so the
					// title-right button then only closes the screen.
					uploadCroppedFile = new File(cropOutUri.getPath());
					if (uploadCroppedFile.exists()) {
						ImageLoaderUtil.getInstance(mContext).ImageLoader(
								cropOutUri.toString(), ivHead, 0,
								R.drawable.head_image_default);
					} else {
						mHandler.sendEmptyMessage(HIDE_PRO);
						mHandler.sendEmptyMessage(CROP_FALSE);
					}
				} else {
					mHandler.sendEmptyMessage(HIDE_PRO);
					mHandler.sendEmptyMessage(CROP_FALSE);
				}
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 320x320, written to cropOutUri instead of returned in the
		// intent (return-data false), so the result is read back from that file under
		// ICON_PHOTO_OK.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 水平边长比例
		intent.putExtra("aspectY", 1); // 垂直边长比例
		intent.putExtra("outputX", 320); // 图片宽度
		intent.putExtra("outputY", 320); // 图片高度
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, ICON_PHOTO_OK);
	}

	/**
	 * 上传头像
	 */
	private void uploadIconFile(final File iconFile) {
		// A null file skips the request and reports failure straight away.
		if (iconFile != null) {
			String url = URLManageUtil.getInstance().getFileUploadUrl();
			// 初始化参数
			RequestParams params = new RequestParams();
			// If the file cannot be opened the exception is only printed, and the post is still
			// sent without a file part.
			try {
				params.put("file", iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// 请求
			HttpUtil.getClient().removeHeader("Content-Type");
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					if (responseString != null
							&& !TextUtils.isEmpty(responseString)) {
						BasicObject<String> object = new BasicObject<String>();
						object.fromJson(responseString, String.class);
						// The response data is the uploaded file's uuid; a success code with an
						// empty uuid is still treated as a failure.
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							String uuid = object.getData();
							if (uuid == null || TextUtils.isEmpty(uuid)) {
								mHandler.sendEmptyMessage(UPLOAD_FALSE);
								mHandler.sendEmptyMessage(HIDE_PRO);
							} else {
								// Keeps the path of the file actually uploaded, which may be the
								// compressed copy rather than the crop.
								localIconPath = iconFile.getAbsolutePath();
								if(getIntent().getIntExtra(SELECT_MODE, 0)==FROM_USER_INFO){
									// 上传头像成功
									changeIcon(uuid);
								}else if(getIntent().getIntExtra(SELECT_MODE, 0)==FROM_STUDENT_FILE){
									Intent intent=new Intent();
									intent.putExtra("uuid", uuid);
									intent.putExtra("local", localIconPath);
									// Returns the literal result code 200 with "uuid" and "local"
									// extras, then finishes without hiding the dialog.
									UserHeadImageActivity.this.setResult(200, intent);
									finish();
								}
								
								
							}
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				public void onFailure(int state, Header[] header,
									  String response, Throwable throwable) {
					// 服务器错误
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}

				@Override
				public void onStart() {
					super.onStart();
					// SHOW_PRO may already have been sent by zoomStart; the handler shows the
					// dialog only if it is not already showing, so repeats have no effect.
					mHandler.sendEmptyMessage(SHOW_PRO);
				}
			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}

	}

	/**
	 * 更换头像
	 */
	private void changeIcon(final String uuid) {
		if (uuid != null) {
			String url = URLManageUtil.getInstance().getChangeIconUrl();
			// 初始化参数
			RequestParams params = new RequestParams();
			// Links the uploaded uuid to the logged-in user's id in a second request.
			params.put("userId", User.getInstance().getLoginInfo().getUserId());
			params.put("iconUuid", uuid);

			// 请求
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);

					if (responseString != null
							&& !TextUtils.isEmpty(responseString)) {
						BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
						object.fromJson(responseString, ChangeIcon.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							// 获取头像成功
							ChangeIcon changeIcon = object.getData();
							// The returned icon URL is stored in three places: LoginInfo through
							// saveIconUrl, the senderAvatar preference, and the current user's
							// avatar in DemoHelper's profile manager.
							saveIconUrl(changeIcon.getUserIcon());
							AppSPUtils.setValueToPrefrences("senderAvatar", changeIcon.getUserIcon());
							

							DemoHelper.getInstance().getUserProfileManager()
									.setCurrentUserAvatar(changeIcon.getUserIcon());

							// UPLOAD_SUCCESS is queued before HIDE_PRO; it finishes the activity,
							// and HIDE_PRO then dismisses the dialog if it is still showing.
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
							mHandler.sendEmptyMessage(HIDE_PRO);
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				public void onFailure(int state, Header[] header,
									  String response, Throwable throwable) {
					// 服务器错误
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO);
				}
			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}

	}

	/**
	 * 保存头像地址
	 * 
	 * @param url
	 */
	public void saveIconUrl(String url) {
		// Shows the new URL in ivHead, then writes it into the shared LoginInfo and calls
		// updateAll to keep the change.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0, R.drawable.head_image_default);

		// 本地保存
		LoginInfo loginInfo = User.getInstance().getLoginInfo();
		loginInfo.setIconUrl(url);
		loginInfo.updateAll();

	}

	/**
	 * A single thread, so compression jobs run one at a time in the order they are submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	public class ZoomRunnable implements Runnable {

		private File cacheFile;
		private ZoomListener listener;

		public ZoomRunnable(File file, ZoomListener listener) {
			cacheFile = file;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (listener != null)
				listener.zoomStart();
			
			// Compresses only when isNeedZoom says so. A false result or an exception leaves
			// cacheFile as the original crop, so the upload still goes ahead with that file.
			if (ImageCompressTool.isNeedZoom(cacheFile.getAbsolutePath())) {
				File tagFile = new File(Constants.FILE_ZOOM_DIR,
						System.currentTimeMillis() + ".jpeg");
				boolean flag = false;
				try {
					flag = ImageCompressTool.compress(
							cacheFile.getAbsolutePath(), tagFile.getAbsolutePath());
				} catch (Exception e) {
					
				}

				if (flag)
					cacheFile = tagFile;
			}

			// Always reached, so each run ends in an upload attempt with either the compressed
			// file or the original one.
			if (listener != null)
				listener.zoomFinish(cacheFile);

		}

	};

	/**
	 * Both methods are called from the executor thread. zoomStart reaches the dialog through a
	 * message, and zoomFinish posts uploadIconFile to mHandler, so the HTTP call starts on the
	 * handler's thread.
	 */
	private ZoomListener zoomListener = new ZoomListener() {

		@Override
		public void zoomStart() {
			mHandler.sendEmptyMessage(SHOW_PRO);
		}

		@Override
		public void zoomFinish(final File zoomFile) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					uploadIconFile(zoomFile);
				}
			});
		}
	};

	private interface ZoomListener {

		public void zoomStart();

		public void zoomFinish(File zoomFile);
	}

	/**
	 * dip转换为px
	 * 
	 * @param dipValue
	 * @return
	 */
	private int dip2px(float dipValue) {
		// Adds 0.5 before the int cast to round to nearest; for example, 7dip at density 1.5 gives
		// 10.5 + 0.5 = 11.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread.
	 * Background work changes the dialog and toasts only by sending what codes here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO:
				// The isShowing checks make repeated SHOW_PRO or HIDE_PRO messages harmless.
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}

				break;
			case UPLOAD_SUCCESS:
				Toast.makeText(
						mContext,
						getResources().getString(R.string.upload_success),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case UPLOAD_FALSE:
				// Clears the path set in the upload callback so that a failed attempt leaves no
				// path behind.
				localIconPath = null;
				Toast.makeText(mContext,
						getResources().getString(R.string.upload_false),
						Toast.LENGTH_SHORT).show();
				break;
			case CROP_FALSE:
				localIconPath = null;
				Toast.makeText(mContext,
						getResources().getString(R.string.crop_false),
						Toast.LENGTH_SHORT).show();
				break;
			// Has the same effect as HIDE_PRO: the dialog is dismissed if it is showing.
			case PAGE_REFRESH:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			}
		}
	};

}
