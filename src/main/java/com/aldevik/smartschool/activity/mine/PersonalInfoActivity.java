/*
 * Shows the user's profile page, with a link from each item to a screen for it. Each time the
 * activity resumes, init rebinds every view and reads the shared User instance for login info,
 * user info and area. It fills in the avatar, name, account, sex, area and signature, and
 * registers the activity as the wave listener of every row. onClick maps the clicked row's id to
 * the matching screen, or closes this one for the back button. Because the data is read in
 * onResume rather than onCreate, values changed on those screens show up when the user comes back.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.view.WaveView;

/**
 * 个人信息Activity
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private Context mContext = PersonalInfoActivity.this;

    /** 标题 */
    private TextView tvTitle;
    /** 标题栏左侧按钮 */
    private WaveView btnTitleLeft;
    /**用户头像*/
    private ImageView ivUserHead;

    /**用户头像区域按钮 */
    private WaveView btnUserHeadImage;
    /** 用户真实姓名区域按钮 */
    private WaveView btnRealName;
    /** 用户真实姓名 */
    private TextView tvRealName;
    /** 登录账号区域按钮 */
    private WaveView btnLoginNum;
    /** 登录账号 */
    private TextView tvLoginNum;
    /** 二维码区域按钮 */
    private WaveView btnTwoDimensionCode;
    /** 用户性别区域按钮 */
    private WaveView btnSex;
    /** 用户性别 */
    private TextView tvSex;
    /** 用户地区区域按钮 */
    private WaveView btnArea;
    /** 用户地区 */
    private TextView tvArea;
    /** 用户个人签名区域按钮 */
    private WaveView btnSignature;
    /** 用户个人签名 */
    private TextView tvSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; binding and filling are left to onResume, so they repeat on
        // every return.
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    public void init() {
        Resources res = getResources();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivUserHead = (ImageView)findViewById(R.id.ivUserHead);
        btnRealName = (WaveView) findViewById(R.id.btnRealName);
        tvRealName = (TextView) findViewById(R.id.tvRealName);
        btnLoginNum = (WaveView) findViewById(R.id.btnLoginNum);
        tvLoginNum = (TextView) findViewById(R.id.tvLoginNum);
        btnTwoDimensionCode = (WaveView) findViewById(R.id.btnTwoDimensionCode);
        btnSex = (WaveView) findViewById(R.id.btnSex);
        tvSex = (TextView) findViewById(R.id.tvSex);
        btnArea = (WaveView) findViewById(R.id.btnArea);
        tvArea = (TextView) findViewById(R.id.tvArea);
        btnSignature = (WaveView) findViewById(R.id.btnSignature);
        tvSignature = (TextView) findViewById(R.id.tvSignature);
        btnUserHeadImage = (WaveView)findViewById(R.id.btnUserHeadImage);

        // Assumes User already holds user info, login info and area; a null one would throw on the
        // first getter used below.
        UserInfo userInfo = User.getInstance().getUserInfo();
        LoginInfo loginInfo = User.getInstance().getLoginInfo();
        Area area = User.getInstance().getArea();
        String url = loginInfo.getIconUrl();
        // Loads the avatar from the login info's icon URL into ivUserHead, passing
        // head_image_default as the default drawable.
        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, R.drawable.head_image_default);
        tvRealName.setText(userInfo.getName());
        tvLoginNum.setText(userInfo.getUserName());
        // Maps the stored sex to one of four string resources by comparing it with the Member.Sex
        // constants. When sex is null or matches none of them, tvSex keeps whatever text it
        // already had.
        if (userInfo.getSex() != null) {
            if (userInfo.getSex().equals(Member.Sex.WOMAN)) {
                tvSex.setText(res.getString(R.string.female));
            } else if (userInfo.getSex().equals(Member.Sex.MAN)) {
                tvSex.setText(res.getString(R.string.male));
            } else if (userInfo.getSex().equals(Member.Sex.UNKNOW)) {
                tvSex.setText(res.getString(R.string.unknown));
            } else if (userInfo.getSex().equals(Member.Sex.NOT_EXPLAIN)) {
                tvSex.setText(res.getString(R.string.unstated));
            }
        }
        // Province and city are joined with no separator, e.g. province "Zhejiang" and city
        // "Hangzhou" give "ZhejiangHangzhou". If either is null, the row is left as it was.
        if (area.getProvince() != null && area.getCity() != null) {
            tvArea.setText(area.getProvince()+area.getCity());
        }
        // A null signature leaves the row's existing text in place.
        if (userInfo.getSignature() != null) {
            tvSignature.setText(userInfo.getSignature());
        }

        // 标题
        tvTitle.setText(res.getString(R.string.personal_info));

        // Registration repeats on every resume, along with the rest of init.
        btnTitleLeft.setWaveClickListener(this);
        btnUserHeadImage.setWaveClickListener(this);
        btnRealName.setWaveClickListener(this);
        btnLoginNum.setWaveClickListener(this);
        btnTwoDimensionCode.setWaveClickListener(this);
        btnSex.setWaveClickListener(this);
        btnArea.setWaveClickListener(this);
        btnSignature.setWaveClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own screen with a plain Intent. This screen stays underneath, and
        // its onResume refreshes the fields on return.
        switch (v.getId()) {
            // 用户头像
            case R.id.btnUserHeadImage:
                // The photo URL is read from User again at click time, so it matches the current
                // login info; select_mode carries 101 to the head image screen.
                startActivity(new Intent(mContext,UserHeadImageActivity.class).putExtra("select_mode",101).putExtra("photo_url",User.getInstance().getLoginInfo().getIconUrl()));
                break;
            case R.id.btnRealName:
                startActivity(new Intent(mContext,RealNameActivity.class));
                break;
            case R.id.btnLoginNum:
                startActivity(new Intent(mContext,LoginNumActivity.class));
                break;
            case R.id.btnTwoDimensionCode:
                startActivity(new Intent(mContext,MyTwoDimensionCodeActivity.class));
                break;
            case R.id.btnSex:
                startActivity(new Intent(mContext,SexActivity.class));
                break;
            case R.id.btnArea:
                startActivity(new Intent(mContext,AreaActivity.class));
                break;
            case R.id.btnSignature:
                startActivity(new Intent(mContext,SignatureActivity.class));
                break;
            // 标题栏左侧按钮
            case R.id.btnTitleLeft:
                finish();
                break;

            default:
                break;
        }
    }
}
