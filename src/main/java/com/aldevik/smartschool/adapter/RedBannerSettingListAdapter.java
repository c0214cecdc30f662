/*
 * ListView adapter for per-grade red banner settings: each row shows a grade name and one editable
 * number, a decimal score or an integer head count depending on isSetByScore. A TextWatcher on
 * each row's field parses what is typed, trims characters to keep the value in range, and writes
 * it back into the GradeWithEvaLine at that position. When the stored value actually changes,
 * OnDataChangerListener is told the current mode. setData keeps the caller's list object, so
 * getData hands back the same objects the rows have edited, and setSetByScore redraws every row in
 * the other mode.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.redbanner.GradeWithEvaLine;

import java.util.ArrayList;

public class RedBannerSettingListAdapter extends BaseAdapter {

    private Context                    mContext;
    private ArrayList<GradeWithEvaLine> gradeWithEvaLines = new ArrayList<>();
    private ArrayList<GradeWithEvaLine> changedDatas = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Read both when a row is bound and inside each row's watcher, so switching it changes what is
     * shown and how later typing is parsed.
     */
    private boolean        isSetByScore = true; //是否按分数进行设置，否则按人数设置

    private OnDataChangerListener listener;  //数据改变监听器

    public RedBannerSettingListAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list itself, not a copy, so edits typed into rows land in the caller's
     * GradeWithEvaLine objects.
     */
    public void setData(ArrayList<GradeWithEvaLine> gradeWithEvaLines) {
        this.gradeWithEvaLines = gradeWithEvaLines;
        notifyDataSetChanged();
    }

    public ArrayList<GradeWithEvaLine> getData() {
        return this.gradeWithEvaLines;
    }

    public void setSetByScore(boolean setByScore) {
        isSetByScore = setByScore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gradeWithEvaLines.size();
    }

    @Override
    public Object getItem(int position) {
        return gradeWithEvaLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A fresh row is inflated on every call and convertView is ignored, so each EditText gets
        // exactly one focus listener and one watcher, tied to this position.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_redbanner_setting_list, null);

        holder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
        holder.etChangeScore = (EditText) convertView.findViewById(R.id.etChangeScore);

        final GradeWithEvaLine item = gradeWithEvaLines.get(position);

        holder.tvGrade.setText(item.getGradeName());
        if (isSetByScore) {
            holder.etChangeScore.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The text is set before the watcher is attached below, so filling the field here
            // never writes back or fires the listener.
            holder.etChangeScore.setText(String.valueOf(item.getScore()));
        } else {
            holder.etChangeScore.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.etChangeScore.setText(String.valueOf(item.getCount()));
        }
        // On leaving an empty field it is filled with "0", which the watcher then stores; on
        // entering a field showing "0" or "0.0" it is cleared so typing starts fresh. The stored
        // value stays 0 in that case, so no change is reported.
        holder.etChangeScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String string = editText.getText().toString();
                if (hasFocus == false) {
                    if (string.length() == 0) {
                        editText.setText("0");
                    }
                } else {
                    if (string.equals("0") || string.equals("0.0")) {
                        editText.setText("");
                    }
                }
            }
        });

        holder.etChangeScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // A lone "." is dropped so Float.valueOf is never handed just a dot.
                if (temp.length() == 1 && temp.equals(".")) {
                    s.delete(0, 1);
                    temp = s.toString();
                }
                if (isSetByScore) {
                    if (temp.contains(".")) {
                        int posDot = temp.indexOf(".");
                        // Text that starts with a dot, such as ".5", returns here without storing
                        // anything.
                        if (posDot <= 0) return;
                        // Keeps one decimal place: "12.34" has its dot at 2, leaving two digits
                        // after it, so index 4 is deleted and the text becomes "12.3".
                        if (temp.length() - posDot - 1 > 1) {
                            s.delete(posDot + 2, posDot + 3);
                            temp = s.toString();
                        }
                    }
                    float score = 0;
                    if (temp.length() > 0) {
                        score = Float.valueOf(temp);
                    }
                    // Trims values outside plus or minus 100 by one character: "101" becomes "10"
                    // by deleting index 2, and "100.5" becomes "100." by deleting index 4, which
                    // parses as 100.
                    if (score > 100 || score < -100) {
                        if (temp.contains(".")) {
                            if (temp.length() > 4) {
                                s.delete(4, 5);
                                temp = s.toString();
                            }
                        } else {
                            if (temp.length() > 2) {
                                s.delete(2, 3);
                                temp = s.toString();
                            }
                        }
                    }
                    // Parses again because the trimming above may have changed the text.
                    if (temp.length() > 0) {
                        score = Float.valueOf(temp);
                    }
                    float origin = gradeWithEvaLines.get(position).getScore();
                    // Writes and notifies only on a real change, so clearing "0" on focus (which
                    // parses as 0) stays silent.
                    if(score!=origin){
                        gradeWithEvaLines.get(position).setScore(score);
                        if(listener!=null){
                            listener.onDataChange(isSetByScore);
                        }
                    }
                } else {
                    // In count mode an empty field counts as 0, and input is whole numbers only
                    // (set in getView).
                    int count = 0;
                    if (temp.length() > 0) {
                        count = Integer.valueOf(temp);
                    }
                    float origin = gradeWithEvaLines.get(position).getCount();
                    if(count!=origin){
                        gradeWithEvaLines.get(position).setCount(count);
                        if(listener!=null){
                            listener.onDataChange(isSetByScore);
                        }
                    }
                }

            }
        });
        return convertView;
    }


    private class ViewHolder {
        private TextView tvGrade;
        private EditText etChangeScore;
    }

    public void setOnDataChangerListener(OnDataChangerListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the mode that was active when the value changed, so the listener knows whether a
     * score or a count moved.
     */
    public interface OnDataChangerListener {
        public void onDataChange(boolean isSetByScore);
    }
}
