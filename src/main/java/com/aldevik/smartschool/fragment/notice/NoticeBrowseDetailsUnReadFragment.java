package com.aldevik.smartschool.fragment.notice;

import com.aldevik.smartschool.base.BaseFragment;

/**
 * 已接收浏览详情——未读表
 */
public class NoticeBrowseDetailsUnReadFragment extends BaseFragment {
}
