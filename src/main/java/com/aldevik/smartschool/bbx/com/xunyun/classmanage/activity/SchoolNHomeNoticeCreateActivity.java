/*
 * Lets a teacher compose either a homework post (one subject, up to 1000 characters, optionally
 * editing an existing post) or a school-home notice (one or more classes, up to 250 characters),
 * each with up to nine images. The image grid mixes http(s) URLs of files already on the server
 * with local paths; sourses and uuids track the server files, and uuids gets one more entry per
 * local image uploaded. Sending runs as a chain of handler messages. Local images are compressed
 * on a single background thread, then uploaded one at a time, each success starting the next
 * upload. When the queue is empty, buildHomeWork or buildNotice posts the text together with the
 * collected uuids. Form state is written in onSaveInstanceState and read back in initData.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity.NoticeType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordSubjectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWorkClassListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * <p/>
 *	发布家校通知界面
 */
public class SchoolNHomeNoticeCreateActivity extends BaseActivity implements WaveView.WaveClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private        WaveView                   backBtn                      = null;
	private        TextView                   titleText                    = null;
	private        ImageButton                ivTitleLeft;
	private        Button                     btnSend;
	private        View                       sourceView                   = null;
	private        WaveView                   ablumBtn                     = null;
	private        WaveView                   cameraBtn                    = null;
	private        EditText                   homeworkContentEdit          = null;
	private        TextView                   homeworkContentCountText     = null;
	private        NoScrollGridView           homeworkImageGridView        = null;
	private        PicturesGridViewAdapter    gridAdapter                  = null;
	private        CMProgressDialog           proDialog                    = null;
	private        Dialog                     sourceDialog                 = null;
	/**
	 * Paths of the compressed copies made during the current send; zoomImages clears it and
	 * refills it on every send.
	 */
	private        ArrayList<String>          compresses                   = null;
	/**
	 * Queue of local paths still to upload, in grid order; MyHandler takes entries from the front,
	 * one per completed upload.
	 */
	private        ArrayList<String>          uploads                      = null;
	/**
	 * Server file ids sent with the post: first those of server images still in the grid, then one
	 * appended per successful upload.
	 */
	private        ArrayList<String>          uuids                        = null;
	/**
	 * Server files already attached to the post being edited; onActivityResult uses them to
	 * rebuild the grid and uuids.
	 */
	private        ArrayList<CommonFileModel> sourses                      = null;
	private        MyHandler                  handler                      = null;
	private        HorizontalListView         mSubjectListView             = null;
	private        HomeWordSubjectListAdapter subjectAdapter               = null;
	private        TextView                   subjectWarnText              = null;
	private        HorizontalListView         mClassListView               = null;
	private        HomeWorkClassListAdapter   classAdapter                 = null;
	private        View                       classListContainer           = null;
	private        View                       subjectListContainer         = null;
	private final  String                     TAG                          = SchoolNHomeNoticeCreateActivity.class.getSimpleName();
	/**
	 * Values 1 to 3 are activity request codes and values 4 to 15 are MyHandler message codes;
	 * codes must stay distinct within each group.
	 */
	private final  int                        REQUEST_IMAGE_CODE           = 1;
	private final  int                        REVIEW_IMAGE_CODE            = 2;
	private final  int                        CAMERA_REQUEST_CODE          = 3;
	private final  int                        SHOW_PRO_DIALOG              = 4;
	private final  int                        HIDE_PRO_DIALOG              = 5;
	private final  int                        SHOW_SOURCE_DIALOG           = 6;
	private final  int                        HIDE_SOURCE_DIALOG           = 7;
	private final  int                        UPDATE_TREND_SUCCESS         = 9;
	private final  int                        UPDATE_TREND_FALSE           = 10;
	private final  int                        COMPRESS_IMAGE_COMPLETE      = 13;
	private final  int                        UPLOAD_IMAGE_SUCCESS         = 11;
	private final  int                        UPLOAD_IMAGE_FALSE           = 12;
	private final  int                        INIT_FAIL                    = 14;
	private final  int                        INIT_SUCCESS                 = 15;
	/**
	 * The album branch of onClick uses its own literal 9, so changing this limit alone does not
	 * change what the picker allows.
	 */
	private final  int                        picUploadLimit               = 9;
	/**
	 * Overwritten in onCreate with 1000 for homework or 250 for a notice; the text watcher
	 * truncates to it and shows it in the counter.
	 */
	private        int                        TEXTCOUNT                    = 250;

	public final static String ENTITY = "entity";
	public final static String TEAM   = "team";
	private String senderId;
	private String senderName;
	private File   photoFile;
	private String teamId;
	private String identityId;

	public final String SAVE_INSTANCE_TEAM_ID       = "team_id";
	public final String SAVE_INSTANCE_SUBJECT_ID    = "subject_id";
	public final String SAVE_INSTANCE_IDENTITY_ID   = "identity_id";
	public final String SAVE_INSTANCE_TREND_ID      = "trendId";
	public final String SAVE_INSTANCE_CONTENT       = "content";
	public final String SAVE_INSTANCE_COMPRESSES    = "compresses";
	public final String SAVE_INSTANCE_UPLOADS       = "uploads";
	public final String SAVE_INSTANCE_UUIDS         = "uuids";
	public final String SAVE_INSTANCE_SOURSES       = "sourses";
	public final String SAVE_INSTANCE_CAMERA_FILE   = "camera_file";
	public final String SAVE_INSTANCE_SHOWING_FILE  = "showing_file";
	/**
	 * Single thread, so checkState and zoomImages run one after another in the order they are
	 * submitted.
	 */
	private      Executor executors = Executors.newSingleThreadExecutor();

	private String  homeworkContentText    = null;
	/**
	 * -1 means no subject chosen; onSaveInstanceState skips the key in that case and initData
	 * reads it back with -1 as the default.
	 */
	private int     subjectId              = -1;
	/**
	 * A non-null id means edit mode: buildHomeWork then uses the update URL and parameters, and
	 * checkState skips loading subjects.
	 */
	private String  mHomeWorkId            = null;
	private NoticeType mNoticeType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_school_home_notice_create_layout);
		// The target class id is required; without it, or without a logged-in user, the screen
		// closes with a toast.
		teamId = getIntent().getStringExtra(SchoolNHomeNoticeCreateActivity.TEAM);
		mNoticeType = (NoticeType) getIntent().getSerializableExtra("notice_type");
		if (mNoticeType == null) {
			mNoticeType = NoticeType.HOMEWORK_NOTICE;
		}
		UserInfo info = User.getInstance().getUserInfo();
		if(teamId == null || TextUtils.isEmpty(teamId) || info == null){
			finishThis(getResources().getString(R.string.params_useless));
			Log.i(TAG, "判断是否班级id有效-无效");
			return;
		}
		senderId = info.getUserId() + "";
		senderName = info.getName();
		// The handler and the lists must exist before initView and initData, because later
		// callbacks and restored state use them.
		handler = new MyHandler(this);
		sourses = new ArrayList<CommonFileModel>();
		uploads = new ArrayList<String>();
		uuids = new ArrayList<String>();
		compresses = new ArrayList<String>();
		// initView runs before either branch, since both branches use the views and adapters it
		// creates.
		initView();
		if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
			subjectListContainer.setVisibility(View.VISIBLE);
			homeworkContentEdit.setHint(R.string.school_home_publish_homework_hint_tag);
			// The input filter stops typing past the limit; the text watcher additionally
			// truncates text set in code.
			InputFilter[] filters = {new InputFilter.LengthFilter(1000)};
			homeworkContentEdit.setFilters(filters);
			TEXTCOUNT = 1000;
			// initData runs before checkState because it may set mHomeWorkId, and checkState only
			// loads subjects when that id is still null.
			initData(savedInstanceState);
			checkState(savedInstanceState);
		} else {
			homeworkContentEdit.setHint(R.string.school_home_publish_notice_hint_tag);
			InputFilter[] filters = {new InputFilter.LengthFilter(250)};
			homeworkContentEdit.setFilters(filters);
			TEXTCOUNT = 250;

			// Notice mode preselects the launching class and shows the multi-select class list; it
			// calls neither initData nor checkState.
			classAdapter = new HomeWorkClassListAdapter(this);
			classAdapter.setSelectTeam(teamId);
			classListContainer.setVisibility(View.VISIBLE);
			mClassListView.setAdapter(classAdapter);
			mClassListView.setOnItemClickListener(classItemClickListener);
		}
	}

	/**
	 * 检测科目信息
	 *
	 * @param savedInstanceState
	 */
	private void checkState(final Bundle savedInstanceState) {
		// Runs on the background executor; results are shown only after the INIT_SUCCESS message
		// triggers a redraw.
		executors.execute(new Runnable() {
			@Override
			public void run() {
				// Edit mode and a restored edit skip this step, because the subject is already
				// fixed and the subject list stays hidden.
				if (mHomeWorkId == null) {
					DataBaseTool tool = DataBaseTool.getInstance(SchoolNHomeNoticeCreateActivity.this);
					ArrayList<SubjectModel> subjects = (ArrayList<SubjectModel>) tool.select(SubjectModel.class, true,
							"teacher_subject",
							null, new String[]{"teamId"},
							new String[]{teamId}, null, null, null);
					// A teacher with no subjects for this class cannot post homework, so INIT_FAIL
					// closes the screen.
					if (subjects == null || subjects.size() == 0) {
						handler.sendEmptyMessage(INIT_FAIL);
						Log.i(TAG, "检测科目信息是否有效-无效");
						return;
					} else {
						subjectAdapter.clearData();
						for (SubjectModel item : subjects) {
							if (item != null) {
								subjectAdapter.addData(item);
							}
						}
						// A fresh start selects the first subject's code; after recreation the
						// subjectId restored by initData is kept.
						if (savedInstanceState == null) {
							subjectId = subjectAdapter.getItem(0).getCode();
						}
						subjectAdapter.setSubjectSelection(subjectId);
					}
				}
				// Sent in edit mode too, so the subject adapter is always redrawn once.
				handler.sendEmptyMessage(INIT_SUCCESS);
				Log.i(TAG, "检测状态成功");
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSend = (Button) findViewById(R.id.btnSend);
		subjectWarnText = (TextView) findViewById(R.id.subject_list_warm_text);
		if (mNoticeType == NoticeType.SCHOOL_HOME_NOTICE) {
			titleText.setText(R.string.school_home_publish_notice_title);
			subjectWarnText.setText(R.string.school_home_notice_class_list_select_multiple_tag);
		} else {
			titleText.setText(R.string.school_home_publish_homework_title);
			subjectWarnText.setText(R.string.school_home_notice_subject_list_select_single_tag);
		}
		// The wave-style back view is hidden and the image button takes its place, with the click
		// handled in onClick.
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		classListContainer = findViewById(R.id.class_list_container);
		// Both containers start hidden; onCreate and initData decide which one to show for the
		// current mode.
		classListContainer.setVisibility(View.GONE);
		mClassListView = (HorizontalListView) findViewById(R.id.class_list);

		subjectListContainer = findViewById(R.id.subject_list_container);
		subjectListContainer.setVisibility(View.GONE);
		mSubjectListView = (HorizontalListView) findViewById(R.id.subject_list);

		homeworkContentEdit = (EditText) findViewById(R.id.home_work_publish_edittext);
		homeworkContentCountText = (TextView) findViewById(R.id.home_work_count_textview);
		homeworkImageGridView = (NoScrollGridView) findViewById(R.id.home_work_publish_pics_gridview);
		homeworkContentEdit.addTextChangedListener(mHomeWorkContentWatcher);
		gridAdapter = new PicturesGridViewAdapter(this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
		homeworkImageGridView.setAdapter(gridAdapter);
		homeworkImageGridView.setOnItemClickListener(this);

		subjectAdapter = new HomeWordSubjectListAdapter(this);
		mSubjectListView.setAdapter(subjectAdapter);
		mSubjectListView.setOnItemClickListener(subjectItemClickListener);

		// Album/camera chooser shown from the grid's add cell; onClick has the branches for these
		// two button ids.
		sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);

		sourceDialog = new Dialog(this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		// A zero colour is fully transparent, so only the inflated layout is visible.
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		proDialog = new CMProgressDialog(this);
		// The progress dialog cannot be dismissed by the user, so it stays up until a
		// HIDE_PRO_DIALOG message arrives.
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化数据
	 */
	private void initData(Bundle bundle) {
		// An entity extra means an existing homework post is being edited.
		HomeWordBean mHomeWordBean = (HomeWordBean) getIntent().getSerializableExtra(ENTITY);
		if (bundle != null) {
			teamId = bundle.getString(SAVE_INSTANCE_TEAM_ID);
			mHomeWorkId = bundle.getString(SAVE_INSTANCE_TREND_ID);
			identityId = bundle.getString(SAVE_INSTANCE_IDENTITY_ID);
			subjectId = bundle.getInt(SAVE_INSTANCE_SUBJECT_ID, -1);
			homeworkContentText = bundle.getString(SAVE_INSTANCE_CONTENT);
			// These lists replace the empty ones created in onCreate; onSaveInstanceState always
			// writes all four keys.
			compresses = bundle.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
			uploads = bundle.getStringArrayList(SAVE_INSTANCE_UPLOADS);
			uuids = bundle.getStringArrayList(SAVE_INSTANCE_UUIDS);
			sourses = (ArrayList<CommonFileModel>) bundle.getSerializable(SAVE_INSTANCE_SOURSES);
			ArrayList<String> showingFile = bundle.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
			// Restores the grid contents exactly as they were shown, mixing server URLs and local
			// paths.
			if (showingFile != null) {
				for (String file : showingFile) {
					if (file == null) {
						continue;
					}
					gridAdapter.add(file);
				}
			}
			photoFile = (File) bundle.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}

		// 编辑模式
		if (mHomeWordBean != null) {
			titleText.setText(R.string.school_home_edit_homework_title);
			subjectListContainer.setVisibility(View.GONE);
			homeworkContentText = mHomeWordBean.getContent();
			homeworkContentEdit.setText(homeworkContentText);
			homeworkContentEdit.setSelection(homeworkContentText == null ? 0 : homeworkContentText.length());
			mHomeWorkId = String.valueOf(mHomeWordBean.getId());
			subjectId = Integer.parseInt(mHomeWordBean.getSubjectCode());
			List<CommonFileModel> files = mHomeWordBean.getFiles();
			// Only on a fresh start; after recreation the grid and lists already came from the
			// bundle, and refilling them would duplicate entries.
			if (bundle == null && files != null && !files.isEmpty()) {
				gridAdapter.clean();
				for (CommonFileModel file : files) {
					// Files without a uuid or URL are skipped, so each grid server URL has a
					// matching entry in sourses and uuids.
					if (file == null || file.getFileUuid() == null || TextUtils.isEmpty(file.getFileUuid()) ||
							file.getFileUrl() == null) {
						continue;
					}
					sourses.add(file);
					uuids.add(file.getFileUuid());
					gridAdapter.add(file.getFileUrl());
				}
				gridAdapter.redraw();
				files.clear();
			}
		} else {
			titleText.setText(R.string.school_home_publish_homework_title);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
		if (mHomeWorkId != null) {
			outState.putString(SAVE_INSTANCE_TREND_ID, mHomeWorkId);
		}
		if (subjectId != -1) {
			outState.putInt(SAVE_INSTANCE_SUBJECT_ID, subjectId);
		}
		if (identityId != null) {
			outState.putString(SAVE_INSTANCE_IDENTITY_ID, identityId);
		}
		// The trimmed text is stored in the field as well as in the bundle; an empty text is not
		// saved.
		homeworkContentText = homeworkContentEdit.getText().toString().trim();
		if (homeworkContentText != null && !TextUtils.isEmpty(homeworkContentText)) {
			outState.putString(SAVE_INSTANCE_CONTENT, homeworkContentText);
		}
		outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
		outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
		outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
		outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
		// Saved so the camera result can still find the photo file if the activity is recreated
		// while the camera is open.
		if (photoFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
		}
		// The cast requires the adapter's list to be an ArrayList.
		outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
	}

	/**
	 * 结束当前界面
	 *
	 * @param msg
	 */
	private void finishThis(String msg) {
		if (msg != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSend:
				// Content is trimmed, so text made only of spaces counts as empty and nothing is
				// sent.
				homeworkContentText = homeworkContentEdit.getText().toString().trim();
				if (homeworkContentText == null || TextUtils.isEmpty(homeworkContentText)) {
					if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
						Toast.makeText(this, this.getResources().getString(R.string.homework_upload_content_is_empty), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, this.getResources().getString(R.string.school_home_publish_notice_hint_tag), Toast.LENGTH_LONG).show();
					}
				} else {
					// The progress dialog is shown up front and stays open across compression,
					// every upload and the final post.
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(SHOW_PRO_DIALOG);
					if (gridAdapter != null && gridAdapter.getData() != null && gridAdapter.getData().size() > 0) {
						// uuids keeps only one entry per server image in the grid before uploading
						int remoteCount = 0;
						for (String url : gridAdapter.getData()) {
							if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
								remoteCount++;
							}
						}
						while (uuids.size() > remoteCount) {
							uuids.remove(uuids.size() - 1);
						}
						// Compression runs first; its completion message starts the upload chain
						// in MyHandler.
						zoomImages(gridAdapter.getData());
					} else {
						if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
							buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "",
									homeworkContentText);
						} else {
							buildNotice(teamId, senderId, senderName, "",
									homeworkContentText, "");
						}
					}
				}
				break;
			case R.id.camera_btn:
				if (sourceDialog != null && sourceDialog.isShowing()) {
					sourceDialog.dismiss();
				}
				// The limit counts server and local images together.
				if (gridAdapter.getData().size() >= picUploadLimit) {
					Toast.makeText(this, this.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
				} else {
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo is written into FILE_ZOOM_DIR under a millisecond timestamp name,
					// and the empty file is created before the camera app is launched.
					photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
					if (!photoFile.exists()) {
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				}
				break;
			case R.id.ablum_btn:
				if (sourceDialog != null && sourceDialog.isShowing()) {
					sourceDialog.dismiss();
				}
				// The picker may add only as many images as remain after the server ones. Example:
				// 3 server images gives a limit of 6. Null entries are counted as server images
				// too.
				int limitCount = 9;
				int httpLinks = 0;
				Intent intent = new Intent(this, SelectMoreImageActivity.class);
				intent.putExtra("selectMode", 1);
				ArrayList<String> selectedImagePath = new ArrayList<String>();
				// 剔除掉已经来自服务器的图片地址
				for (String url : gridAdapter.getData()) {
					if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
						httpLinks++;
						continue;
					}
					selectedImagePath.add(url);
				}
				limitCount = limitCount - httpLinks;
				// Local paths already in the grid are passed so the picker can start with them
				// selected; its result replaces them all.
				intent.putStringArrayListExtra("selected", selectedImagePath);
				intent.putExtra("select_limit", limitCount);
				startActivityForResult(intent, REQUEST_IMAGE_CODE);
				break;
			case R.id.ivTitleLeft:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The last grid cell is treated as the add button; any other cell opens the browser, where
		// images can be removed.
		if (position == gridAdapter.getCount() - 1) {
			if (gridAdapter.getData().size() >= picUploadLimit) {
				Toast.makeText(this, this.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures),
						Toast.LENGTH_SHORT).show();
			} else {
				if (sourceDialog != null && !sourceDialog.isShowing()) {
					sourceDialog.show();
				}
			}
		} else {
			Intent intent = new Intent(this, BrowseMoreImageActivity.class);
			intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getData());
			intent.putExtra("position", position);
			intent.putExtra("browse_mode", 2);
			startActivityForResult(intent, REVIEW_IMAGE_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CODE) {
				// The grid is rebuilt from scratch: server files from sourses first, with uuids
				// realigned to them, then the picked local paths in the order returned.
				List<String> paths = data.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				if (sourses != null && sourses.size() > 0) {
					for (CommonFileModel fileModel : sourses) {
						if (fileModel != null && fileModel.getFileUrl() != null && fileModel.getFileUuid() != null) {
							gridAdapter.add(fileModel.getFileUrl());
							uuids.add(fileModel.getFileUuid());
						}
					}
				}
				if (paths != null && paths.size() > 0) {
					for (String path : paths) {
						if (path != null && !TextUtils.isEmpty(path)) {
							gridAdapter.add(path);
						}
					}
				}
				gridAdapter.redraw();
			} else if (requestCode == REVIEW_IMAGE_CODE) {
				// The browser returns the URLs that remain. sourses is cut down to the server
				// files whose URL is still listed (case-insensitive match), in list order.
				List<String> paths = data.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				if (paths != null && !paths.isEmpty()) {
					ArrayList<CommonFileModel> newModels = new ArrayList<CommonFileModel>();
					for (int i = 0; i < paths.size(); i++) {
						for (int j = 0; j < sourses.size(); j++) {
							if (paths.get(i).equalsIgnoreCase(sourses.get(j).getFileUrl())) {
								newModels.add(sourses.get(j));
								break;
							}
						}
					}
					sourses.clear();
					sourses = newModels;
					// The grid is rebuilt in the returned order. A server URL is re-added, and its
					// uuid restored, only if an exact match is found in sourses; local paths are
					// re-added as they are.
					for (String path : paths) {
						if (path == null || TextUtils.isEmpty(path)) {
							continue;
						}
						if (path.startsWith("http://") || path.startsWith("https://")) {
							for (CommonFileModel model : sourses) {
								if (model.getFileUrl() != null && model.getFileUrl().equals(path)) {
									uuids.add(model.getFileUuid());
									gridAdapter.add(path);
									break;
								}
							}
						} else {
							gridAdapter.add(path);
						}
					}
				} else {
					// All images were removed, so no server files remain attached.
					sourses.clear();
				}
				gridAdapter.redraw();
			} else if (requestCode == CAMERA_REQUEST_CODE) {
				// photoFile is cleared after use so the next capture creates a new file. If the
				// camera did not produce the file, nothing is added.
				if (photoFile != null && photoFile.exists()) {
					gridAdapter.add(photoFile.getAbsolutePath());
					photoFile = null;
					gridAdapter.redraw();
				}
			}
		}
	}

	/**
	 * <p>
	 * 图片压缩
	 *
	 * @param urls
	 */
	public void zoomImages(final List<String> urls) {
		executors.execute(new Runnable() {
			@Override
			public void run() {
				// Both lists are rebuilt on every send, so a retry after a failed upload
				// compresses and queues all local images again.
				uploads.clear();
				compresses.clear();
				if (urls != null && urls.size() > 0) {
					int index = 0;
					for (String path : urls) {
						// Server images are already uploaded; their uuids are the ones kept at the
						// front of uuids.
						if (path == null || TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
							continue;
						}
						boolean flag = false;
						// The running index keeps names distinct when several images are
						// compressed within the same timestamp text, e.g. ...0.jpeg and ...1.jpeg.
						String cPath = Constants.FILE_ZOOM_DIR + File.separator
								+ DateUtils.getTodayDate("yyyyMMddHHmmssss")
								+ (index++)
								+ ".jpeg";
						try {
							flag = ImageCompressTool.compress(path, cPath);
						} catch (Exception e) {

						}
						Log.e("upload : ", "========> flag = " + flag);
						// If compression fails or throws, the original file is queued instead, so
						// every local image is still uploaded.
						if (flag) {
							compresses.add(cPath);
							uploads.add(cPath);
						} else {
							uploads.add(path);
						}
					}
				}
				// Always sent, even with nothing queued; MyHandler then skips straight to posting
				// the content.
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
				return;
			}
		});
	}


	/**
	 * <p>
	 * 上传家校通知图片
	 *
	 * @param uploadFileName 上传文件路径
	 */
	public void uploadImages(final String uploadFileName) {
		if (uploadFileName == null || TextUtils.isEmpty(uploadFileName)) {
			SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
		}
		File uploadFile = new File(uploadFileName);
		if (!uploadFile.exists()) {
			SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
		}
		String                __apiUrl    = URLManageUtil.getInstance().getUploadFileUrl();
		RequestParams         __params    = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
		Log.e("uploadFileName : ==> ", uploadFile.getAbsolutePath());
		// 去除请求头的Content-Type属性
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, __apiUrl, __params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// 添加请求头的Content-Type属性
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<String> object = new BasicObject<String>();
					// The response's data field holds the server id of the stored file.
					object.fromJson(responseString, String.class);
					if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData()) &&
							ServerResult.isRequestSuccess(object.getResult())) {
						// Ids are appended in upload order, matching the grid order of local
						// images after the server ones.
						uuids.add(object.getData());
						SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
						return;
					}
					// On a rejected upload the chain stops; remaining queued paths are not sent
					// and the post is not created.
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								   Throwable throwable) {
				// 添加请求头的Content-Type属性
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}

			@Override
			public void onStart() {
				super.onStart();
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}

	/**
	 * <p>
	 * 创建或更新作业内容
	 *
	 * @param workId
	 * @param teamId
	 * @param posterId
	 * @param subjectCode
	 * @param content
	 */
	private void buildHomeWork(String workId, String teamId, String posterId, String subjectCode, String content) {
		String url;
		// A non-empty workId selects the update URL and parameters; otherwise a new post is
		// created for teamId.
		if (workId != null && !TextUtils.isEmpty(workId)) {
			url = URLManageUtil.getInstance().getUpdateClassHomeWord();
		} else {
			url = URLManageUtil.getInstance().getCreateClassHomeWordUrl();
		}

		String uuidString = "";
		if (uuids != null && uuids.size() > 0) {
			Gson gson = new Gson();
			// Homework sends the ids as a JSON array, e.g. ["u1","u2"]; with no images an empty
			// string is sent.
			uuidString = gson.toJson(uuids);
		}
		RequestParams params;
		if (workId != null && !TextUtils.isEmpty(workId)) {
			params = URLManageUtil.getInstance().getUpdateClassHomeWordParams(workId, subjectCode, "", content, posterId, uuidString);
		} else {
			params = URLManageUtil.getInstance().getCreateClassHomeWordParams(teamId, subjectCode, "", content, posterId, uuidString);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					if (object != null) {
						if (ServerResult.isRequestSuccess(object.getResult())) {
							// The dialog is hidden before the result message, so it is closed
							// before the screen finishes.
							SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
						} else {
							SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
						}
					}
				} else {
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								   Throwable throwable) {
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
			}

			@Override
			public void onStart() {
				super.onStart();
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}


	/**
	 * <p>
	 * 创建老师发布学生家校通知
	 *
	 * @param teamId
	 * @param postId
	 * @param postName
	 * @param title
	 * @param content
	 * @param planTime
	 */
	private void buildNotice(String teamId, String postId, String postName, String title, String content,
							 String planTime) {
		// At least one class must be selected. Otherwise the dialog is hidden and sending stops,
		// keeping any ids already uploaded.
		Map<String, String> slectMap = classAdapter.getSelectMap();
		String teamIds = "";
		if (slectMap.isEmpty()) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			Toast.makeText(this, R.string.school_home_publish_notice_select_class_tag, Toast.LENGTH_SHORT).show();
			return;
		}
		// Selected class ids are joined with commas in map key order, e.g. keys 12 and 15 give
		// "12,15"; the trailing comma is cut off.
		for (String mTeamId : slectMap.keySet()) {
			teamIds = teamIds + mTeamId + ",";
		}
		teamIds = teamIds.substring(0, teamIds.lastIndexOf(",") > 0 ? teamIds.lastIndexOf(",") : teamIds.length());
		String url = URLManageUtil.getInstance().getCreateSchoolNHomeNoticeUrl();
		String uuidString = "";
		// Notices send the ids as comma-separated text, e.g. "u1,u2", unlike the JSON array used
		// for homework.
		if (uuids != null && uuids.size() > 0) {
			for (String uuid : uuids) {
				uuidString += uuid + ",";
			}
			uuidString = uuidString.substring(0, uuidString.lastIndexOf(","));
		}

		// The current local time, in yyyy-MM-dd HH:mm:ss form, is sent with the notice together
		// with a fixed title.
		DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowText = date.format(new Date());

		RequestParams params = URLManageUtil.getInstance().getCreateSchoolNHomeNoticeParams(teamIds, postId,
				postName, "家校通知", content, nowText, uuidString);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.v("response", responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					// Here the result message is sent before HIDE_PRO_DIALOG, the reverse of the
					// homework order.
					if (ServerResult.isRequestSuccess(object.getResult())) {
						SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
					} else {
						SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					}
				} else {
					SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				}
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								   Throwable throwable) {
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			}

			@Override
			public void onStart() {
				super.onStart();
				SchoolNHomeNoticeCreateActivity.this.handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {

		/**
		 * The handler holds the activity through WeakHandler; handleMessage does nothing once
		 * getActivity returns null.
		 */
		public MyHandler(Activity activity) {
			super(activity);
		}

		/**
		 * 获取activity
		 */
		@Override
		public Activity getActivity() {
			return super.getActivity();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SchoolNHomeNoticeCreateActivity activity = (SchoolNHomeNoticeCreateActivity) getActivity();
			if (activity != null) {
				switch (msg.what) {
					case SHOW_PRO_DIALOG:
						if (proDialog != null && !proDialog.isShowing()) {
							proDialog.show();
						}
						break;
					case HIDE_PRO_DIALOG:
						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						break;
					case SHOW_SOURCE_DIALOG:
						if (sourceDialog != null && !sourceDialog.isShowing()) {
							sourceDialog.show();
						}
						break;
					case HIDE_SOURCE_DIALOG:
						if (sourceDialog != null && sourceDialog.isShowing()) {
							sourceDialog.dismiss();
						}
						break;
					case UPLOAD_IMAGE_SUCCESS:
					// One step of the send chain. Example with two local images: completion
					// uploads the first, its success uploads the second, and that success finds
					// the queue empty and posts the content.
					case COMPRESS_IMAGE_COMPLETE:
						if (uploads != null && uploads.size() > 0) {
							uploadImages(uploads.remove(0));
						} else {
							if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
								buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "",
										homeworkContentText);
							} else {
								buildNotice(teamId, senderId, senderName, "",
										homeworkContentText, "");
							}
						}
						break;
					case UPLOAD_IMAGE_FALSE:
						// Only shows a toast; the upload chain has already stopped, and the user
						// can press send again.
						Toast.makeText(getActivity(), SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
						break;
					case UPDATE_TREND_FALSE:
						String message;
						if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
							message = SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.school_home_publish_homework_upload_failed);
						} else {
							message = SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.school_home_publish_notice_upload_failed);
						}
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						break;
					case UPDATE_TREND_SUCCESS:
						// RESULT_OK tells the calling screen that a post was created or updated;
						// the toast is shown after finish is requested.
						SchoolNHomeNoticeCreateActivity.this.setResult(RESULT_OK);
						SchoolNHomeNoticeCreateActivity.this.finish();
						String messageSuccess;
						if (mNoticeType == NoticeType.HOMEWORK_NOTICE) {
							messageSuccess = SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.school_home_publish_homework_upload_success);
						} else {
							messageSuccess = SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.school_home_publish_notice_upload_success);
						}
						Toast.makeText(getActivity(), messageSuccess, Toast.LENGTH_SHORT).show();
						break;
					case INIT_FAIL:
						// Sent by checkState when no subjects are found for the class.
						SchoolNHomeNoticeCreateActivity.this.finishThis(SchoolNHomeNoticeCreateActivity.this.getResources().getString(R.string.params_useless));
						break;
					case INIT_SUCCESS:
						// Shows the subjects loaded in the background and the selection checkState
						// applied.
						subjectAdapter.redraw();
						break;
				}
			}
		}
	}

	private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the subject code the adapter returns for the tapped position, then redraws to
			// show the new selection.
			subjectId = subjectAdapter.getSubjectSelection(position);
			subjectAdapter.redraw();
		}
	};

	private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The class selection is kept in the adapter; buildNotice reads it through
			// getSelectMap.
			classAdapter.setSelectionPosition(position);
		}
	};

	private TextWatcher mHomeWorkContentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable constentEditable = homeworkContentEdit.getText();
			int length = constentEditable.length();
			// Text set in code can exceed the input filter. Example: 1003 characters in homework
			// mode are cut to 1000, and a cursor at 1003 is clamped to 1000.
			if (length > TEXTCOUNT) {
				int selEndIndex = Selection.getSelectionEnd(constentEditable);
				String str = constentEditable.toString();
				String newStr = str.substring(0, TEXTCOUNT);
				// setText calls this watcher again. The second pass finds the text within the
				// limit and only updates the counter.
				homeworkContentEdit.setText(newStr);
				constentEditable = homeworkContentEdit.getText();

				int newLen = constentEditable.length();
				if (selEndIndex > newLen) {
					selEndIndex = constentEditable.length();
				}
				Selection.setSelection(constentEditable, selEndIndex);
			}
			// The counter shows the current length in blue followed by the limit in grey, e.g.
			// 12/250.
			homeworkContentCountText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + constentEditable.length() + "</font><font color=\"#969696\">/" + TEXTCOUNT + "</font>"));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
