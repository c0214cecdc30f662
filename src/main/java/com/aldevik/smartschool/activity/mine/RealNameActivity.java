/*
 * Shows a screen titled with the user-name string, holding a name input and a save button. Only
 * the back button in the title bar gets a listener. onClick reacts only to that button, by
 * finishing the activity.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class RealNameActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private Context mContext = this;
    private TextView tvTitle;
    private WaveView btnTitleLeft;
    private EditText etRealName;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        initUi();
    }

    public void initUi() {

        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);

        etRealName = (EditText) findViewById(R.id.etRealName);
        btnSave = (Button) findViewById(R.id.btnSave);

        tvTitle.setText(res.getString(R.string.user_name));

        btnTitleLeft.setWaveClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }
}
