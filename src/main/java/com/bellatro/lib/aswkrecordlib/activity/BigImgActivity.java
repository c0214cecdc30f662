/*
 * Full-screen viewer that loads a bitmap named by the "img_filename" extra through
 * ScaleBitmapUtil.readBackGroundFromZipFile. It closes at once when nothing loads, and closes with
 * a slide animation when the picture is tapped.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;

/**
 * 显示大图
 *
 */
public class BigImgActivity extends Activity {
	private ImageView iv_bigimg;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		RelativeLayout mLayout = (RelativeLayout) View.inflate(this, R.layout.activity_show_big_img, null);
		setContentView(mLayout);
		iv_bigimg = (ImageView) mLayout.findViewById(R.id.iv_bigimg);
		String fileName = getIntent().getStringExtra("img_filename");
		bitmap = ScaleBitmapUtil.readBackGroundFromZipFile(this, fileName);
		if(bitmap == null){
			// A null bitmap ends the activity immediately, so no click listener is attached.
			AppManager.getAppManager().finishActivity(this);
		}else{
			iv_bigimg.setImageBitmap(bitmap);
			mLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pending transition is set before AppManager finishes the activity.
					overridePendingTransition(R.anim.slide_up_in, R.anim.lefttop_out);
					AppManager.getAppManager().finishActivity(BigImgActivity.this);
				}
			});
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iv_bigimg.destroyDrawingCache();
		// Drops the bitmap reference when the activity goes away.
		bitmap = null;
	}

}
