/*
 * Backs a one-page pager with a single lazily created MainModule that every getItem call returns;
 * updateModule forwards a refresh to it through updateFunction.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.MainModule;

public class MainPagerAdapter extends FragmentPagerAdapter {
	private MainModule module;
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		if(module == null){
			module = new MainModule();
		}
		return module;
	}

	@Override
	public int getCount() {
		return 1;
	}
	public void updateModule(){
		// getItem creates the module on first use, so this call also instantiates it if no page
		// has been built yet.
		if(getItem(0)!=null){
			((MainModule)getItem(0)).updateFunction();
		}
	}
}
