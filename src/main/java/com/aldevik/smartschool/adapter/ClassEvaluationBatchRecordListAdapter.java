/*
 * Shows evaluation items, each with an icon, name, plus or minus symbol and an editable score, so
 * a score can be entered for every item in one batch. As text changes, the score is parsed,
 * clipped to one decimal and about 100, and written into the shared EvaluateScore object. It is
 * negated in deduction mode. getTeamStoreDatas re-aligns every sign with the current isBonus
 * before returning the same list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;

import java.util.ArrayList;
import java.util.List;

public class ClassEvaluationBatchRecordListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EvaluateScore> evaluateScores = new ArrayList<EvaluateScore>();
    /**
     * setData makes this the same list object as evaluateScores, so edits stored here change the
     * displayed items too.
     */
    private List<EvaluateScore> teamStoreDatas = new ArrayList<EvaluateScore>();
    private Context mContext;
    //标识是否要清除焦点
    private boolean isNeedClearFocus = false;
    //标识是加分还是扣分（true加分、false扣分）
    private boolean isBonus = false;

    public ClassEvaluationBatchRecordListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<EvaluateScore> evaluateScores) {
        this.evaluateScores = evaluateScores;
        teamStoreDatas = evaluateScores;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; rows already on screen keep their old symbol until they are bound again.
     */
    public void setIsBonus(boolean isBonus) {
        this.isBonus = isBonus;
    }

    /**
     * 清除焦点
     */
    public void clearFocus() {
        isNeedClearFocus = true;
        notifyDataSetChanged();
        isNeedClearFocus = false;
    }

    @Override
    public int getCount() {
        return evaluateScores.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateScores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so each EditText carries exactly one TextWatcher
        // bound to one position. Reusing convertView would add another watcher to a view still
        // holding the old one.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_batch_mode_score_list, null);
        holder.ivItemIcon = (ImageView) convertView.findViewById(R.id.ivItemIcon);
        holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
        holder.etChangeScore = (EditText) convertView.findViewById(R.id.etChangeScore);
        holder.tvSymbol = (TextView) convertView.findViewById(R.id.tvSymbol);
        holder.tvItemIcon = (TextView) convertView.findViewById(R.id.tvItemIcon);
        //设置行数据
        EvaluateScore item = evaluateScores.get(position);
        String itemName = item.getItemName();
        //没有code时显示名称首字和默认图标，否则按code取图标
        if (item.getCode().equals("")) {
            holder.tvItemIcon.setVisibility(View.VISIBLE);
            if (itemName.length() > 0)
                holder.tvItemIcon.setText(itemName.substring(0, 1));
            holder.ivItemIcon.setImageResource(R.drawable.ic_small_evaluation_default_gray);
        } else {
            holder.tvItemIcon.setVisibility(View.INVISIBLE);
            holder.ivItemIcon.setImageDrawable(ClassEvaluationActivity.getIconByCode(mContext, item.getCode(), true));
        }
        holder.tvItemName.setText(itemName);
        if (isBonus) {
            //显示 +
            holder.tvSymbol.setText("+");
            holder.tvSymbol.setTextColor(mContext.getResources().getColor(R.color.color_look_up_evaluation_bonus_text));
        } else {
            //显示 -
            holder.tvSymbol.setText("-");
            holder.tvSymbol.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        // Only the magnitude is shown, with the sign carried by tvSymbol. For example, -2.5 shows
        // as "2.5" and 0 shows as "0".
        if (item.getScore() == 0) {
            holder.etChangeScore.setText("0");
        } else {
            holder.etChangeScore.setText(String.valueOf(item.getScore()).replace("-", ""));
        }

        //焦点变化事件
        holder.etChangeScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String string = editText.getText().toString();
                if (!hasFocus) {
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
                //如果输入单个“.”，视为输入无效，取消响应
                if (temp.length() == 1 && temp.equals(".")) {
                    s.delete(0, 1);
                    temp = s.toString();
                }
                //保留小数点后一位
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) return;
                    if (temp.length() - posDot - 1 > 1) {
                        // Only one character is removed, but editing the Editable fires this
                        // watcher again, which trims any further excess.
                        s.delete(posDot + 2, posDot + 3);
                        temp = s.toString();
                    }
                }
                float score = 0;
                if (temp.length() > 0) {
                    score = Float.valueOf(temp);
                }
                //100以内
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
                if (temp.length() > 0) {
                    score = Float.valueOf(temp);
                }
                // In deduction mode the stored value is negative, so typing "5" stores -5.
                if (!isBonus && score > 0)
                    score = 0 - score;
                // Uses the position captured when this row was inflated and writes into the shared
                // list.
                teamStoreDatas.get(position).setScore(score);
            }
        });
        return convertView;
    }


    /**
     * Flips any score whose sign disagrees with isBonus, changing the items in place, and returns
     * the list that setData received. After switching to bonus, -5 becomes 5; in deduction, 3
     * becomes -3.
     */
    public List<EvaluateScore> getTeamStoreDatas() {
        for (int i = 0; i < teamStoreDatas.size(); i++) {
            float score = teamStoreDatas.get(i).getScore();
            if (!isBonus) {
                //扣分且分值为正则转换为负
                if (score > 0) {
                    score = 0 - score;
                    teamStoreDatas.get(i).setScore(score);
                }
            } else {
                //加分且分值为负则转换为正
                if (score < 0) {
                    score = 0 - score;
                    teamStoreDatas.get(i).setScore(score);
                }
            }
        }
        return teamStoreDatas;
    }

    private class ViewHolder {
        public ImageView ivItemIcon;
        public TextView tvItemName;
        public TextView tvSymbol;
        public EditText etChangeScore;
        public TextView tvItemIcon;
    }
}
