/*
 * Lists team scores for the red/black ranking, one row per RedBannerTeam showing team name,
 * teacher name and total score. A team flagged red shows a flag icon and red score text. Other
 * teams hide the flag but keep its space. A details area is visible only when the current role
 * code matches the school leader or principal identity. setData replaces the whole list and
 * triggers a refresh.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.redbanner.RedBannerTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * 红黑榜适配器
 */
public class RedBannerScoreListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData. setData stores the caller's list itself,
     * and getCount calls size() on it, so the list passed in must not be null.
     */
    private List<RedBannerTeam> redBannerTeams = new ArrayList<>();
    private Context                    mContext;
    private LayoutInflater             inflater;

    public RedBannerScoreListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<RedBannerTeam> data) {
        this.redBannerTeams = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return redBannerTeams.size();
    }

    @Override
    public Object getItem(int position) {
        return redBannerTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_redbanner_score_list, null);
            viewHolder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
            viewHolder.tvClassMaster = (TextView) convertView.findViewById(R.id.tvClassMaster);
            viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
            viewHolder.ivRedFlag = (ImageView) convertView.findViewById(R.id.ivRedFlag);
            viewHolder.llDetails = (LinearLayout) convertView.findViewById(R.id.llDetails);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RedBannerTeam redBannerTeam = redBannerTeams.get(position);
        Resources res = mContext.getResources();

        viewHolder.tvTeam.setText(redBannerTeam.getTeamName());
        viewHolder.tvClassMaster.setText(redBannerTeam.getTeamTeacherName());
        viewHolder.tvScore.setText(String.valueOf(redBannerTeam.getTotalScore()));

        // Only the value 1 counts as red. Any other value, such as 0 or 2, gets the normal
        // styling.
        boolean isRed = redBannerTeam.getIsRed() == 1 ? true : false;
        if (isRed) {
            // Rows are recycled, so both branches must set the flag's state. Otherwise a flag
            // shown for a red team would stay on a reused row for a team that is not red.
            if (viewHolder.ivRedFlag.getVisibility() != View.VISIBLE) {
                viewHolder.ivRedFlag.setVisibility(View.VISIBLE);
            }
            viewHolder.tvScore.setTextColor(res.getColor(R.color.red));
        } else {
            if (viewHolder.ivRedFlag.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the flag's space in the layout, which GONE would not.
                viewHolder.ivRedFlag.setVisibility(View.INVISIBLE);
            }
            // The score color is set in both branches for the same recycling reason as the flag.
            viewHolder.tvScore.setTextColor(res.getColor(R.color.color_look_up_evaluation_bonus_text));
        }

        // The role is read from the Identity singleton on each bind, so a role change shows after
        // the next redraw. getCode is called on the current role info without a null check, so a
        // current role must exist whenever rows are bound.
        String role = Identity.getInstance().getCurrentRoleInfo().getCode();
        if (role.equals(Identity.IdentityType.SCHOOL_LEADER.getId()) || role.equals(Identity.IdentityType.PRINCIPAL.getId())) {
            viewHolder.llDetails.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llDetails.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Holds the row's views, found once at inflation and reused through the view's tag.
     */
    private class ViewHolder {
        private TextView    tvTeam;
        private TextView    tvClassMaster;
        private TextView    tvScore;
        private ImageView   ivRedFlag;
        private LinearLayout llDetails;
    }

}
