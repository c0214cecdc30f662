/*
 * Reuses the notice read-list adapter unchanged to show a document's list of user names.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 公文的已读/未读人员列表：与通知的相同
 */
public class DocumentBrowseDetailsReadAdapter extends NoticeBrowseDetailsReadAdapter {

	public DocumentBrowseDetailsReadAdapter(Context context, ArrayList<String> dataList) {
		super(context, dataList);
	}
}
