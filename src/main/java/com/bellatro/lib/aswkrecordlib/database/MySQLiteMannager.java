/*
 * Persists recorded files as LitePal SaveFile entities and reads them back by file name or MD5.
 * One shared instance, created on first getInstance, opens the LitePal database through Connector.
 * Updates and deletes match on fileName, so they touch every row sharing that name.
 */
package com.bellatro.lib.aswkrecordlib.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.bean.SubjectBean;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class MySQLiteMannager {
    private static MySQLiteMannager mSqLiteMannager;
    private SQLiteDatabase mDatabase;

    private MySQLiteMannager() {
        mDatabase = Connector.getDatabase();
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists yet.
     */
    public static MySQLiteMannager getInstance() {
        if(mSqLiteMannager == null) {
            synchronized (MySQLiteMannager.class) {
                if (mSqLiteMannager == null) {
                    mSqLiteMannager = new MySQLiteMannager();
                }
            }
        }

        return mSqLiteMannager;
    }

    /**
     * Takes the subject and grade fields from the current BaseData singleton at save time.
     */
    public boolean addItem(String title, String owner, String filrDir, Date publishDate,
                           String fileName, long timeSpace,String UUID, String md5) {
        //数据库操作
        SaveFile saveFile = new SaveFile();
        saveFile.setTitle(title);
        saveFile.setOwner(owner);
        saveFile.setTimeSpace(timeSpace);
        saveFile.setFilrDir(filrDir);
        saveFile.setPublishDate(publishDate);
        saveFile.setFileName(fileName);
        saveFile.setSubjectName(BaseData.getInstance().getSubjectName());
        saveFile.setSubjectCode(BaseData.getInstance().getSubjectCode());
        saveFile.setGradeName(BaseData.getInstance().getGradeName());
        saveFile.setGradeCode(BaseData.getInstance().getGradeCode());
        // A null UUID is stored as an empty string, so lookups never see null here.
        if(UUID==null){
            saveFile.setUUID("");
        }else{
            saveFile.setUUID(UUID);
        }
        saveFile.setMD5code(md5);
        // save reports whether LitePal stored the row.
        return saveFile.save();
    }

    /**
     * Same as the other addItem, but the caller supplies the subject and grade values explicitly.
     */
    public boolean addItem(String title, String owner, String filrDir, Date publishDate,
                           String fileName, long timeSpace, String UUID, String md5,
                           String subjectName, String subjectCode, String gradeName, String gradeCode) {
        //数据库操作
        SaveFile saveFile = new SaveFile();
        saveFile.setTitle(title);
        saveFile.setOwner(owner);
        saveFile.setTimeSpace(timeSpace);
        saveFile.setFilrDir(filrDir);
        saveFile.setPublishDate(publishDate);
        saveFile.setFileName(fileName);

        saveFile.setSubjectName(subjectName);
        saveFile.setSubjectCode(subjectCode);
        saveFile.setGradeName(gradeName);
        saveFile.setGradeCode(gradeCode);

        if(UUID==null){
            saveFile.setUUID("");
        }else{
            saveFile.setUUID(UUID);
        }
        saveFile.setMD5code(md5);
        return saveFile.save();
    }


    /************** 更新相关 **********************/
    public void updateLastWatch(String filename, long size) {
        // The given size goes into the lastWatchScale column of every row with this file name.
        ContentValues values = new ContentValues();
        values.put("lastWatchScale", size);

        update(filename, values);
    }

    /**
     * Returns how many rows LitePal changed; 0 means no row has this file name.
     */
    public int update(String filename, ContentValues values) {
        return DataSupport.updateAll(SaveFile.class, values, "fileName = ?", filename);
    }
    /********************* 删除相关 *****************************/
    public int delect(SaveFile item) {
        // Deletes by the item's file name, not by row identity, so every record with that name is
        // removed.
        return DataSupport.deleteAll(SaveFile.class, "fileName = ?", item.getFileName());
    }

    public List<SaveFile> getFileListInfo(){
        return DataSupport.findAll(SaveFile.class);
    }

    /** 根据fileName 得到对应的文件记录
     * @param fileName  filename
     * @return SaveFile item
     */
    public SaveFile getFileInfo(String fileName) {
        // When several rows share a name, the first row returned is used. No match gives null.
        List<SaveFile> newsList = DataSupport.where("fileName = ?", fileName).find(SaveFile.class);

        return (newsList == null || newsList.size() == 0) ? null : newsList.get(0);
    }

    /** 根据MD5值，得到对应的文件记录
     * @param MD5code MD5值
     * @return SaveFile item
     */
    public SaveFile selectFileWithMD5(String MD5code){
        // Same first-match rule as getFileInfo, keyed on the MD5 column.
        List<SaveFile> newsList = DataSupport.where("MD5code = ?", MD5code).find(SaveFile.class);

        return (newsList == null || newsList.size() == 0) ? null : newsList.get(0);
    }

    /*************学科相关*************/
    public List<SubjectBean> getSubjectListInfo(){
        // Reads subjects through LitePal's SubjectBean mapping, unsorted.
        return DataSupport.findAll(SubjectBean.class);
    }
}
