/*
 * Binds a list of WeiKeModel items to rows that show a title, a description, the play length, a
 * thumbnail, a selection checkbox and a download icon. An item counts as local when the database
 * holds a record under the last path segment of its HTTP URL. Tapping the icon or thumbnail of a
 * local micro-course item opens WKPlayActivity; otherwise the file is downloaded with FinalHttp
 * into Constants.zipFileDir and recorded in the database. Checkbox state lives in two maps shared
 * by getView, the remove methods and getSelectItems, and each change reports the checked count to
 * SelfWebFileFragment through updateRl.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.fragment.SelfWebFileFragment;
import com.bellatro.lib.aswkrecordlib.util.ConstantsType;
import com.bellatro.lib.aswkrecordlib.util.DateFormatUtil;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.TimeUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class NewWebFileListAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it appear
     * after a notify call.
     */
    private List<WeiKeModel> li_weike;

    /**
     * Holds true or false for every item whose checkbox has changed; unchecked items stay as false
     * entries. Keys are model objects, so lookups depend on WeiKeModel's equals and hashCode.
     */
    private HashMap<WeiKeModel, Boolean> mSelectMap;
    /**
     * Holds only currently checked items, so its size is the checked count that updateRl reports.
     */
    private HashMap<WeiKeModel, Boolean> mSelectSingleMap;
    /**
     * Adapter-wide set of file names being downloaded; it outlives the per-bind listeners.
     */
    private HashSet<String> mDownloadingFiles = new HashSet<>();

    public NewWebFileListAdapter(Activity mActivity, List<WeiKeModel> li_weike) {
        this.mActivity = mActivity;
        this.li_weike = li_weike;

        mSelectMap = new HashMap<>();
        mSelectSingleMap = new HashMap<>();
    }


    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        return li_weike == null ? 0 : li_weike.size();
    }

    @Override
    public Object getItem(int position) {
        return li_weike.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_lv_web_weike_file, null);

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.cb_checkbox_receiver = (CheckBox)convertView.findViewById(R.id.checkbox_receiver);

            holder.iv_scale_img = (ImageView) convertView.findViewById(R.id.iv_scale_img);
            holder.iv_weike_share_icon = (ImageView) convertView.findViewById(R.id.iv_weike_share_icon);
            holder.iv_downloadOrPlay = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.stub_progress=(RelativeLayout)convertView.findViewById(R.id.stub_progress);
            holder.progress_download = (ProgressBar) convertView.findViewById(R.id.progress_download);
            holder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Records which row this holder now shows; the async download callbacks compare against it
        // to detect that the view was recycled.
        holder.position = position;
        holder.tv_title.setText(li_weike.get(position).getTitle());
        String grade_subject = "";
        if (!TextUtils.isEmpty(li_weike.get(position).getDescription())){
            grade_subject += li_weike.get(position).getDescription();
        }
        holder.tv_description.setText(grade_subject);

        String time="00:00";
        // A null play length makes longValue throw; the exception is swallowed and "00:00" stays.
        try {
            time= TimeUtil.timeMillisToString(li_weike.get(position).getPlayLength().longValue());
        }catch (Exception e){

        }
        holder.tv_date.setText("时间  "+ time);

        // The check reads the database record only, not the file on disk, so the icon is hidden
        // whenever a record exists.
        if(fileIsExisit(position)){
            holder.iv_downloadOrPlay.setVisibility(View.GONE);
        }else {
            holder.iv_downloadOrPlay.setVisibility(View.VISIBLE);
            holder.iv_downloadOrPlay.setImageResource(R.drawable.download_new_icon);
        }
        String filePath=li_weike.get(position).getHttpUrl().trim();
        // Takes the text after the last slash, e.g. "a/b/c.zip" gives "c.zip"; without a slash
        // lastIndexOf is -1 and the whole URL is used; a trailing slash gives an empty name, which
        // onClick reports as a missing path.
        String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
        // A new listener is made on each bind, so its hasDownLoad flag starts false on a rebound
        // row; mDownloadingFiles is what carries state across binds.
        DownloadOrPlayListener listener = new DownloadOrPlayListener(filePath, fileName, position, holder);
        holder.iv_downloadOrPlay.setOnClickListener(listener);
        holder.iv_scale_img.setOnClickListener(listener);

        //统一图片加载
        String imgUrl = getImgUrl(position);
        ImageLoader.getInstance().displayImage(imgUrl, holder.iv_scale_img, BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));

        // The listener is replaced before setChecked below, so the programmatic check fires this
        // row's listener, not the one left from the item the recycled view showed before.
        holder.cb_checkbox_receiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking stores false rather than removing the key, which is why
                // getSelectItems filters on the value.
                mSelectMap.put(li_weike.get(position), isChecked);

                if (isChecked) {
                    mSelectSingleMap.put(li_weike.get(position), isChecked);
                } else {
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_weike.get(position))) {
                        mSelectSingleMap.remove(li_weike.get(position));
                    }
                }
                // Runs on each toggle, including the one setChecked below triggers when a recycled
                // view's state differs.
                updateRl();
            }
        });

        // Items never toggled have no entry and show unchecked; if the state changes, the listener
        // above writes the same value back.
        holder.cb_checkbox_receiver.setChecked(mSelectMap.containsKey(li_weike.get(position)) ? mSelectMap.get(li_weike.get(position)) : false);
        return convertView;
    }

    /**
     * Marks the item at index ids as unchecked; an index outside the list changes nothing.
     * mSelectSingleMap is not touched here; it changes only if rebinding a visible row flips its
     * checkbox and the listener runs.
     */
    public void removeOneChecked(int ids) {

        for (int position = 0; position < getCount(); position++) {
            if (ids == position) {
                mSelectMap.put(li_weike.get(position), false);
            }
        }
        // Forces every visible row to rebind so its checkbox reflects the new map value.
        notifyDataSetInvalidated();
    }

    /**
     * Unchecks every item in mSelectMap and clears mSelectSingleMap.
     */
    public void removeAllChecked() {
        for (int position = 0; position < li_weike.size(); position++) {
            mSelectMap.put(li_weike.get(position), false);
        }
        mSelectSingleMap.clear();
        // Called after clearing, so the count is 0 and the fragment hides its area; the rebind
        // then fires listeners that find nothing to remove.
        updateRl();
        notifyDataSetInvalidated();
    }

    /**
     * Returns the items whose stored value is true, in HashMap iteration order rather than list
     * order.
     */
    public ArrayList<WeiKeModel> getSelectItems() {
        ArrayList<WeiKeModel> receivers = new ArrayList<WeiKeModel>();
        Iterator<Map.Entry<WeiKeModel, Boolean>> iterator = mSelectMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<WeiKeModel, Boolean> entry = iterator.next();
            // Values are never null because only primitive booleans are stored, so unboxing here
            // cannot fail.
            if (entry.getValue() == true) {
                receivers.add(entry.getKey());
            }
        }

        return receivers;
    }

    public void updateRl() {
        int count = mSelectSingleMap.size();//记录所点击的Item数量。

        // The count is never negative, so the else branch runs only at zero.
        if (count > 0) {
            SelfWebFileFragment.showRl();
            SelfWebFileFragment.setCount(count);
        } else if (count == 0) {
            SelfWebFileFragment.dimiRl();
        }

    }
    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView tv_title;
        public TextView tv_description;
        public TextView tv_date;
        private CheckBox cb_checkbox_receiver;

        public ImageView iv_weike_share_icon;
        public ImageView iv_scale_img;
        public ImageView iv_downloadOrPlay;
        public RelativeLayout stub_progress;
        public ProgressBar progress_download;
        public LinearLayout ll_click;
        public int position;

    }

    /**
     * 该文件是否存在
     */
    private boolean fileIsExisit(int position) {
        // Any exception, such as a null URL, makes the item count as not downloaded.
        boolean b = false;
        String filePath = "";

        try {
            filePath=li_weike.get(position).getHttpUrl().trim();
            String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
            MyWeikeModel weikeDataMyself = MySQLiteMannager.getInstance().getFileInfo(fileName);

            if (weikeDataMyself == null) {
                b = false;
            } else {
                b = true;
            }
        } catch (Exception e) {
            b = false;
        }

        return b;
    }

    /**
     * 文件存在的路径
     */
    private String getExistFilePath(int position) {
        String path = "";
        try {
            String filePath=li_weike.get(position).getHttpUrl().trim();
            String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
            // Builds the path from the download directory and file name, not from the stored
            // record, matching where the download writes the file.
            path=Constants.zipFileDir+fileName;
        } catch (Exception e) {
            path = "";
        }
        return path;
    }




    private String getZipUrl(int position) {
        String url = li_weike.get(position).getHttpUrl();
        System.out.println("zipUrl-->" + url);
        return url;
    }

    //缩略图路径
    private String getImgUrl(int position) {
        // Stays empty when reading the thumbnail URL throws; the image loader then falls back to
        // its default image options.
        String imgUrl = "";
        try {
            imgUrl = li_weike.get(position).getThumbUrl();
        } catch (Exception e) {

        }

        return imgUrl;
    }

    class DownloadOrPlayListener implements View.OnClickListener {

        private ViewHolder holder;

        private String filePath;
        private String fileName;
        private int position;

        /**
         * Set when this listener starts a download and cleared on failure; it guards only this
         * listener instance.
         */
        private boolean hasDownLoad=false;
        public DownloadOrPlayListener(String filePath, String fileName, int position, ViewHolder holder) {
            super();
            this.filePath = filePath;
            this.fileName = fileName;
            this.position = position;
            this.holder=holder;

        }

        @Override
        public void onClick(View view) {

            // Types other than MICRO_COURSE and COMMON_MICRO fall through with no action.
            String type = li_weike.get(position).getType();
            if (type.equals(ConstantsType.MICRO_COURSE)) {
                if(fileName.equals("")){
                    Toast.makeText(mActivity,"找不到文件路径",Toast.LENGTH_SHORT).show();
                }else{
                    // A database record means the item plays from Constants.zipFileDir instead of
                    // downloading.
                    if (fileIsExisit(position)) {//文件是否存在
                        Intent intent = new Intent(mActivity, WKPlayActivity.class);
                        String fileInLocationPath=getExistFilePath(position);
                        intent.putExtra("path", fileInLocationPath);
                        mActivity.startActivity(intent);
                    } else {
                        final File targetFile = new File(Constants.zipFileDir + fileName);
                        if (fileIsExisit(position)) {//文件是否存在
                            Toast.makeText(mActivity, "该文件已存在本地，请删除重试", Toast.LENGTH_SHORT).show();
                        } else {
                            // Downloads in progress are tracked by file name on the adapter,
                            // so repeat taps are blocked even after the row is rebound.
                            if(hasDownLoad || mDownloadingFiles.contains(fileName)){
                                Toast.makeText(mActivity,"请不要重复下载",Toast.LENGTH_SHORT).show();
                            }else {
                                // With no database record, a file already at the target path is
                                // treated as a leftover and removed before downloading over it.
                                if (targetFile.exists()) {//如果已经存在。先进性删除。
                                    targetFile.delete();
                                }
                                // Both guards are set before the request starts, so a second tap
                                // during the download is rejected.
                                hasDownLoad=true;
                                mDownloadingFiles.add(fileName);
                                FinalHttp fHttp = new FinalHttp();
                                fHttp.download(getZipUrl(position), Constants.zipFileDir + fileName,
                                        new AjaxCallBack<File>() {

                                            @Override
                                            public void onStart() {
                                                // The temp directory is created here because
                                                // onSuccess extracts zip entries into
                                                // Constants.recordTempDir.
                                                try {
                                                    File dirFile = new File(Constants.recordTempDir);
                                                    if (!dirFile.exists()) {
                                                        dirFile.mkdirs();
                                                    }

                                                    // The progress area is shown after the temp
                                                    // directory check; the download runs either way.
                                                    holder.stub_progress.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(File file) {

                                                try {
                                                    // Any exception below, including a missing JSON
                                                    // entry or a null read result, goes to the catch
                                                    // block, which treats the download as failed.
                                                    WeiKeModel mWeikeData = li_weike.get(position);

                                                    double duration = 0;
                                                    // Duration comes from the model when present;
                                                    // otherwise property.json is extracted and read, and
                                                    // if that gives 0, main.json is tried.
                                                    if (mWeikeData.getPlayLength() == null) {//如果播放接口没有返回时长，则从压缩包里面获取时长
                                                        String mFilePath = Constants.zipFileDir + fileName;
                                                        ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.recordTempDir, "property.json");

                                                        WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile(Constants.propertyFilePath, WeikeProperty.class, mActivity);
                                                        duration = weikeProperty.getCourse().duration;
                                                        if (duration == 0) {
                                                            ZipUtil.unZipSingleFileWithPassword(mFilePath, Constants.recordTempDir, "main.json");

                                                            MyWeikeModel myWeike = ReadWriteFileUtil.readPointDataFromFile(Constants.pointFilePath, MyWeikeModel.class, mActivity);
                                                            duration = myWeike.getDuration();
                                                        }
                                                    } else {
                                                        duration = mWeikeData.getPlayLength();
                                                    }
                                                    // The record stores fileName, which fileIsExisit
                                                    // later passes to getFileInfo, so the row shows as
                                                    // downloaded on later binds; the duration is
                                                    // truncated to a whole long.
                                                    MySQLiteMannager.getInstance().addItem(mWeikeData.getTitle(), "0", Constants.zipFileDir
                                                            , DateFormatUtil.getDateByFileName(fileName), fileName, (long) duration, mWeikeData.getId(), mWeikeData.getMd5(), "", "", "","");
                                                    Toast.makeText(mActivity, "下载成功，请到文件列表查看", Toast.LENGTH_SHORT).show();
                                                    mDownloadingFiles.remove(fileName);
                                                    setViewWhenDownloaded(holder);

                                                } catch (Exception e) {
                                                    System.err.println(e.toString());
                                                    Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                                                    // On failure the downloaded file is deleted and both
                                                    // guards are cleared so the user can retry.
                                                    targetFile.delete();
                                                    holder.stub_progress.setVisibility(View.GONE);
                                                    hasDownLoad = false;
                                                    mDownloadingFiles.remove(fileName);
                                                }
                                            }

                                            @Override
                                            public void onLoading(long count, long current) {
                                                // Scales bytes to a percentage, e.g. current 512 of
                                                // count 2048 gives 25; with count 0 the float
                                                // division is NaN or infinite and the cast gives 0
                                                // or Integer.MAX_VALUE.
                                                int progress = (int) (((float) current * 100) / (float) count);
                                                // Skips the update when the holder has been rebound
                                                // to another item, so the progress does not show on
                                                // the wrong row.
                                                if (holder.progress_download != null && holder.position == position) {
                                                    holder.progress_download.setProgress(progress);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                                                // Removes any partial file; the guards are cleared
                                                // so the next tap starts a fresh download.
                                                targetFile.delete();
                                                holder.stub_progress.setVisibility(View.GONE);
                                                hasDownLoad = false;
                                                mDownloadingFiles.remove(fileName);
                                            }
                                        });
                            }
                        }
                    }
                }

            } else if (type.equals(ConstantsType.COMMON_MICRO)) {
                //普通微课
            }
        }

        /**
         * Hides the download icon and progress on the holder captured at click time, only while
         * that row is still bound to this item.
         */
        private void setViewWhenDownloaded(ViewHolder holder) {
            try {
                // The holder captured at click time may now show a different item after recycling;
                // that row's views are left as they are.
                if (holder.position != position) {
                    return;
                }
                holder.iv_downloadOrPlay.setVisibility(View.GONE);
                holder.stub_progress.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

    }

}
