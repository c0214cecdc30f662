/*
 * Shows a class's course table and its change-class notices as pages of a ViewPager, and lets the
 * user choose which class they belong to. onCreate reads the starting page from the launching
 * Intent and works out a team id. For parents that id comes from the selected child; for everyone
 * else it comes from the grade and team selected in the Class singleton. The id is then handed to
 * CourseTablePageAdapter. Tapping the one visible condition tab opens either a child list or a
 * grade/team picker, and a confirmed choice rewrites the tab label and pushes the new team name
 * and id into the adapter. The grade/team picker keeps the last confirmed indices so that closing
 * it without picking a team rolls the grade back, and a successful return from the notice editor
 * makes the adapter's notice page request again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.CourseTablePageAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the title and tab views, as wave-click listener for the hidden back
 * view, and as page-change listener, which is registered through the indicator.
 */
public class CourseTableAcitivty extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener, ViewPager.OnPageChangeListener {

    private LayoutInflater inflater;
    private WaveView backButton;
    private ImageButton ivTitleLeft;
    private TextView titleText;
    private ImageButton addBtn;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private SelectStringPopupWindow selectChildrenPop;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private View pageSelectContrainer; // 课程表与调课的切换容器
    private TextView courseTableBtn; // 课程表的按钮
    private TextView changeClassBtn; // 调课通知的按钮
    private UnderlinePageIndicator mIndicator; // 课程表与调课的指示器
    private ViewPager mPager; // 课程表与调课的ViewPager
    private CourseTablePageAdapter pageAdapter; // 课程表与调课的ViewPager的适配器
    /**
     * Page opened first, read from the "pageIndex" extra and 0 when the extra is absent.
     */
    private int pageIndex; // 页数下标
    /**
     * Team shown by the pager pages and sent to the notice editor; a confirmed child or grade/team
     * choice replaces it.
     */
    private String teamId; // 班级id

    /**
     * Filled only for parents; for other identities it stays an empty list that still backs the
     * children popup.
     */
    private ArrayList<String> childNames;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * Index into childNames; it starts at Java's default 0, so a parent first sees the first
     * child.
     */
    private int childSelection;
    private int gradeSelection;
    private int teamSelection;
    /**
     * Last grade and team confirmed by tapping a team; the grade/team dismiss listener copies
     * these back into gradeSelection and teamSelection.
     */
    private int preGradeSelection;
    private int preTeamSelection;

