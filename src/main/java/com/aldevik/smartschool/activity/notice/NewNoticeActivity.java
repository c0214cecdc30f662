/*
 * Composes and posts an OA notice as one of three send types. The chosen type decides how
 * receivers are picked. School notices use the school grid. Department and personal notices open
 * SelectReceiverActivity and get receiver ids back through onActivityResult. setSendType clears
 * receivers on every type change, and onActivityResult ignores results whose select_type no longer
 * matches, so ids picked under one type are never sent under another. sendNotice checks the title
 * and receivers, builds the URL and params for the type, posts them behind a non-cancelable
 * progress dialog, and finishes with RESULT_OK only when the server reports success.
 */
package com.aldevik.smartschool.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NoticeSchoolListAdapter;
import com.aldevik.smartschool.adapter.NoticeSendTypeAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 发布OA通知：学校通知（选学校）、部门通知、个人通知（在SelectReceiverActivity中选接收者）
 */
public class NewNoticeActivity extends BaseActivity implements View.OnClickListener {

	/** 发送类型，与SelectReceiverActivity的select_type一致 */
	public static final int SEND_TYPE_SCHOOL = 103;
	public static final int SEND_TYPE_DEPARTMENT = 104;
	public static final int SEND_TYPE_PERSON = 105;
	/**
	 * Request code for the receiver picker; onActivityResult checks it before reading any extras.
	 */
	private static final int SELECT_RECEIVER = 1;

	/**
	 * Rows of the send-type list, each as {type constant, label}; setSendType uses the list
	 * position as the row index, so position 0 (school) is the default applied in onCreate.
	 */
	private final Object[][] sendTypes = {
			{SEND_TYPE_SCHOOL, "学校通知"},
			{SEND_TYPE_DEPARTMENT, "部门通知"},
			{SEND_TYPE_PERSON, "个人通知"}};

	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private TextView tvTitleRight;
	private ListView lvSendType;
	private TextView tvSendType;
	private GridView gvSchool;
	private View rlReceiver;
	private TextView tvReceiver;
	private EditText etTitle;
	private EditText etContent;
	private NoticeSendTypeAdapter sendTypeAdapter;
	private NoticeSchoolListAdapter schoolAdapter;
	private CMProgressDialog waitingDialog;

