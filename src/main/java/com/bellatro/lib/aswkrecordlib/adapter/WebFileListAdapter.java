/*
 * Shows a list of WeiKeModel items in an Android list, each row with title, date, thumbnail and
 * buttons to download or play and to delete. The download-or-play button looks up a SQLite record
 * keyed by the file name taken from the item's URL. If a record exists it opens WKPlayActivity on
 * the local path; otherwise it downloads the URL into Constants.zipFileDir with FinalHttp, drives
 * the row's progress bar and adds a database record on success. The delete button asks for
 * confirmation, posts the item's id to the server and, on success, removes the item from the
 * adapter. mWeiKeModels and li_fileName are parallel lists indexed by list position, so they must
 * always change together.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.ScaleBitmapUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WebFileListAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference and not copied, so removals here also change the caller's
     * list.
     */
    private List<WeiKeModel> mWeiKeModels;
    private Activity mActivity;
    private FinalBitmap fb;
    private Bitmap loaddingBitmap;
    /**
     * File name for each item at the same index as mWeiKeModels, computed once in the constructor;
     * removeItem deletes from both lists to keep the indexes aligned.
     */
    private List<String> li_fileName;

    public WebFileListAdapter(List<WeiKeModel> weiKeModels, Activity activity) {
        super();
        mWeiKeModels = weiKeModels;
        mActivity = activity;
        fb = FinalBitmap.create(mActivity);
        // The placeholder bitmap is decoded once at the thumbnail's width for both sides, so every
        // row reuses one scaled image instead of decoding the drawable per row.
        int imgWidth = (int) mActivity.getResources().getDimension(
                R.dimen.wk_fileitem_img_width);
        loaddingBitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
                mActivity, R.drawable.default_img, imgWidth, imgWidth);
        li_fileName = new ArrayList<String>();
        // getHttpUrl is trimmed before use, so a null URL on any model would throw here and the
        // adapter would not be built.
        for (WeiKeModel weikeModel : weiKeModels) {
            String fileName = getFileNameFromUrl(weikeModel.getHttpUrl().trim());
            li_fileName.add(fileName);
        }
    }

    @Override
    public int getCount() {
        return mWeiKeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mWeiKeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        if (mWeiKeModels.size() > 0) {
            final Holder holder;
            // Reused rows keep their Holder in the view tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView != null) {
                view = convertView;
                holder = (Holder) convertView.getTag();
            } else {
                view = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_web_fileinfo, null);
                holder = new Holder();
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tv_fileSize = (TextView) view
                        .findViewById(R.id.tv_fileSize);
                holder.iv_downloadOrPlay = (ImageView) view
                        .findViewById(R.id.iv_downloadOrPlay);
                holder.iv_scaleImg = (ImageView) view
                        .findViewById(R.id.iv_scale_img);
                holder.iv_delect = (ImageView) view.findViewById(R.id.iv_delect);
                holder.stub_progress = (RelativeLayout) view.findViewById(R.id.stub_progress);
                holder.progress_download = (ProgressBar) view.findViewById(R.id.progress_download);
                holder.tv_download_complete = (TextView) view.findViewById(R.id.tv_download_complete);
                view.setTag(holder);
            }

            // Downloaded state comes from the database record, not from checking the file on disk,
            // so the play icon and completion label follow the record.
            if (fileIsExisit(position)) {
                holder.tv_title.setText(mWeiKeModels.get(position).getTitle());
                holder.iv_downloadOrPlay.setImageResource(R.drawable.icon_play);
                setViewWhenDownloaded(holder);
            } else {
                holder.tv_title.setText(mWeiKeModels.get(position).getTitle());
                holder.iv_downloadOrPlay
                        .setImageResource(R.drawable.download_icon);
                // These views are hidden only when they were found in the layout; a recycled row
                // may still show the completion label or progress from another item, and this
                // resets it.
                if (holder.tv_download_complete != null) {
                    holder.tv_download_complete.setVisibility(View.GONE);
                }
                if (holder.stub_progress != null) {
                    holder.stub_progress.setVisibility(View.GONE);
                }
            }

            // The listeners below are re-attached on every getView call, so they capture the
            // current position and file name even when the row view is recycled.
            final String fileName = li_fileName.get(position);
            final Holder finalHolder = holder;
            holder.iv_downloadOrPlay
                    .setOnClickListener(new View.OnClickListener() {

                        // Kept per listener instance, so a second click on the same row while a
                        // download is running shows a warning instead of starting another one;
                        // onFailure clears it so the user can retry.
                        private boolean hasDownLoad = false;

                        @Override
                        public void onClick(View v) {
                            // getFileNameFromUrl yields an empty name for URLs ending in "/", "."
                            // or "..", and such items cannot be downloaded or played.
                            if (fileName.equals("")) {
                                Toast.makeText(mActivity, "找不到文件路径", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (fileIsExisit(position)) {
                                Intent intent = new Intent(mActivity, WKPlayActivity.class);
                                intent.putExtra("path", getExistFilePath(position));
                                mActivity.startActivity(intent);
                            } else {
                                // The target path is Constants.zipFileDir plus the derived name,
                                // the same path getExistFilePath later hands to the player.
                                final File targetFile = new File(Constants.zipFileDir + fileName);
                                if (fileIsExisit(position)) {
                                    Toast.makeText(mActivity, "该文件已存在本地，请删除重试", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (hasDownLoad) {
                                        Toast.makeText(mActivity, "请不要重复下载", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A leftover file with no database record, for example
                                        // from an earlier failed download, is deleted so the new
                                        // download starts from an empty file.
                                        if (targetFile.exists()) {
                                            targetFile.delete();
                                        }
                                        hasDownLoad = true;
                                        FinalHttp fHttp = new FinalHttp();
                                        // FinalHttp reports back through these callbacks; they use
                                        // finalHolder, so they update whatever row that holder
                                        // currently shows.
                                        fHttp.download(getZipUrl(position), Constants.zipFileDir + fileName, new AjaxCallBack<File>() {
                                            @Override
                                            public void onStart() {
                                                try {
                                                    File dirFile = new File(Constants.recordTempDir);
                                                    if (!dirFile.exists()) {
                                                        dirFile.mkdirs();
                                                    }
                                                    finalHolder.stub_progress.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                try {
                                                    WeiKeModel weikeModel = mWeiKeModels.get(position);
                                                    // The record stores the title, directory, a date
                                                    // built from the file name, the file name, play
                                                    // length, id and md5; fileIsExisit finds it by file
                                                    // name, which switches the row to play mode.
                                                    MySQLiteMannager.getInstance().addItem(weikeModel.getTitle(), "0", Constants.zipFileDir, DateFormatUtil.getDateByFileName(fileName), fileName, weikeModel.getPlayLength(), weikeModel.getId(), weikeModel.getMd5());
                                                    Toast.makeText(mActivity, "下载成功，请到文件列表查看", Toast.LENGTH_SHORT).show();
                                                    setViewWhenDownloaded(finalHolder);
                                                    finalHolder.iv_downloadOrPlay.setImageResource(R.drawable.icon_play);
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onLoading(long count, long current) {
                                                // Percent done, for example current 500 of count
                                                // 2000 gives 25; with count 0 the float division
                                                // gives infinity, or NaN if current is also 0, which
                                                // the int cast turns into Integer.MAX_VALUE or 0.
                                                int progress = (int) ((current * 100f) / count);
                                                if (finalHolder.progress_download != null) {
                                                    finalHolder.progress_download.setProgress(progress);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                // The partial file is deleted and the flag cleared,
                                                // so the next click takes the download path again.
                                                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                                                targetFile.delete();
                                                finalHolder.stub_progress.setVisibility(View.GONE);
                                                hasDownLoad = false;
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    });
            holder.tv_date.setText(mWeiKeModels.get(position).getCreateDate());
            // Deletion needs a derived file name because the database update on success is keyed
            // by it.
            holder.iv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileName.equals("")) {
                        Toast.makeText(mActivity, "找不到文件路径", Toast.LENGTH_SHORT).show();
                    } else {
                        isReallyDelete(fileName, position);
                    }
                }
            });

            // The placeholder is used as both the loading and the failure image for the thumbnail.
            fb.display(holder.iv_scaleImg, getImgUrl(position), loaddingBitmap, loaddingBitmap);
        }
        return view;
    }

    /**
     * Shows a yes/no dialog; "no" only closes it, and "yes" sends the server delete request.
     */
    private void isReallyDelete(final String fileName, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("请确认是否删除？");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item's id is posted as mediaId to the address from ConstantsUrl; nothing
                // changes locally until the server answers.
                FinalHttp finalHttp = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("mediaId", mWeiKeModels.get(position).getId());
                finalHttp.post(ConstantsUrl.getInstance().getFINAL_IP(), params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // check the local copy before the item is removed from the list
                        boolean existsLocally = fileIsExisit(position);
                        removeItem(position);
                        Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                        // Only items that had a local database record get the row update, which
                        // writes an empty UUID value for that file name rather than removing the
                        // row.
                        if (existsLocally) {
                            ContentValues value = new ContentValues();
                            value.put("UUID", "");
                            MySQLiteMannager.getInstance().update(fileName, value);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Toast.makeText(mActivity, "删除失败" + strMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static String getFileNameFromUrl(String httpUrl) {
        String name = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
        if (name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }

    /**
     * Any exception, such as a position out of range or a null URL, is swallowed and reported as
     * not existing.
     */
    private boolean fileIsExisit(int position) {
        boolean isExist = false;
        try {
            String httpUrl = mWeiKeModels.get(position).getHttpUrl().trim();
            // Derives the name the same way as getFileNameFromUrl but without the "." and ".."
            // check, so the lookup key can differ from li_fileName for those URLs.
            String fileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
            if (MySQLiteMannager.getInstance().getFileInfo(fileName) != null) {
                isExist = true;
            }
        } catch (Exception e) {
        }
        return isExist;
    }

    /**
     * Builds the same zipFileDir path used as the download target, or returns an empty path if the
     * item cannot be read.
     */
    private String getExistFilePath(int position) {
        String path = "";
        try {
            String httpUrl = mWeiKeModels.get(position).getHttpUrl().trim();
            String fileName = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
            path = Constants.zipFileDir + fileName;
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Caches the row's child views; a view missing from the layout is stored as null, which the
     * null checks in getView allow for.
     */
    private class Holder {
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_fileSize;
        private ImageView iv_downloadOrPlay;
        private ImageView iv_scaleImg;
        private ImageView iv_delect;
        private RelativeLayout stub_progress;
        private ProgressBar progress_download;
        private TextView tv_download_complete;
    }

    /**
     * Shows the completion label and hides the progress area; an exception, such as one from a
     * view missing from the layout, is ignored.
     */
    private void setViewWhenDownloaded(Holder holder) {
        try {
            holder.tv_download_complete.setVisibility(View.VISIBLE);
            holder.stub_progress.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the position from both parallel lists before notifyDataSetChanged, so the list
     * redraws with the indexes still aligned.
     */
    private void removeItem(int position) {
        try {
            mWeiKeModels.remove(position);
            li_fileName.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the thumbnail URL, or an empty string if the position cannot be read.
     */
    private String getImgUrl(int position) {
        String url = "";
        try {
            url = mWeiKeModels.get(position).getThumbUrl();
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Returns the untrimmed download URL, while the file name used for the local path comes from
     * the trimmed URL.
     */
    private String getZipUrl(int position) {
        String url = "";
        try {
            url = mWeiKeModels.get(position).getHttpUrl();
        } catch (Exception e) {
        }
        return url;
    }
}
