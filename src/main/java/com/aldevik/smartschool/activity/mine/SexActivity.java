/*
 * Lets the user pick a sex with two checkboxes that act as a single choice. Tapping the male or
 * female row checks its box and clears the other. Male is preselected when neither box starts
 * checked, and the back button finishes the screen.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class SexActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private Context mContext = this;
    private TextView tvTitle;
    private WaveView btnTitleLeft;
    private WaveView btnTitleRight;
    private WaveView btnMale;
    private CheckBox cbMale;
    private WaveView btnFemale;
    private CheckBox cbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);

        initUi();
    }

    public void initUi() {

        Resources res = getResources();

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);

        btnMale = (WaveView) findViewById(R.id.btnMale);
        cbMale = (CheckBox) findViewById(R.id.cbMale);
        btnFemale = (WaveView) findViewById(R.id.btnFemale);
        cbFemale = (CheckBox) findViewById(R.id.cbFemale);

        tvTitle.setText(res.getString(R.string.user_sex));

        btnTitleLeft.setWaveClickListener(this);
        btnTitleRight.setWaveClickListener(this);

        btnMale.setWaveClickListener(this);
        btnFemale.setWaveClickListener(this);

        // Makes sure one option is selected on first display; with neither checked, male becomes
        // the default.
        if (!cbMale.isChecked() && !cbFemale.isChecked()) {
            cbMale.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting both boxes on every tap leaves exactly one of them checked after a row is
            // chosen.
            case R.id.btnMale:
                cbMale.setChecked(true);
                cbFemale.setChecked(false);
                break;
            case R.id.btnFemale:
                cbMale.setChecked(false);
                cbFemale.setChecked(true);
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }
}