	/**
	 * Starts as the school type to agree with setSendType(0) at the end of onCreate.
	 */
	private int sendType = SEND_TYPE_SCHOOL;
	/**
	 * Receiver ids chosen in SelectReceiverActivity for department or personal notices; cleared on
	 * every type change and not read for school notices.
	 */
	private ArrayList<String> receiverIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_notice);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
		lvSendType = (ListView) findViewById(R.id.lvNoticeSendType);
		tvSendType = (TextView) findViewById(R.id.tvNoticeSendType);
		gvSchool = (GridView) findViewById(R.id.gvNoticeSchool);
		rlReceiver = findViewById(R.id.rlNoticeReceiver);
		tvReceiver = (TextView) findViewById(R.id.tvNoticeReceiver);
		etTitle = (EditText) findViewById(R.id.etNoticeTitle);
		etContent = (EditText) findViewById(R.id.etNoticeContent);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.title_notice);
		tvTitleRight.setText(R.string.wk_send);
		tvTitleRight.setVisibility(View.VISIBLE);
		waitingDialog = new CMProgressDialog(this);
		// Not cancelable, so the dialog stays up while the post is in flight; both callbacks
		// dismiss it.
		waitingDialog.setCancelable(false);

		sendTypeAdapter = new NoticeSendTypeAdapter(this, sendTypes);
		lvSendType.setAdapter(sendTypeAdapter);
		lvSendType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSendType(position);
			}
		});

		schoolAdapter = new NoticeSchoolListAdapter(this);
		// Fills the grid with the user's school memberships and, when there is at least one, marks
		// position 0 as selected the same way the grid click handler does. A school notice can
		// then be sent without tapping the grid; with no schools nothing is selected and
		// sendNotice refuses.
		List<SchoolMembership> schools = User.getInstance().getSchoolMembershipList();
		schoolAdapter.addAllData(schools);
		if (schoolAdapter.getCount() > 0) {
			schoolAdapter.getSchoolSelection(0);
		}
		gvSchool.setAdapter(schoolAdapter);
		gvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				schoolAdapter.getSchoolSelection(position);
				// Redraws so the newly selected cell shows as selected.
				schoolAdapter.redraw();
			}
		});

		ivTitleLeft.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		rlReceiver.setOnClickListener(this);
		// Applied last because setSendType touches the grid, receiver row and labels, which must
		// already be found.
		setSendType(0);
	}

	/**
	 * Maps a list position to its type and label, e.g. position 2 gives SEND_TYPE_PERSON. It also
	 * clears receivers picked under the previous type and toggles between the school grid and the
	 * receiver row.
	 */
	private void setSendType(int position) {
		sendType = (Integer) sendTypes[position][0];
		tvSendType.setText(String.valueOf(sendTypes[position][1]));
		receiverIds.clear();
		tvReceiver.setText("");
		// 学校通知在学校列表中选，部门和个人通知去选接收者
		gvSchool.setVisibility(sendType == SEND_TYPE_SCHOOL ? View.VISIBLE : View.GONE);
		rlReceiver.setVisibility(sendType == SEND_TYPE_SCHOOL ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.rlNoticeReceiver:
				// Passes the current type so the picker can offer receivers for it;
				// onActivityResult accepts the result only if the same select_type comes back.
				startActivityForResult(new Intent(this, SelectReceiverActivity.class)
						.putExtra("select_type", sendType), SELECT_RECEIVER);
				break;
			case R.id.tvTitleRight:
				sendNotice();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled pickers and results for a type the user has since switched away from.
		// The -1 default never equals a send type, so a result without select_type is ignored too.
		if (requestCode == SELECT_RECEIVER && resultCode == RESULT_OK && data != null
				&& data.getIntExtra("select_type", -1) == sendType) {
			ArrayList<String> ids = data.getStringArrayListExtra("selected_ids");
			ArrayList<String> names = data.getStringArrayListExtra("selected_names");
			// Replaces rather than appends, so a new pick overrides earlier receivers. A missing
			// id list leaves none, which sendNotice rejects.
			receiverIds.clear();
			if (ids != null) {
				receiverIds.addAll(ids);
			}
			tvReceiver.setText(names == null ? "" : TextUtils.join(",", names));
		}
	}

	/**
	 * A title is required after trimming; the content may be empty. Receivers come from the school
	 * selection or from receiverIds, depending on the type, and are joined with commas, e.g. ids
	 * 12 and 15 become "12,15".
	 */
	private void sendNotice() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.action_create_title_null, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> ids = new ArrayList<String>();
		if (sendType == SEND_TYPE_SCHOOL) {
			// -1 means no school is selected; ids then stays empty and the toast below is shown.
			if (schoolAdapter.getSchoolSelection() != -1) {
				ids.add(schoolAdapter.getSchoolSelection() + "");
			}
		} else {
			ids.addAll(receiverIds);
		}
		if (ids.isEmpty()) {
			Toast.makeText(this, R.string.please_select_acceptor, Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo info = User.getInstance().getUserInfo();
		// Poster id, poster name and post time go into every request; the time is the device's
		// current time formatted as yyyy-MM-dd HH:mm:ss.
		String posterId = info.getUserId() + "";
		String posterName = info.getName();
		String postTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String receivers = TextUtils.join(",", ids);
		URLManageUtil urls = URLManageUtil.getInstance();
		String url;
		RequestParams params;
		// Each type has its own endpoint and params builder, all taking the same argument order;
		// the last argument is passed empty for all three.
		if (sendType == SEND_TYPE_SCHOOL) {
			url = urls.getSendSchoolNoticeUrl();
			params = urls.getSendSchoolNoticeUrlParams(receivers, posterId, posterName, title, postTime, content, "");
		} else if (sendType == SEND_TYPE_DEPARTMENT) {
			url = urls.getSendDepartmentNoticeUrl();
			params = urls.getSendDepartmentNoticeUrlParams(receivers, posterId, posterName, title, postTime, content, "");
		} else {
			url = urls.getSendPersonalNoticeUrl();
			params = urls.getSendPersonalNoticeUrlParams(receivers, posterId, posterName, title, postTime, content, "");
		}
		waitingDialog.show();
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				waitingDialog.dismiss();
				// An empty body leaves code null, and that null goes to isRequestSuccess
				// unchanged.
				String code = null;
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(response, Object.class);
					code = object.getResult();
				}
				if (ServerResult.isRequestSuccess(code)) {
					Toast.makeText(NewNoticeActivity.this, R.string.school_home_publish_notice_upload_success, Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that a notice was published; on failure the
					// screen stays open so the user can resend.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(NewNoticeActivity.this, R.string.school_home_publish_notice_upload_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				waitingDialog.dismiss();
				Toast.makeText(NewNoticeActivity.this, R.string.school_home_publish_notice_upload_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
