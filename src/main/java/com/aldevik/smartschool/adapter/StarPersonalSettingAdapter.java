/*
 * Adapter for setting how many stars each grade gets. Each row shows a grade name and two
 * EditTexts, one for the per-team count and one for the per-grade count. Watchers on the fields
 * parse the text, cap the value at 20 by trimming characters, and write it straight into the
 * StarPersonalCount at that position, with no change callback. When a field loses focus while
 * empty it is refilled with "1". setData keeps the caller's list, so the edited values are read
 * back from those same objects.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalCount;

import java.util.ArrayList;

/**
 * 红星榜个人榜设置適配器
 */
public class StarPersonalSettingAdapter extends BaseAdapter implements View.OnFocusChangeListener {
    private ArrayList<StarPersonalCount> counts = new ArrayList<>();
    private Context                      context;
    private LayoutInflater inflater;

    public StarPersonalSettingAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself, so edits end up in the caller's StarPersonalCount objects.
     */
    public void setData(ArrayList<StarPersonalCount> counts) {
        this.counts = counts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return counts.size();
    }

    @Override
    public Object getItem(int position) {
        return counts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call, ignoring convertView, so watchers bound to one
        // position never stay on a field reused for another.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_star_personal_setting_list, null);

        holder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
        holder.etTeamStar = (EditText) convertView.findViewById(R.id.etTeamStar);
        holder.etGradeStar = (EditText) convertView.findViewById(R.id.etGradeStar);


        StarPersonalCount count = counts.get(position);
        holder.tvGrade.setText(count.getGradeName());
        // The values are filled in before the watchers are attached, so this initial text is not
        // written back.
        holder.etTeamStar.setText("" + count.getTeamCount());
        holder.etGradeStar.setText("" + count.getGradeCount());

        holder.etTeamStar.setOnFocusChangeListener(this);
        holder.etGradeStar.setOnFocusChangeListener(this);

        // When an empty field loses focus it is refilled with "1", and setText fires the watcher,
        // which stores 1.
        holder.etTeamStar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String string = editText.getText().toString();
                if (hasFocus == false) {
                    if (string.length() == 0) {
                        editText.setText("1");
                    }
                }
            }
        });

        holder.etGradeStar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String string = editText.getText().toString();
                if (hasFocus == false) {
                    if (string.length() == 0) {
                        editText.setText("1");
                    }
                }
            }
        });

        holder.etTeamStar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // A lone "0" is removed from the field, but temp still holds "0", so the stored
                // count becomes 0.
                if (temp.length() == 1 && temp.equals("0")) {
                    s.delete(0, 1);
                }
                int count = 0;
                if (temp.length() > 0) {
                    count = Integer.valueOf(temp);
                }
                // Caps the count at 20 by dropping the last digit: "25" becomes "2", and "205"
                // becomes "20" by deleting index 2.
                if (count > 20) {
                    if (temp.length() == 2) {
                        s.delete(1, 2);
                        temp = s.toString();
                    }else if (temp.length() == 3) {
                        s.delete(2, 3);
                        temp = s.toString();
                    }
                }
                // Parses again after trimming so the stored count matches the text that is now
                // shown.
                if (temp.length() > 0) {
                    count = Integer.valueOf(temp);
                }
                // Written on every change; nothing is notified.
                counts.get(position).setTeamCount(count);
            }
        });

        // Grade count follows the same rules as the team count above and is stored with
        // setGradeCount.
        holder.etGradeStar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.length() == 1 && temp.equals("0")) {
                    s.delete(0, 1);
                }
                int count = 0;
                if (temp.length() > 0) {
                    count = Integer.valueOf(temp);
                }
                if (count > 20) {
                    if (temp.length() == 2) {
                        s.delete(1, 2);
                        temp = s.toString();
                    }else if (temp.length() == 3) {
                        s.delete(2, 3);
                        temp = s.toString();
                    }
                }
                if (temp.length() > 0) {
                    count = Integer.valueOf(temp);
                }
                counts.get(position).setGradeCount(count);
            }
        });
        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        String string = editText.getText().toString();
        if (hasFocus == false) {
            if (string.length() == 0) {
                editText.setText("0");
            }
        }
    }


    private class ViewHolder {
        private TextView tvGrade;
        private EditText etTeamStar;
        private EditText etGradeStar;
    }
}
