/*
 * Shows a full-width popup with a three-level place picker and submit and cancel buttons. The
 * constructor reads the "city_code" asset as UTF-8 JSON into a BasicList of CityCode and hands the
 * list to WheelNativePlace only when the result code reports success. While the popup is shown,
 * the host activity is dimmed, and dismiss restores it. Submit reports the wheels' selected names
 * and code to the listener and then closes the popup. The context must be an Activity, because it
 * is cast to one.
 */
package com.aldevik.smartschool.view.timepopupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aldevik.smartschool.R;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.tool.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the click listener for both buttons, and onClick tells them apart by their tags.
 */
public class NativePlacePopWindow extends PopupWindow implements
        android.view.View.OnClickListener {

    // 确认按钮
    private static final String TAG_SUBMIT = "submit";
    // 取消按钮
    private static final String TAG_CANCEL = "cancel";
    // 根控件
    private View rootView;
    // 确认、取消按钮
    private View btnSubmit, btnCancel;
    // 城市选择器
    WheelNativePlace wheelNativePlace;

    private View triggerView;

    /**
     * 城市选择监听接口
     */
    private OnCitySelectListener citySelectListener;

    public NativePlacePopWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches can close the window because a background drawable is set and outside
        // touch is enabled.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.oa_timepopwindow_anim_style);
        setFocusable(true);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.oa_popuwindow_city, null);

        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // In onClick, any tag other than TAG_CANCEL counts as submit.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        //设置数据
        ArrayList<CityCode> datas = null ;
        InputStream is = null;
        try {
            AssetManager res = context.getAssets();
            is = res.open("city_code");
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int lenth = is.available();
            byte[] buffer = new byte[lenth];
            is.read(buffer);
            String json = new String(buffer, "utf-8");
            BasicList<CityCode> object = new BasicList<>();
            object.fromJson(json,CityCode.class);
            String code = object.getResult() ;
            // On a non-success code datas stays null, and WheelNativePlace then returns before
            // setting up any wheel.
            if(ServerResult.isRequestSuccess(code)){
                datas = (ArrayList<CityCode>) object.getData() ;
            }
        } catch (IOException ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // 城市选择器 ==================================

        View citypickerview = rootView.findViewById(R.id.citypicker);

        // The screen height from this is passed to the picker after it has been built.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);

        wheelNativePlace = new WheelNativePlace(citypickerview,datas);
        wheelNativePlace.screenheight = screenInfo.getHeight();
        setContentView(rootView);

    }

    /**
     * 显示城市选择器
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Applies any changed window settings before the popup is shown.
        update();

        super.showAtLocation(parent, gravity, x, y);
        // Dims the host activity to half opacity while the popup is open; dismiss sets it back to
        // 1.
        Tool.backgroundAlpha((Activity) rootView.getContext(), 0.5f);

    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {

        wheelNativePlace.setCyclic(cyclic);
    }


    /**
     * 每一项的点击事件
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            // The listener runs before dismiss, so it reads the wheels' current selection.
            if (citySelectListener != null) {
                citySelectListener.onCitySelect(wheelNativePlace.getCity(),wheelNativePlace.getCityCode());
            }
            dismiss();
        }

    }

    /**
     * 设置城市选择监听事件<br>
     * 在 {@link #dismiss()} 方法之前执行<br>
     */
    public void setOnCitySelectListener(OnCitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        super.dismiss();
        Tool.backgroundAlpha((Activity) rootView.getContext(), 1f);
    }

    /**
     * 城市选择监听事件
     *
     */
    public interface OnCitySelectListener {

        /**
         * city holds the selected names joined together, and cityCode holds the code of the
         * deepest level that has entries.
         */
        void onCitySelect(String city,String cityCode);
    }
}
