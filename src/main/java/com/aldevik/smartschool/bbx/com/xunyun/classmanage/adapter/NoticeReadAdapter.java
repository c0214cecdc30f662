/*
 * Lists notice readers by name through CommAdapter's convert and shows the read time only when
 * readType is 1. It implements SectionIndexer over 27 sections, A to Z plus "#". A row's section
 * comes from the upper-cased first character of CharacterParser's getSelling result for its user
 * name.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.aldevik.common.commadapter.CommAdapter;
import com.aldevik.common.commadapter.ViewHolder;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;

import java.util.List;

/**
 * 通知阅读情况适配器
 */
public class NoticeReadAdapter extends CommAdapter implements SectionIndexer {
	private int readType  = 0;
	public NoticeReadAdapter(Context context, List datas, int itemLayoutId, int readType) {
		super(context, datas, itemLayoutId);
		this.readType = readType;
	}

	@Override
	public void convert(ViewHolder helper, Object item) {
		NoticeReadModel tmp = (NoticeReadModel) item;
		helper.setText(R.id.item_name_text, tmp.getUserName());
		// Any other readType passes null, so rows reused from the read list do not keep an old
		// time.
		if (readType == 1) {
			helper.setText(R.id.item_read_time_text, tmp.getReadTime());
		}else {
			helper.setText(R.id.item_read_time_text, null);
		}
	}
	
	/**
	 * Index 26, "#", collects every row whose spelled name does not start with A to Z.
	 */
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first row whose spelled name starts with the section's character, or -1.
		// Rows with a null item or an empty name are skipped.
		for (int i = 0; i < getCount(); i++) {
			NoticeReadModel item = (NoticeReadModel) mDatas.get(i);
			if (null != item) {
				if (!TextUtils.isEmpty(item.getUserName())) {
					CharacterParser characterParser = CharacterParser
							.getInstance();
					String headLetter = characterParser
							.getSelling(item.getUserName()).toUpperCase()
							.charAt(0)
							+ "";
					char firstChar = headLetter.charAt(0);
					if (firstChar == mSections.charAt(sectionIndex)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		NoticeReadModel item = (NoticeReadModel) mDatas.get(position);
		int index = mSections.indexOf(CharacterParser.getInstance()
				.getSelling(item.getUserName()).toUpperCase().charAt(0));
		// A character outside A to Z gives -1 from indexOf and maps to 26, "#". A spelled name
		// starting with "3" therefore lands in "#".
		return index < 0 ? mSections.length() - 1 : index;
	}
}
