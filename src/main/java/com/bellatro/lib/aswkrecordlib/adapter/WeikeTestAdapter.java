/*
 * Binds a list of WeiKeModel items to rows and, when a row is tapped, either opens a local copy of
 * the item's archive or downloads it first. getView fills each row through a cached ViewHolder and
 * attaches a DownloadOrPlayListener. That listener is built from the file name at the end of the
 * item's http URL. The local copy lives at Constants.zipFileDir plus that name, and the
 * position-based helpers rebuild the same path. An existing file goes to ShowViewActivity under
 * the "file" extra, while a finished download starts WKPlayActivity with the saved file's absolute
 * path under "path".
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.ShowViewActivity;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.util.MyTextUtils;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WeikeTestAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private List<WeiKeModel> li_weike;
    /**
     * Serves as the Context for inflation, toasts and starting activities.
     */
    private Activity mActivity;

    public WeikeTestAdapter(Activity mActivity, List<WeiKeModel> li_weike) {
        this.mActivity = mActivity;
        this.li_weike = li_weike;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter view then asks getItem and getView for
        // no positions.
        return li_weike == null ? 0 : li_weike.size();
    }

    @Override
    public Object getItem(int position) {
        return li_weike.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gv_testweike, null);
            holder.tv_head_title = (TextView) convertView.findViewById(R.id.tv_head_title);
            holder.tv_head_teacher = (TextView) convertView.findViewById(R.id.tv_head_teacher);
            holder.tv_head_studygoal = (TextView) convertView.findViewById(R.id.tv_head_studygoal);
            holder.iv_weikehead_logo = (ImageView) convertView.findViewById(R.id.iv_weikehead_logo);
            holder.stub_progress = (RelativeLayout) convertView.findViewById(R.id.stub_progress);
            holder.progress_download = (ProgressBar) convertView.findViewById(R.id.progress_download);
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_head_title.setText(li_weike.get(position).getTitle());
        // TextUtils.isEmpty covers both a null thumbnail URL and the "" that getImgUrl returns
        // when the lookup throws.
        if (!TextUtils.isEmpty(getImgUrl(position))) {
            ImageLoader.getInstance().displayImage(getImgUrl(position), holder.iv_weikehead_logo, BaseData.getInstance().getDisplayImageOptions(R.mipmap.logo));
        }
        holder.tv_head_studygoal.setText(MyTextUtils.getString(li_weike.get(position).getDescription()));
        // A missing http URL gives an empty name. For "a/b/c.zip" the
        // result is "c.zip"; with no slash, lastIndexOf gives -1 and the whole string is kept.
        String fileName = li_weike.get(position).getHttpUrl();
        fileName = fileName == null ? "" : fileName.trim();
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        // A new listener is set on every bind, so its hasDownLoad flag starts false each time the
        // row is rebound and a click uses the position and holder of this bind.
        holder.rl_content.setOnClickListener(new DownloadOrPlayListener(fileName, position, holder));
        return convertView;
    }

    /**
     * Caches one row's child views; it travels with the row view as its tag when the view is
     * recycled.
     */
    class ViewHolder {
        public TextView tv_head_title;
        public TextView tv_head_teacher;
        public TextView tv_head_studygoal;
        public ImageView iv_weikehead_logo;
        public RelativeLayout rl_content;
        private ProgressBar progress_download;
        private RelativeLayout stub_progress;
    }

    /**
     * Rebuilds the local name as getView does and checks for it under Constants.zipFileDir. Any
     * exception, such as trim on a null URL, counts as not present.
     */
    private boolean fileIsExisit(int position) {
        try {
            String fileName = li_weike.get(position).getHttpUrl().trim();
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

            File file = new File(Constants.zipFileDir + fileName);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the same path fileIsExisit checks, or "" if the URL lookup throws; it does not itself
     * check that the file exists.
     */
    private String getExistFilePath(int position) {
        String path = "";
        try {
            String fileName = li_weike.get(position).getHttpUrl().trim();
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

            return Constants.zipFileDir + fileName;
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * Returns the raw, untrimmed URL that the download request uses; "" only when the lookup
     * throws, while a null URL passes through as null.
     */
    private String getZipUrl(int position) {
        String url = "";
        try {
            return li_weike.get(position).getHttpUrl();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Returns the thumbnail URL, or "" when the lookup throws; a null value passes through.
     */
    private String getImgUrl(int position) {
        String url = "";
        try {
            return li_weike.get(position).getThumbUrl();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Handles a tap on one row, using the file name, position and holder captured in getView.
     */
    class DownloadOrPlayListener implements View.OnClickListener {
        private String fileName;
        private int position;
        private ViewHolder holder;
        /**
         * True while a download started by this listener runs; cleared on success or failure, so
         * taps in between only show a toast.
         */
        private boolean hasDownLoad = false;

        public DownloadOrPlayListener(String fileName,
                                      int position, ViewHolder holder) {
            this.fileName = fileName;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: an empty name gives a no-path toast, a running download gives a
            // repeat-download toast, an existing local file is opened, and only otherwise a
            // download starts.
            if (fileName.equals("")) {
                Toast.makeText(mActivity, "找不到文件路径", Toast.LENGTH_SHORT).show();
            } else if (hasDownLoad) {
                Toast.makeText(mActivity, "请不要重复下载", Toast.LENGTH_SHORT).show();
            } else if (fileIsExisit(position)) {
                Intent intent = new Intent(mActivity, ShowViewActivity.class);
                intent.putExtra("file", getExistFilePath(position));
                mActivity.startActivity(intent);
            } else {
                // Uses the trimmed name from getView, so this is the same path fileIsExisit and
                // getExistFilePath build.
                final File targetFile = new File(Constants.zipFileDir + fileName);
                if (fileIsExisit(position)) {
                    Toast.makeText(mActivity, "该文件已存在本地，请删除重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any file left at the target path is removed so the download writes a fresh one.
                if (targetFile.exists())
                    targetFile.delete();
                if (hasDownLoad) {
                    Toast.makeText(mActivity, "请不要重复下载", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the request is made, so a second tap during start or loading hits
                    // the hasDownLoad check above.
                    hasDownLoad = true;
                    FinalHttp fHttp = new FinalHttp();
                    // FinalHttp fetches the untrimmed URL into the target path and reports start,
                    // progress, success and failure through the callback below.
                    fHttp.download(getZipUrl(position), Constants.zipFileDir + fileName,
                            new AjaxCallBack<File>() {
                                @Override
                                public void onStart() {
                                    try {
                                        File dirFile = new File(Constants.recordTempDir);
                                        if (!dirFile.exists()) {
                                            // Creates the temp directory if it is
                                            // missing; errors are only logged and the progress
                                            // view then stays hidden.
                                            dirFile.mkdirs();
                                        }
                                        holder.stub_progress.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onSuccess(File t) {
                                    // Hides progress, clears the flag and opens the player on the
                                    // downloaded file. If any step throws, the catch handles it
                                    // like a failed download: it deletes the file, hides progress
                                    // and clears the flag.
                                    try {
                                        setViewWhenDownloaded(holder);
                                        hasDownLoad = false;
                                        Intent intent = new Intent(mActivity, WKPlayActivity.class);
                                        intent.putExtra("path", t.getAbsolutePath());
                                        mActivity.startActivity(intent);
                                    } catch (Exception e) {
                                        System.err.println(e.toString());
                                        Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT)
                                                .show();
                                        targetFile.delete();
                                        holder.stub_progress.setVisibility(View.INVISIBLE);
                                        hasDownLoad = false;
                                    }
                                }

                                @Override
                                public void onLoading(long count, long current) {
                                    // Percent done as an int; for count 2000 and current 500 the
                                    // result is 25. With count 0 the float division gives
                                    // infinity, or NaN if current is also 0, and the cast turns
                                    // these into Integer.MAX_VALUE or 0.
                                    int progress = (int) (current * 100f / count);
                                    // findViewById returns null when the inflated layout has no
                                    // such id, and this check covers that case.
                                    if (holder.progress_download != null) {
                                        holder.progress_download.setProgress(progress);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo,
                                                      String strMsg) {
                                    // Deleting the partial file keeps fileIsExisit false, so a
                                    // later tap downloads again instead of opening an incomplete
                                    // file.
                                    Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT)
                                            .show();
                                    targetFile.delete();
                                    holder.stub_progress.setVisibility(View.INVISIBLE);
                                    // Clearing the flag lets the next tap on this listener retry.
                                    hasDownLoad = false;
                                }
                            });
                }
            }
        }

        /**
         * Any exception is swallowed here, so onSuccess still goes on to clear the flag and open
         * the player.
         */
        private void setViewWhenDownloaded(ViewHolder holder) {
            try {
                holder.stub_progress.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    }

}
