/*
 * Fragment pager that builds one OANoticeFragment per tab for a given OA function type. For office
 * notices, the tab count is first written onto the enum based on the user's identity: four tabs
 * for school leaders and principals, three for everyone else. When a saved state is present, each
 * fragment is looked up in the FragmentManager by a real tag saved under that tab's key (the keys
 * come from getNoticeFragmentTags), and a new fragment is created only when none is found. Every
 * fragment then gets the function type and the notice type for its index.
 */
package com.aldevik.smartschool.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.smartschool.fragment.notice.OANoticeFragment;

public class TabPagerIndicatorAdapter extends FragmentPagerAdapter{

    private OAFunctionType mOAFunctionType;
    private OANoticeFragment[] fragments ;
    private String[] noticeFragmentTags;
    public TabPagerIndicatorAdapter(FragmentManager fm,Bundle savedInstanceState,
    		OAFunctionType oaFunctionType) {
        super(fm);
        this.mOAFunctionType = oaFunctionType;
        if (oaFunctionType ==  OAFunctionType.OFFICE_NOTICE) {
        	if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER ||
        			Identity.getInstance().getIdentity() == Identity.IdentityType.PRINCIPAL) {
        		// The count is stored on the enum constant, and enum constants are single shared
        		// instances, so this value stays for every later user of OFFICE_NOTICE.
        		oaFunctionType.setFragments(4);
  		  	}else {
	  			oaFunctionType.setFragments(3);
			}
		}
        fragments = new OANoticeFragment[oaFunctionType.getFragments()];
        noticeFragmentTags = new String[oaFunctionType.getFragments()];
        for(int i=0;i<oaFunctionType.getFragments();++i){
        	// The key for tab i is the simple class name plus "$" and the index, so the third tab
        	// uses "OANoticeFragment$2". The saved value under that key is the fragment's actual
        	// tag.
        	noticeFragmentTags[i] = OANoticeFragment.class.getSimpleName()+"$"+i ;
        	if(savedInstanceState!=null){
        		String realTag = savedInstanceState.getString(noticeFragmentTags[i]);
        		if(realTag!=null){
        			fragments[i] = (OANoticeFragment) fm.findFragmentByTag(realTag);
        		}
        	}
        	if(fragments[i]==null){
        		fragments[i] = new OANoticeFragment() ;
        	}
        	fragments[i].setOAFunctionType(oaFunctionType);
        	// The notice type comes from the fragment's own getNoticeTypeValue array at index i,
        	// so that array needs at least as many entries as there are tabs.
        	fragments[i].setNoticeType(fragments[i].getNoticeTypeValue()[i]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Read from the enum on every call, so the count has to keep matching the array length set
        // in the constructor.
        return mOAFunctionType.getFragments();
    }
    
    public String[] getNoticeFragmentTags(){
    	return noticeFragmentTags ;
    }
    
    /**
     * 设置是否需重新刷新数据，并让当前位置的Fragment重新请求数据
     * @param flag 是否需重新刷新数据
     * @param currentPosition 当前Fragment的位置
     */
    public void setNeedReset(boolean flag,int currentPosition){
    	// Every fragment is flagged, but only the one at currentPosition requests data right away.
    	for(int i=0;i<mOAFunctionType.getFragments();++i){
    		fragments[i].setNeedReset(flag);
    		if(currentPosition==i){
    			fragments[i].requestServer();
    		}
    	}
    }
}
