/*
 * Shows a preview of a lesson's opening card: the logo image, teacher, title and study goal, all
 * taken from intent extras. initView sets the layout and finds the views, and initData then fills
 * them, so the views must be looked up before the data is applied. Any extra that is missing or
 * empty leaves the layout's own content in place. A touch anywhere on the screen closes the
 * preview.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

public class PreviewVideoHead extends BaseFragmentActivity {

    private ImageView iv_weikehead_logo;

    private TextView tv_head_teacher;

    private TextView tv_head_title;

    private TextView tv_head_studygoal;

    private Button startPlay;

    private ImageView img_startPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class's onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_headofweike);
        iv_weikehead_logo = (ImageView) findViewById(R.id.iv_weikehead_logo);
        tv_head_teacher = (TextView) findViewById(R.id.tv_head_teacher);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_studygoal = (TextView) findViewById(R.id.tv_head_studygoal);
        startPlay = (Button) findViewById(R.id.startPlay);
        img_startPlay = (ImageView) findViewById(R.id.img_startPlay);
    }

    @Override
    protected void initData() {
        Intent myIntent = getIntent();
        String logoPath = myIntent.getStringExtra("logoPath");
        // The logo is loaded only for a real local path that differs from Constants.RECORD_LOGO.
        // Otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(logoPath) && !logoPath.equals(Constants.RECORD_LOGO)) {
            ImageLoader.getInstance().displayImage(
                    "file://" + logoPath,
                    iv_weikehead_logo,
                    BaseData.getInstance().getDisplayImageOptions(
                            R.mipmap.logo));
        }

        String teacher = myIntent.getStringExtra("teacher");
        // The teacher, title and study goal are each set only when non-empty, so a missing extra
        // never blanks the layout text.
        if (!TextUtils.isEmpty(teacher)) {
            tv_head_teacher.setText(teacher);
        }

        String title = myIntent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_head_title.setText(title);
        }

        String studygoal = myIntent.getStringExtra("studygoal");
        if (!TextUtils.isEmpty(studygoal)) {
            tv_head_studygoal.setText(studygoal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first finger-down closes the preview through AppManager. The event still goes to
        // super afterwards.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppManager.getAppManager().finishActivity(mActivity);
                break;
        }
        return super.onTouchEvent(event);
    }
}
