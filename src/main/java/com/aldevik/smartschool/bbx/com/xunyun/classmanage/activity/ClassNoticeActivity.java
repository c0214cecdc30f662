/*
 * Shows the current class's notices in a list and, for the head teacher only, lets them be added,
 * edited and deleted. The team id is read once from the Class singleton in onCreate and used for
 * every request. The notices list is the one store that NoticeAdapter reads; load and delete
 * change it and then call notifyDataSetChanged. Adding and editing happen in
 * ClassNoticePublishActivity, started for a result, and a RESULT_OK from it triggers a full reload
 * rather than a local patch. Deletion removes the item locally only after the server reports
 * success.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级通知：当前班级的通知列表；班主任可发布、点开编辑、长按删除
 */
public class ClassNoticeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell an add from an edit;
	 * both are handled the same way, by a reload.
	 */
	private static final int ADD = 14;
	private static final int EDIT = 15;

	/**
	 * Read only in onCreate, so a change of the current class made elsewhere is not seen while
	 * this screen lives.
	 */
	private String teamId;
	/**
	 * True only for the head teacher identity; it gates the add button and whether the row click
	 * and long-click listeners are attached at all.
	 */
	private boolean canEdit;
	/**
	 * Final so the adapter and the HTTP callbacks always share one instance; load clears and
	 * refills it in place instead of replacing it.
	 */
	private final List<ClassNoticeData> notices = new ArrayList<ClassNoticeData>();
	private NoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_notice);
		teamId = Class.getInstance(this).getCurrentTeamId();
		canEdit = Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER;
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cm2_class_notice_title);
		ImageButton addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		// Hidden with GONE for other identities; the listener is still set but cannot fire while
		// the button is hidden.
		addBtn.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		addBtn.setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.notice_list);
		adapter = new NoticeAdapter();
		list.setAdapter(adapter);
		// Without these listeners a tap or long press on a row does nothing, so non-head-teachers
		// get a read-only list.
		if (canEdit) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ClassNoticeActivity.this, ClassNoticePublishActivity.class);
					// The notice goes as a Serializable extra, and its presence is what puts the
					// publish screen into update mode.
					intent.putExtra("entity", notices.get(position));
					intent.putExtra("team", teamId);
					startActivityForResult(intent, EDIT);
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					new AlertDialog.Builder(ClassNoticeActivity.this)
							.setMessage(R.string.cm2_delete)
							.setPositiveButton(R.string.cm2_delete, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delete(notices.get(position));
								}
							})
							.setNegativeButton(android.R.string.cancel, null)
							.show();
					// Returning true consumes the long press, so the row's normal click (edit)
					// does not also fire.
					return true;
				}
			});
		}
		// Initial fetch; the list stays empty until the response arrives.
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				finish();
				break;
			// No "entity" extra here, only the team id, so the publish screen creates a new
			// notice.
			case R.id.ivTitleRight: {
				Intent intent = new Intent(this, ClassNoticePublishActivity.class);
				intent.putExtra("team", teamId);
				startActivityForResult(intent, ADD);
			}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled publish returns another result code and leaves the list untouched.
		if ((requestCode == ADD || requestCode == EDIT) && resultCode == RESULT_OK) {
			load();
		}
	}

	/**
	 * Replaces the whole list on a successful result; a failed result or a transport failure only
	 * shows a toast and keeps the old contents.
	 */
	private void load() {
		HttpUtil.post(this, URLManageUtil.getInstance().getQueryClassNoticeUrl(),
				URLManageUtil.getInstance().getQueryClassNoticeParams(teamId, 100, 1), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						BasicList<ClassNoticeData> list = new BasicList<ClassNoticeData>();
						list.fromJson(responseString, ClassNoticeData.class);
						if (ServerResult.isRequestSuccess(list.getResult())) {
							notices.clear();
							// A successful result without a data array empties the list rather
							// than keeping stale notices.
							if (list.getData() != null) {
								notices.addAll(list.getData());
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(ClassNoticeActivity.this, R.string.error_netword_exception, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(ClassNoticeActivity.this, R.string.error_netword_exception, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The notice passed in is the element taken from notices, so remove(Object) finds it and the
	 * list updates without a refetch.
	 */
	private void delete(final ClassNoticeData notice) {
		HttpUtil.post(this, URLManageUtil.getInstance().getDeleteClassNoticeUrl(),
				URLManageUtil.getInstance().getDeleteClassNoticeParams(notice.getId()), new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						BasicObject<Object> object = new BasicObject<Object>();
						object.fromJson(responseString, Object.class);
						if (ServerResult.isRequestSuccess(object.getResult())) {
							notices.remove(notice);
							adapter.notifyDataSetChanged();
							Toast.makeText(ClassNoticeActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ClassNoticeActivity.this, R.string.delete_false, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.makeText(ClassNoticeActivity.this, R.string.delete_false, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public ClassNoticeData getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when none is recycled; a recycled row has all three
				// text views overwritten below, so no text from another notice remains.
				convertView = LayoutInflater.from(ClassNoticeActivity.this).inflate(R.layout.item_cm2_text_row, parent, false);
			}
			ClassNoticeData notice = getItem(position);
			((TextView) convertView.findViewById(R.id.cm2_row_title)).setText(notice.getTitle());
			((TextView) convertView.findViewById(R.id.cm2_row_content)).setText(notice.getContent());
			((TextView) convertView.findViewById(R.id.cm2_row_time)).setText(notice.getPosterName() + "  " + notice.getPlanTime());
			return convertView;
		}
	}
}