    /**
     * Set when a grade is tapped so the next team tap is accepted even at the same index as
     * before, because that index now points into the new grade's team list.
     */
    private boolean isGradeChanged = false;
    /**
     * Condition tab whose popup is open, 1 to 4, or -1 when none; both dismiss listeners use it to
     * clear that tab's selected state.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        this.setContentView(R.layout.course_table_layout);

        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        backButton = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);

        addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
        addBtn.setImageResource(R.drawable.selector_small_add);

        addBtn.setVisibility(View.VISIBLE);
        // Going back is handled by the ivTitleLeft image button, so the wave view stays hidden.
        backButton.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // 只有班主任能修改课程表
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER){
        	addBtn.setVisibility(View.VISIBLE);
        }else{
        	addBtn.setVisibility(View.GONE);
        }

        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);

        // Only the first condition tab is shown and given a click listener; what its popup offers
        // depends on the identity.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        rlTab1.setOnClickListener(this);

        pageSelectContrainer = findViewById(R.id.page_select_contrainer);
        courseTableBtn = (TextView) findViewById(R.id.course_table_btn);
        changeClassBtn = (TextView) findViewById(R.id.change_class_notice_btn);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        // 只有班主任和家长能进行翻页的课程表与调课的切换
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER || Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            pageSelectContrainer.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);
            courseTableBtn.setOnClickListener(this);
            changeClassBtn.setOnClickListener(this);
        } else {
            pageSelectContrainer.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }

        titleText.setText(getResources().getString(R.string.course_table_title));

        // 初始化班级数据
        Class classObj = Class.getInstance(this);
        // Starting team for non-parents; the parent branch below replaces it with the selected
        // child's team.
        teamId = classObj.getCurrentTeamId();

        backButton.setWaveClickListener(this);
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();

        childNames = new ArrayList<String>();
        String teamName = "";
        
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
            childNames = Children.getInstance().getChildNamesList();
            if (childNames == null || childNames.isEmpty()) {
                tvTab1.setText(R.string.child_name_useless);
            } else {
                // childSelection is still 0 here, so this is the first child's name.
                tvTab1.setText(childNames.get(childSelection));
            }

            // The + "" turns whatever getChildTeamId returns into the String form that teamId
            // keeps.
            teamId = Children.getInstance().getChildTeamId(childSelection) + "";
        } else { // 教师
            // Needs gradeNames and teamNames to be non-null and to contain gradeSelection and
            // teamSelection; the label is grade name, grade tag, team name and class tag joined.
            // For parents teamName stays "" and that empty name goes to the adapter.
            teamName += gradeNames.get(gradeSelection);
            teamName += getResources().getString(R.string.grade_tag);
            teamName += teamNames.get(teamSelection);
            teamName += getResources().getString(R.string.class_tag);
            tvTab1.setText(teamName);
        }

        pageAdapter = new CourseTablePageAdapter(getSupportFragmentManager(), teamId);
        pageAdapter.setTeamName(teamName);
        // Keeps one page on each side of the current page alive while swiping.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(pageAdapter);
        mPager.setCurrentItem(pageIndex);
        mIndicator.setFades(false);
        // The page-change listener goes on the indicator bound to mPager, so onPageSelected is
        // reached through the indicator.
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);

        // 初始化PopupWindow
        initSelectChildrenPop(childNames);
        initSelectGradeTeamPop(gradeNames, teamNames);
    }

    @Override
    public void onClick(View v) {
        // The two page buttons only move the pager, to 0 for the course table and 1 for the
        // notices; their colours change in onPageSelected.
        switch (v.getId()) {
            case R.id.course_table_btn: {
                mPager.setCurrentItem(0);
            }
                break;
            case R.id.change_class_notice_btn: {
                mPager.setCurrentItem(1);
            }
                break;
            // 选择子女或年级班级
            case R.id.rlTab1:
                // Marks the tab and records it in currentTab so the popup's dismiss listener can
                // unmark it; the popup opens anchored below the condition bar.
                rlTab1.setSelected(true);
                currentTab = 1;
                if (Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT) {
                    selectChildrenPop.showAsDropDown(llCondition);
                } else {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            
            // Only reachable for head teachers, since addBtn is hidden for other identities;
            // request code 1000 is the one onActivityResult checks.
            case R.id.ivTitleRight: {
                    Intent intent = new Intent(mContext, ChangeClassEditActivity.class);
                    intent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE);
                    intent.putExtra(ChangeClassEditActivity.TEAM_TAG, teamId);
                    startActivityForResult(intent, 1000);
                }
                break;
            
            default:
                break;
        }
    }

    /**
     * 初始化选择孩子的popWindow
     */
    public void initSelectChildrenPop(final List<String> childNames) {
        selectChildrenPop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the child already shown just closes the list.
                if (childSelection == position) {
                    selectChildrenPop.dismiss();
                    return;
                }

                childSelection = position;
                // The label and adapter change only for an index inside the list; childSelection
                // is updated and the popup closes either way.
                if (childNames != null && !childNames.isEmpty() && childSelection >= 0 && childSelection < childNames.size()) {
                    String text = "";
                    text += childNames.get(childSelection);

                    tvTab1.setText(text);
                    teamId = Children.getInstance().getChildTeamId(childSelection) + "";
                    // Adapter errors are only logged, so after a failure the tab can already show
                    // the new child.
                    if (pageAdapter != null) {
                        try {
                            pageAdapter.setTeamName(text);
                            pageAdapter.setTeamId(teamId, mPager.getCurrentItem());
                        } catch (Exception e) {
                            Log.e("request server error", e.toString());
                        }
                    }

                }

                selectChildrenPop.dismiss();
            }
        });

        selectChildrenPop.setTitle("选择孩子");
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the selected state of whichever tab opened the popup, then marks no tab
                // open.
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                }
                currentTab = -1;
            }
        });
        // The same list is read by the click listener above, so indexes tapped here match
        // childNames.
        selectChildrenPop.setData(childNames);
    }

    /**
     * 初始化选择年级班级的popWindow
     *
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // With either list null no picker is built and selectGradeTeamPop stays null.
        if (grades == null || teams == null) {
            return;
        }

        selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new grade does not close the picker: its teams are loaded, team 0 is
                // highlighted, and the picker waits for a team tap.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                }

                isGradeChanged = true;
                gradeSelection = position;

                Class classObj = Class.getInstance(CourseTableAcitivty.this);
                String gradeId = classObj.getGradeId(gradeSelection);
                teamNames = classObj.getTeamNames(gradeId);
                teamSelection = 0;
                selectGradeTeamPop.setTeams(teamNames);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: grade 0, team 2 confirmed; tapping grade 1 sets isGradeChanged and team
                // 0, so tapping team 0 still gets past this check instead of closing.
                if (!isGradeChanged && teamSelection == position) {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                isGradeChanged = false;
                teamSelection = position;
                // A team tap is what commits the choice, so the rollback values are moved up to it
                // here.
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;

                // Label, team id and adapter change only when both indices are inside their lists.
                if (!gradeNames.isEmpty() && !teamNames.isEmpty() && gradeSelection >= 0 && gradeSelection < gradeNames.size() && teamSelection >= 0
                        && teamSelection < teamNames.size()) {
                    String text = "";
                    text += gradeNames.get(gradeSelection);
                    text += getResources().getString(R.string.grade_tag);
                    text += teamNames.get(teamSelection);
                    text += getResources().getString(R.string.class_tag);

                    tvTab1.setText(text);

                    Class classObject = Class.getInstance(CourseTableAcitivty.this);
                    // The team id is looked up from the team index within the selected grade's id.
                    teamId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                    if (pageAdapter != null) {
                        try {
                            pageAdapter.setTeamName(text);
                            pageAdapter.setTeamId(teamId, mPager.getCurrentItem());
                        } catch (Exception e) {
                            Log.e("request server error", e.toString());
                        }
                    }

                }
                selectGradeTeamPop.dismiss();
            }
        });

        // The popup starts highlighting the loaded gradeSelection and teamSelection, and pre*
        // start from the same values so the dismiss listener keeps them.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Same tab clean-up as in the children popup.
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                }
                currentTab = -1;

                // Example: grade 0, team 2 confirmed, then grade 1 tapped and the picker closed; 1
                // differs from 0, so grade 0's teams are reloaded and the selection goes back to 0
                // and 2. After a confirmed team the pre values equal the current ones and nothing
                // changes.
                if (gradeSelection != preGradeSelection) {
                    Class classObj = Class.getInstance(CourseTableAcitivty.this);
                    teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the editor started with code 1000 returns RESULT_OK, then asks the
        // adapter's ccf to request from the server again.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            pageAdapter.ccf.setNeedRequest(true);
            pageAdapter.ccf.requestServer();
        }
    }

    /**
     * No action needed while the page is dragging; only the settled page is handled.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Darkens the button of the selected page and greys the other; positions other than 0 and
        // 1 leave the colours as they are.
        switch (position) {
            case 0: {
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_1f1f1f));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            }
                break;
            case 1: {
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_1f1f1f));
            }
                break;
            default:
                break;
        }
    }

    /**
     * Required by the listener interface; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
