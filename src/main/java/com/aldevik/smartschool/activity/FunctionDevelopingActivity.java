/*
 * Shows a static asset image chosen by an integer code from the launching intent, with a back
 * button that closes the screen.
 */
package com.aldevik.smartschool.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.view.WaveView;

/**
 * 功能开发中activity
 */
public class FunctionDevelopingActivity extends BaseActivity implements
		WaveView.WaveClickListener, View.OnClickListener {

	/** 功能名称 Extra Tag */
	public static final String FUNCTION_NAME = "function_name";
	/** 功能代码 Extra Tag */
	public static final String FUNCTION_CODE = "function_code";

	private WaveView btnBack;
	private ImageView imageView;

	/**
	 * Bound to this activity instance when the field is initialised, and used as the loader's
	 * context.
	 */
	private Context mContext = FunctionDevelopingActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_developing);
		btnBack = (WaveView) findViewById(R.id.btnBack);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The activity is its own listener, and onClick finishes it when btnBack is tapped.
		btnBack.setWaveClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		// getExtras() can be null when the activity is started without extras; a missing code
		// defaults to -1.
		int code = extras != null ? extras.getInt(FUNCTION_CODE, -1) : -1;
		displayImageWithCode(code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Maps each known code to an asset URI. The numbering of the images does not follow the codes,
	 * for example 226 gives function13.png and 326 gives function7.png. Any other code, including
	 * the -1 default, leaves the URI empty, and the empty string is still passed to the loader
	 * with pictures_none as its last argument.
	 */
	public void displayImageWithCode(int code)
	{
		String uri = "";
		switch (code) {
		case 221:
			uri = "assets://function1.png";
			break;
		case 222:
			uri = "assets://function2.png";
			break;
		case 223:
			uri = "assets://function3.png";
			break;
		case 224:
			uri = "assets://function4.png";
			
			break;
		case 225:
			uri = "assets://function5.png";
			break;
		case 226:
			uri = "assets://function13.png";
			break;
		case 227:
			uri = "assets://function6.png";
			break;
		case 321:
			uri = "assets://function8.png";
			break;
		case 322:
			uri = "assets://function9.png";
			break;
		case 323:
			uri = "assets://function10.png";
			break;
		case 324:
			uri = "assets://function11.png";
			break;
		case 325:
			uri = "assets://function12.png";
			break;
		case 326:
			uri = "assets://function7.png";
			break;
		case 421:
			uri = "assets://function14.png";
			break;
		default:
			break;
		}
		
		ImageLoaderUtil loader = ImageLoaderUtil.getInstance(mContext);
		loader.ImageLoader(uri,imageView,0,R.drawable.pictures_none);
	}
	

}
