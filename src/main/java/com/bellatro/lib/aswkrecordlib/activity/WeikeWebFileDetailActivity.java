/*
 * Holds the detail screen's state for one micro-lesson: the model, its text views, the action and
 * delete buttons, a position defaulting to -1, and a few flags. onCreate only runs the base setup.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;

public class WeikeWebFileDetailActivity extends BaseFragmentActivity {

    private WeiKeModel mWeiKeModel;
    private TextView tv_title, tv_uploadTime, tv_belong, tv_downloadCount, tv_gradeAndSubject, tv_from;
    private Button btn_action, btn_delete;

    private boolean isCollectJoin;
    private int position = -1;
    private int isShareOrIsFavorite = 0;

    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
