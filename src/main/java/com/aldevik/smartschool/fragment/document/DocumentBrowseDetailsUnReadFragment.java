package com.aldevik.smartschool.fragment.document;

import com.aldevik.smartschool.base.BaseFragment;

/**
 * 公文浏览明细-未读
 */
public class DocumentBrowseDetailsUnReadFragment extends BaseFragment {

}
