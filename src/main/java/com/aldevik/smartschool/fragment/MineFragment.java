/*
 * Personal-centre screen: a header image sized to the screen width, the avatar block pulled up
 * over its lower edge, name and role text, links to personal info, contacts and settings, and a
 * list of the user's roles. Tapping a different role applies it at once to Identity, UserInfo and
 * BaseData, then asks the RoleChangeListener to confirm, saying whether the school changed. The
 * host then calls roleChangeSuccess to keep that role as the fallback, or roleChangeFailed to
 * restore the previous one. setRoleChangeListener must be called before any tap, because the click
 * handler uses the listener without a null check.
 */
package com.aldevik.smartschool.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.activity.mine.PersonalInfoActivity;
import com.aldevik.smartschool.activity.mine.SettingActivity;
import com.aldevik.smartschool.adapter.RoleListViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollListView;
import com.aldevik.smartschool.view.WaveView;
import com.bellatro.lib.aswkrecordlib.BaseData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 用户个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        WaveView.WaveClickListener {
    private static final String TAG = "MineFragment";
    private Context mContext;
    private ImageView ivTitleBackground; // 标题栏的背景图片
    private LinearLayout llUserHead; // 用户的个人信息，包括头像，角色，
    private ImageView ivUserHead; // 用户头像（头像占满整个区域）
    private TextView tvUserName; // 用户姓名
    private TextView tvRole; // 角色
    private TextView tvSetting; // 设置
    private TextView tvContacts; // 通讯录
    private LinearLayout btnPersonalAlbum; // 进入个人相册
    private LinearLayout llUserInfo; // 进入个人信息
    private ImageView ivAlbum1, ivAlbum2, ivAlbum3; // 个人相册的缩略图
    private RoleChangeListener listener;
    private NoScrollListView listView;


    /**
     * The last confirmed role, which roleChangeFailed restores. It is static, so every instance
     * shares it, and it is cleared when any instance is destroyed.
     */
    private static RoleInfo oldRole;

    private CMProgressDialog waitingDialog;
    private RoleListViewAdapter adapter;
    private ArrayList<RoleInfo> roleList;
    /**
     * -1 means no row chosen yet. initUi searches for the current role only while the value is -1,
     * so a choice made earlier survives when this instance rebuilds its view.
     */
    private int selectedIndex = -1;
    /**
     * The row of oldRole, restored into selectedIndex when a switch fails.
     */
    private int oldSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        getResources();
        ivTitleBackground = (ImageView) view.findViewById(R.id.ivTitleBackground);
        llUserHead = (LinearLayout) view.findViewById(R.id.llUserHead);
        int screenWidth = Tool.getWindowWidth(getActivity());
        ViewGroup.LayoutParams lp = ivTitleBackground.getLayoutParams();
        lp.width = screenWidth;
        // The header's height follows the 1080x383 proportions. For example, a 720 px wide screen
        // gives 383 / 1080 * 720 = 255 px.
        float imgW = 1080;
        float imgH = 383;
        lp.height = (int) (imgH / imgW * screenWidth);
        ivTitleBackground.setLayoutParams(lp);
        // With UNSPECIFIED specs the block is measured at its natural size, because it has not
        // been laid out yet and its real width would read 0.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        llUserHead.measure(w, h);
        int width = llUserHead.getMeasuredWidth();
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) llUserHead
                .getLayoutParams();
        // The top margin puts the block's top half its width above the header's bottom. For
        // example, a 255 px header and a 200 px wide block give 255 - 100 = 155. The other margins
        // read getLeft, getRight and getBottom, which are still 0 before the first layout.
        llp.setMargins(llUserHead.getLeft(),
                (int) ((imgH / imgW * screenWidth) - (width / 2)),
                llUserHead.getRight(), llUserHead.getBottom());
        llUserHead.setLayoutParams(llp);
        // Must run after onAttach, since initUi passes mContext to the adapter.
        initUi(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mContext is already set when initUi and the click
        // handlers use it.
        mContext = activity;
    }

    public void initUi(View view) {
        listView = (NoScrollListView) view.findViewById(R.id.listView);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvRole = (TextView) view.findViewById(R.id.tvRole);
        tvSetting = (TextView) view.findViewById(R.id.tvSetting);
        tvContacts = (TextView) view.findViewById(R.id.tvContacts);
        btnPersonalAlbum = (LinearLayout) view
                .findViewById(R.id.btnPersonalAlbum);
        llUserInfo = (LinearLayout) view.findViewById(R.id.llUserInfo);
        ivUserHead = (ImageView) view.findViewById(R.id.ivUserHead);
        ivAlbum1 = (ImageView) view.findViewById(R.id.ivAlbum1);
        ivAlbum2 = (ImageView) view.findViewById(R.id.ivAlbum2);
        ivAlbum3 = (ImageView) view.findViewById(R.id.ivAlbum3);
        llUserInfo.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        btnPersonalAlbum.setOnClickListener(this);
        tvContacts.setOnClickListener(this);

        // Copies the roles into a list owned by this fragment, so adapter positions and
        // selectedIndex refer to the same entries.
        roleList = new ArrayList<RoleInfo>();
        roleList.addAll(User.getInstance().getUserInfo().getRoleCodes());
        adapter = new RoleListViewAdapter(mContext, roleList);
        listView.setAdapter(adapter);
        // The match uses ==, so Identity's current role must be the same object as one of the
        // user's role codes; only then is selectedIndex set before it is read below.
        if(selectedIndex == -1){
            RoleInfo curRoleInfo = Identity.getInstance().getCurrentRoleInfo();
            for(int i=0;i<roleList.size();i++){
                if(roleList.get(i) == curRoleInfo){
                    selectedIndex = i;
                    break;
                }
            }
        }
        adapter.setSelectedIndex(selectedIndex);
        // Keeps the starting selection as the fallback for a failed switch.
        oldSelectedIndex = selectedIndex;
        oldRole = roleList.get(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing.
                if(selectedIndex != position){
                    RoleInfo selectRole = roleList.get(position);
                    // The school is read before the switch so it can be compared with the new
                    // role's school afterwards.
                    int schoolId = Identity.getInstance().getCurrentRoleInfo().getSchoolId();
                    selectedIndex = position;
                    // The switch is applied before the host confirms it. roleChangeFailed undoes
                    // it from oldRole. The adapter highlight is not moved here; roleChangeSuccess
                    // moves it.
                    Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(selectRole));
                    Identity.getInstance().setCurrentRoleInfo(roleList.get(selectedIndex));
                    // Parent roles leave the user's stored school and BaseData's school as they
                    // were; any other role copies its school into both.
                    if(!roleList.get(selectedIndex).getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())){
                        UserInfo userInfo = User.getInstance().getUserInfo();
                        userInfo.setSchoolId(String.valueOf(roleList.get(selectedIndex).getSchoolId()));
                        userInfo.setSchoolName(roleList.get(selectedIndex).getSchoolName());
                        userInfo.updateAll();
                        BaseData.getInstance().setCurrentSchoolId(String.valueOf(roleList.get(selectedIndex).getSchoolId()));
                    }
                    // For example, moving from a role at school 3 to one at school 5 passes true,
                    // and another role at school 3 passes false.
                    if(selectRole.getSchoolId() != schoolId){
                        listener.roleChange(MineFragment.this,true);
                    }else {
                        listener.roleChange(MineFragment.this,false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 个人信息
        getResources();

        UserInfo userInfo = User.getInstance().getUserInfo();
        tvUserName.setText(User.getInstance().getUserInfo().getName());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:" + "  " + Identity.getInstance());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:" + "  " + Identity.getInstance().getIdentity());
        Log.e(TAG, getClass().getSimpleName() + "_Identity:" + "  " + Identity.getInstance().getIdentity().getName());
        // getName returns a resource id, and -1 means the identity has no name, so a fixed label
        // is shown instead.
        if (Identity.getInstance().getIdentity().getName() != -1) {
            tvRole.setText(Identity.getInstance().getIdentity().getName());
        } else {
            tvRole.setText("无身份标识");
            Log.e(TAG, getClass().getSimpleName() + "  " + "Lines-243" + "  " + "Identity:" + " " + "无身份标识");
        }

        int imgResId;
        // Picks a default avatar by sex, shown by the image loader for the icon URL; an unknown
        // sex falls back to the generic head.
        if (Member.Sex.MAN.equals(User.getInstance().getUserInfo().getSex())) {
            imgResId = R.drawable.ic_user_default_head_male;
        } else if (Member.Sex.WOMAN.equals(User.getInstance().getUserInfo().getSex())) {
            imgResId = R.drawable.ic_user_default_head_female;
        } else {
            imgResId = R.drawable.head_image_default;
        }
        String url = User.getInstance().getLoginInfo().getIconUrl();
        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, imgResId);
        // Redraws the role rows on each resume so they show the current adapter data.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 根据文件路径(assets下的路径)获取图片
     *
     * @param fileName
     * @return
     */
    private Bitmap getBitmapFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserInfo:
                startActivity(new Intent(mContext, PersonalInfoActivity.class));
                break;
            case R.id.tvContacts:
                startActivity(new Intent(mContext, ContactActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static snapshot keeps a later instance from restoring a role that belonged
        // to this one.
        oldRole = null;
        oldSelectedIndex = -1;
        if (waitingDialog != null && waitingDialog.isShowing()){
            waitingDialog.dismiss();
        }
    }

    public void roleChangeSuccess(){
        // Commits the tapped role: it moves the list highlight and makes that role the new
        // fallback. Nothing happens when no row has been chosen.
        if(selectedIndex != -1){
            adapter.setSelectedIndex(selectedIndex);
            oldSelectedIndex = selectedIndex;
            oldRole = roleList.get(selectedIndex);
        }
    }

    /**
     * Restores the selected index, the identity type, the current role and its school from the
     * last confirmed snapshot.
     */
    public void roleChangeFailed(String msg){
        // The highlight was never moved, so only selectedIndex needs resetting. oldRole must be
        // non-null, so this cannot follow onDestroy.
        selectedIndex = oldSelectedIndex;
        Identity.getInstance().setIdentity(mContext, Identity.getInstance().getIdentityTypeWithRoleInfo(oldRole));
        Identity.getInstance().setCurrentRoleInfo(oldRole);
        // Applies the same parent-role rule as the click handler, so the school values go back to
        // the old role's school.
        if(!oldRole.getCode().equalsIgnoreCase(Identity.IdentityType.PARENT.getId())){
            UserInfo userInfo = User.getInstance().getUserInfo();
            userInfo.setSchoolId(String.valueOf(oldRole.getSchoolId()));
            userInfo.setSchoolName(oldRole.getSchoolName());
            userInfo.updateAll();
            BaseData.getInstance().setCurrentSchoolId(String.valueOf(oldRole.getSchoolId()));
        }
        // Shows a fixed resource message to the user.
        Toast.makeText(mContext,R.string.switch_role_failed,Toast.LENGTH_SHORT).show();
    }

    /**
     * isSelectSchool is true only when the chosen role's school id differs from the school that
     * was current before the tap.
     */
    public interface RoleChangeListener{
        void roleChange(MineFragment fragment, boolean isSelectSchool);
    }

    /**
     * Call this before the user can tap a role; the click handler calls the listener without a
     * null check.
     */
    public void setRoleChangeListener(RoleChangeListener listener){
        this.listener = listener;
    }

}
