/*
 * Hides the second child of the ShareSDK authorization page's title bar once that page is created.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.view.View;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter{
	@Override
	public void onCreate() {
		getTitleLayout().getChildAt(1).setVisibility(View.GONE);
	}
}
