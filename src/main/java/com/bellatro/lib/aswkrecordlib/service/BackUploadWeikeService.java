/*
 * Uploads one recorded lesson in the background. onHandleIntent reads a file name from the
 * "fileName" extra, loads the matching SaveFile row through MySQLiteMannager, and passes it to
 * uploadFile. uploadFile finds the zip under Constants.zipFileDir and pulls a scaled thumbnail out
 * of it. It renames that thumbnail after the publish date and posts the zip, thumbnail, length,
 * title and user id in one multipart request. On a JSON object reply, the lesson's row gets its
 * upload date and the thumbnail file is removed. As an IntentService, it queues intents and
 * handles them one at a time on a worker thread.
 */
package com.bellatro.lib.aswkrecordlib.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.database.DBManager;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class BackUploadWeikeService extends IntentService {

    private final static String TAG = "BackUploadWeikeService";

    /**
     * Kept as a field so the upload callbacks can delete the thumbnail once the post
     * returns.
     */
    private File renameFile;

    public BackUploadWeikeService() {
        super("BackUploadWeikeService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "#############onStart#############");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "#############onHandleIntent#############");

        // The caller must put the stored file name under the "fileName" extra, because it is the
        // key used for the database lookup below.
        String filename = intent.getStringExtra("fileName");

        SaveFile saveFile = MySQLiteMannager.getInstance().getFileInfo(filename);

        uploadFile(saveFile);
    }

    private void uploadFile(final SaveFile saveFile) {
        final int weikeID = saveFile.getId();
        final String filename = saveFile.getFileName();

        // The directory and name are joined by plain string concatenation, so Constants.zipFileDir
        // has to end with a path separator itself.
        String filePath = Constants.zipFileDir + filename;

        final File zipFile = new File(filePath);

        if (zipFile.exists()) {

            System.out.println("zipFile-->" + zipFile.getAbsolutePath());

            zipFile.getAbsolutePath();

            // When no thumbnail comes back, the request is never sent and nothing is reported,
            // unlike the missing-zip branch below.
            File file = ScaleBitmapUtil.readScaleBitmapFileFromZip(this, filePath);
            if (file != null && file.exists()) {
                // The new name comes from DateFormatUtil applied to the publish date, and the file
                // stays in the same zip directory.
                renameFile = new File(Constants.zipFileDir + DateFormatUtil.getFormatImgName(saveFile.getPublishDate()));
                file.renameTo(renameFile);
                try {
                    RequestParams params = new RequestParams();
                    // RequestParams.put with a File throws FileNotFoundException when the file is
                    // missing, which is what the surrounding try catches.
                    params.put("microFile", zipFile);
                    params.put("thumbFile", renameFile);
                    // The lesson length is sent as text, and appending "" turns the value into its
                    // string form, e.g. 125 becomes "125".
                    params.put("lessonLength", saveFile.getTimeSpace() + "");
                    params.put("title", saveFile.getTitle());
                    params.put("userId", BaseData.getInstance().getCurrentUserId());
                    // The post is synchronous: the callbacks run before uploadFile returns, so the
                    // service does not stop while the upload is under way.
                    SyncHttpClient client = new SyncHttpClient();
                    // 30 * 1000 is in milliseconds, giving a 30-second timeout.
                    client.setTimeout(30 * 1000);
                    client.post(BackUploadWeikeService.this, ConstantsUrl.getInstance().getWKX_VIDEO_UPLOAD(), params, new JsonHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.d(TAG, "errorNo=" + errorResponse + " strMsg=" + statusCode + " throwable" + throwable.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // In this overload, a plain-text reply of "success" with status 200
                            // still counts as a finished upload. The thumbnail is deleted, but the
                            // database row is not updated in this branch.
                            if ("success".equals(responseString) && statusCode == 200) {
                                renameFile.delete();
                            }
                            Log.d(TAG, "errorNo=" + responseString + " strMsg=" + statusCode + " throwable" + throwable.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            // 上传完成，更新数据库中该项数据的更新时间
                            DBManager dbManager = DBManager.getInstance(getApplication());

                            // Records the upload against this lesson's id and file name. It runs
                            // before the deletion, so the row is updated even if deleting the
                            // thumbnail fails.
                            dbManager.insertDate(weikeID, filename);

                            try {

                                //上传成功后删除本地文件
                                renameFile.delete();

                            } catch (Exception e) {

                                Log.d(TAG, e.getMessage());

                            }
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                        }
                    });
                } catch (FileNotFoundException e) {
                    // A missing file only prints the stack trace, after which the service returns
                    // and the intent is finished.
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "文件不存在,上传失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "############# onDestroy#############");
        super.onDestroy();
    }
}
