/*
 * Wraps the runtime permission flow for one Activity. requestPermission reports an existing grant
 * straight to the listener. Otherwise it shows a rationale dialog whose OK button issues the
 * system request and whose Cancel reports a denial, or it issues the request directly. The
 * system's answer arrives in the Activity's onRequestPermissionsResult, not here.
 * showJumpToDetailsDialog sends the user to the app's settings page, and the optional listener is
 * null-checked on every call.
 */
package com.bellatro.lib.aswkplaylib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bellatro.lib.aswkplaylib.R;

/**
 * 运行时权限检查：已授权回调permissionReqConfirm，否则(必要时先说明原因)向系统申请，
 * 结果由Activity的onRequestPermissionsResult处理
 */
public class CheckPermission {

	private IPermissionDialogListener permissionDialogListener;

	public interface IPermissionDialogListener {
		void permissionReqConfirm(String permission);

		void permissionReqDeny(String permission);
	}

	public void setPermissionDialogListener(IPermissionDialogListener listener) {
		this.permissionDialogListener = listener;
	}

	/**
	 * @param message     需要说明申请原因时显示的文字
	 * @param permission  权限
	 * @param requestCode onRequestPermissionsResult的请求码
	 */
	public void requestPermission(final Activity activity, String message, final String permission, final int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			if (permissionDialogListener != null) {
				permissionDialogListener.permissionReqConfirm(permission);
			}
			return;
		}
		// False when the user has never refused or has chosen not to be asked again; either way
		// the request then goes straight to the system.
		if (shouleShowRequestPersissionDialog(activity, permission)) {
			// Not cancelable, so the dialog ends only through a button: OK leads to a system
			// request, Cancel to a denial callback.
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// requestCode lets the Activity match the result in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (permissionDialogListener != null) {
								permissionDialogListener.permissionReqDeny(permission);
							}
						}
					})
					.show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		}
	}

	/**
	 * 是否应向用户说明申请原因(用户拒绝过但未选"不再询问")
	 */
	public boolean shouleShowRequestPersissionDialog(Activity activity, String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * 用户选了"不再询问"：提示去应用详情页打开权限，取消则按拒绝处理
	 */
	public void showJumpToDetailsDialog(final Activity activity, final String permission) {
		// The permission name is passed as the format argument of the string resource.
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.wk_play_lib_permission_to_settings, permission))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's details page in system settings; nothing here reports
						// the outcome, so the caller must check the grant again afterwards.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (permissionDialogListener != null) {
							permissionDialogListener.permissionReqDeny(permission);
						}
					}
				})
				.show();
	}
}
