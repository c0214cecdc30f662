/*
 * Base activity that registers itself with AppManager when created and finishes through it when
 * destroyed. It also paints a common gray background and restores the identity type and current
 * role from saved state. When setSaveInstanceAble(true) has been called, it saves identity, role
 * and the grade and team selections, but reads back only identity and role. Toasts go through a
 * handler created with the activity, so showToast can be called from other threads. Runtime
 * permission requests share one listener field, so a newer request replaces the listener of an
 * earlier one.
 */
package com.aldevik.smartschool.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.tool.AppManager;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class BaseActivity extends FragmentActivity {
    public final static int REQUEST_SUCCESS = 0;
    public final static int REQUEST_FAILURE = -1;
    public static final String SAVE_INSTANCE_IDENTITY = "type";
    public static final String SAVE_INSTANCE_ROLE_INFO = "role_info";
    public static final String SAVE_INSTANCE_GRADE_SELECTION = "grade_selection";
    public static final String SAVE_INSTANCE_TEAM_SELECTION = "team_selection";
    /**
     * This is the runtime subclass's simple name, so logs name the concrete activity.
     */
    protected final String TAG = this.getClass().getSimpleName();
    public final static int BASE_SHOW_MESSAGE = 0x0000;

    private PermissionResultListener prListener;

    protected Context mContext;
    /**
     * False by default, so nothing is saved unless a subclass turns it on.
     */
    private boolean saveInstanceAble = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        this.getWindow().getDecorView()
                .setBackgroundColor(this.getResources().getColor(R.color.gray_common_bg));
        Log.v(TAG, "当前Acitvity:" + this.getClass().getName());
        AppManager.getAppManager().addActivity(this);
        // Each key is null-checked because keys are written only when saving was enabled.
        if (savedInstanceState != null) {
            Identity.IdentityType type = (Identity.IdentityType) savedInstanceState
                    .getSerializable(SAVE_INSTANCE_IDENTITY);
            if (type != null) {
                Identity.getInstance().setIdentity(this, type);
            }

            RoleInfo role = (RoleInfo) savedInstanceState.getSerializable(SAVE_INSTANCE_ROLE_INFO);
            if (role != null) {
                Identity.getInstance().setCurrentRoleInfo(role);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveInstanceAble) {
            outState.putSerializable(SAVE_INSTANCE_ROLE_INFO,
                    Identity.getInstance().getCurrentRoleInfo());
            outState.putSerializable(SAVE_INSTANCE_IDENTITY, Identity.getInstance().getIdentity());
            outState.putInt(SAVE_INSTANCE_GRADE_SELECTION,
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this).getGradeSelection());
            outState.putInt(SAVE_INSTANCE_TEAM_SELECTION,
                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this).getTeamSelection());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    public void setSaveInstanceAble(boolean isAble) {
        this.saveInstanceAble = isAble;
    }

    /**
     * 判断意外情况用户信息是否为空
     */
    public void UserInforIsEmpty() {
        UserInfo userinfo = User.getInstance().getUserInfo();
        // The method returns normally either way, so code after the call still runs after
        // finishing is requested.
        if (userinfo == null) {
            showToast(R.string.null_userinfor);
            AppManager.getAppManager().finishActivity(this);
        }
    }

    public void showToast(String content) {
        // Posting instead of showing directly lets any thread call this; the toast appears when
        // the handler's thread handles the message.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, content));
    }

    public void showToast(int resId) {
        baseHandler.sendMessage(
                baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(resId)));
    }

    @SuppressLint("HandlerLeak")
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BASE_SHOW_MESSAGE:
                    // The message object is expected to be a String here.
                    String content = (String) msg.obj;
                    Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 读取assets中的数据
     *
     * @param fileName
     * @return
     */
    public String getFromAssets(String fileName) {
        // Any read failure returns an empty string.
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            // The bytes are decoded as UTF-8.
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取权限
     */
    protected void requestPermission(@NonNull String[] permissions, int requestCode,
            PermissionResultListener listener) {
        // With an empty array nothing happens: the listener is neither stored nor called.
        if (permissions.length > 0) {
            prListener = listener;
            if (Build.VERSION.SDK_INT >= 23) {
                boolean needToRequest = false;
                // One ungranted permission is enough to request the whole array.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            permission) != PackageManager.PERMISSION_GRANTED) {
                        needToRequest = true;
                        break;
                    }
                }
                if (needToRequest) {
                    // requestPermissions is the framework method from API 23 on, which is why the
                    // version check comes first.
                    requestPermissions(permissions, requestCode);
                } else {
                    // If everything is already granted, the success callback runs at once, without
                    // prompting.
                    if (prListener != null) {
                        prListener.doPermissionResult(requestCode, permissions);
                    }
                }
            } else {
                // Below API 23 permissions are granted at install, so this is reported as success.
                if (prListener != null) {
                    prListener.doPermissionResult(requestCode, permissions);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // An empty result array gets no callback at all.
        if (grantResults.length > 0) {
            boolean result = true;
            for (int grantResult : grantResults) {
                // A single denial makes the whole request count as failed.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    break;
                }
            }
            if (result) {
                if (prListener != null) {
                    prListener.doPermissionResult(requestCode, permissions);
                }
            } else {
                if (prListener != null) {
                    // isShould stays true only if the framework reports a rationale for every
                    // requested permission. One false, such as a permission denied with don't ask
                    // again, makes it false.
                    boolean isShould = true;
                    for (String permission : permissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            isShould = false;
                            break;
                        }
                    }
                    prListener.doShouldShowRequestPermissionRationale(isShould, requestCode,
                            permissions, grantResults);
                }
            }
        }
    }

    /**
     * doPermissionResult means everything was granted; the rationale callback means at least one
     * permission was denied.
     */
    public interface PermissionResultListener {
        public void doPermissionResult(int requestCode, String[] permissions);

        public void doShouldShowRequestPermissionRationale(boolean isShould, int requestCode,
                String[] permissions, int[] grantResults);
    }

}
