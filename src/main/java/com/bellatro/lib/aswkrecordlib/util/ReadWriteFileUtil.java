/*
 * Saves recording data as JSON text files and reads such files back into objects, with Gson
 * conversion delegated to ResolveJsonHelper. The three writers share one class-level lock, so
 * within a process only one of them writes at a time. The two manifest writers build the same
 * four-entry resource list and write a MyWeikeModel to the given path. They then write course
 * metadata to the fixed Constants.propertyFilePath, and the Md5 variant also stores a checksum
 * string there. Each writer reports failure as false plus a short toast, and the reader returns
 * null when the file is missing or cannot be parsed.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.Resource;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.bean.PointListBean;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ReadWriteFileUtil {

	/**
	 * Serializes pointBean to JSON and overwrites filePath with it. Any exception ends in the
	 * catch block with a stack trace, a toast on the given Context and a false result. That
	 * includes a null JSON string from ObjectToJson when pointBean is null, which makes getBytes
	 * throw.
	 */
	public static boolean writePointDataToFile(PointListBean pointBean, String filePath, Context activity) {
		// Uses the same monitor as the two manifest writers, so none of them interleave writes
		// within one process.
		synchronized (ReadWriteFileUtil.class) {
			try {
				File file = new File(filePath);
				// Directory preparation happens before the stream is opened, because
				// FileOutputStream throws FileNotFoundException when the parent directory is
				// missing.
				BaseData.getInstance().createNotExistsDir();
				//检查创建文件
				CheckFile.checkFileIsDir(file);
				//写入文件
				FileOutputStream fos = new FileOutputStream(file);
				String strlist = ResolveJsonHelper.ObjectToJson(pointBean);
				// getBytes uses the platform default charset. readFileByChars reads with
				// FileReader, which also uses the default, so written and read text match on one
				// device.
				fos.write(strlist.getBytes());
				fos.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "\u5199\u5165\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	/**
	 * 写入坐标信息到JSON文件中
	 */
	public static boolean writePointDataToFileWithoutMd5(ArrayList<Page> li_page,
	                                                     ArrayList<Timeline> li_timeLine,
	                                                     String filePath,
	                                                     String title,
	                                                     String teacher,
	                                                     String studyGoal,
	                                                     String owner,
	                                                     String startDate,
	                                                     String endDate,
	                                                     int totalTime,
	                                                     boolean isShowHead,
	                                                     float width,
	                                                     float height,
	                                                     Context activity) {

		// Holds the class lock for the whole sequence, so the manifest and the property file are
		// written one after the other with no other writer in between.
		synchronized (ReadWriteFileUtil.class) {
			try {
				File file = new File(filePath);
				BaseData.getInstance().createNotExistsDir();
				//检查创建文件
				CheckFile.checkFileIsDir(file);
				//写入文件
				FileOutputStream fos = new FileOutputStream(file);

				//resourceBaseModel
				List<Resource> li_resourceBaseModel = new ArrayList<Resource>();

				//音频文件
				Resource radioModel = new Resource();
				// The same string goes into the resource entry and into model.setAudio below, so
				// both references to the audio file agree.
				String audio = "media_resources.mp3";
				radioModel.setFile(audio);
				// Resource ids run 1 to 4 in a fixed order: audio, thumbnail, background, logo.
				radioModel.setId(1);
				radioModel.setType("Media");
				li_resourceBaseModel.add(radioModel);

				//缩略图
				Resource imageModel = new Resource();
				String mthumbs = "mthumbs.png";
				imageModel.setFile(mthumbs);
				imageModel.setId(2);
				imageModel.setType("Image");
				li_resourceBaseModel.add(imageModel);

				//背景图片
				Resource imageModel2 = new Resource();
				String bg = "bg.png";
				imageModel2.setFile(bg);
				imageModel2.setId(3);
				imageModel2.setType("Image");
				li_resourceBaseModel.add(imageModel2);

				//logo图片
				Resource imageModel3 = new Resource();
				String logo = "logo.png";
				imageModel3.setFile(logo);
				imageModel3.setId(4);
				imageModel3.setType("Image");
				li_resourceBaseModel.add(imageModel3);

				MyWeikeModel model = new MyWeikeModel();
				model.setOwnerId(owner);
				model.setOwnerName(teacher);
				// The logo file name also serves as the model texture.
				model.setTexture(logo);
				model.setDate(startDate);
				model.setDuration(totalTime);
				model.setHeadShow(isShowHead);
				model.setPages(li_page);
				model.setResources(li_resourceBaseModel);
				model.setTimelines(li_timeLine);
				model.setAudio(audio);
				// Subtitles are set to an empty list rather than left null. Gson skips null fields
				// by default, so this keeps an empty subtitle array in the output.
				model.setVersion("1.0");
				model.setSubTitles(new ArrayList<>());
				String strlist = ResolveJsonHelper.ObjectToJson(model);

				fos.write(strlist.getBytes());
				fos.flush();
				// The manifest is closed before the property file is started. If the second write
				// then fails, the method returns false even though the manifest is already
				// complete.
				fos.close();

				//写入部分课程属性信息
				WeikeProperty wlp = new WeikeProperty();
				WeikeProperty.Course course = new WeikeProperty.Course();
				// Owner id and name here come from the BaseData singleton, not from the owner and
				// teacher arguments, so the manifest and the property file can record different
				// owners.
				course.ownerId = BaseData.getInstance().getCurrentUserId();
				course.ownerName = BaseData.getInstance().currentUserName;
				course.duration = totalTime;
				course.createDate = startDate;
				course.title = title;
				course.learnGoal = studyGoal;
				// Subject and grade are optional; when BaseData holds none, those course fields
				// are left unset.
				if (BaseData.getInstance().currentSubject != null) {
					course.subjectName = BaseData.getInstance().currentSubject.subjectName;
					course.subjectCode = BaseData.getInstance().currentSubject.subjectCode;
				}
				if (BaseData.getInstance().currentGrade != null) {
					course.gradeName = BaseData.getInstance().currentGrade.gradeName;
					course.gradeCode = BaseData.getInstance().currentGrade.gradeCode;
				}
				wlp.setCourse(course);

				// The property file path is a fixed constant, independent of filePath, so each
				// call overwrites the properties written by the previous call.
				FileOutputStream property_outStream = new FileOutputStream(new File(Constants.propertyFilePath));
				String im_strsl = ResolveJsonHelper.ObjectToJson(wlp);
				property_outStream.write(im_strsl.getBytes());
				property_outStream.flush();
				property_outStream.close();

				// Reached only after both files have been written and closed.
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("point", "\u5199\u5165\u5931\u8d25");
				Log.e("point", "\u5199\u5165\u5931\u8d25  " + e.toString().toString() + "  " + e.getMessage());
				Toast.makeText(activity, "\u5199\u5165\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}

		return false;
	}

	/**
	 * Follows the same steps and writes the same manifest as writePointDataToFileWithoutMd5. It
	 * differs in two ways: md5code is stored in the course properties, and only Exception is
	 * caught.
	 */
	public static boolean writePointDataToFileWithMd5(ArrayList<Page> li_page,
	                                                  ArrayList<Timeline> li_timeLine,
	                                                  String filePath,
	                                                  String title,
	                                                  String teacher,
	                                                  String studyGoal,
	                                                  String owner,
	                                                  String startDate,
	                                                  String endDate,
	                                                  int totalTime,
	                                                  boolean isShowHead,
	                                                  float width,
	                                                  float height,
	                                                  Context activity,
	                                                  String md5code) {

		synchronized (ReadWriteFileUtil.class) {
			try {
				File file = new File(filePath);
				BaseData.getInstance().createNotExistsDir();
				//检查创建文件
				CheckFile.checkFileIsDir(file);
				//写入文件
				FileOutputStream fos = new FileOutputStream(file);

				//resourceBaseModel
				List<Resource> li_resourceBaseModel = new ArrayList<Resource>();

				//音频文件
				Resource radioModel = new Resource();
				String audio = "media_resources.mp3";
				radioModel.setFile(audio);
				radioModel.setId(1);
				radioModel.setType("Media");
				li_resourceBaseModel.add(radioModel);

				//缩略图
				Resource imageModel = new Resource();
				String mthumbs = "mthumbs.png";
				imageModel.setFile(mthumbs);
				imageModel.setId(2);
				imageModel.setType("Image");
				li_resourceBaseModel.add(imageModel);

				//背景图片
				Resource imageModel2 = new Resource();
				String bg = "bg.png";
				imageModel2.setFile(bg);
				imageModel2.setId(3);
				imageModel2.setType("Image");
				li_resourceBaseModel.add(imageModel2);

				//logo图片
				Resource imageModel3 = new Resource();
				String logo = "logo.png";
				imageModel3.setFile(logo);
				imageModel3.setId(4);
				imageModel3.setType("Image");
				li_resourceBaseModel.add(imageModel3);

				MyWeikeModel model = new MyWeikeModel();
				model.setOwnerId(owner);
				model.setOwnerName(teacher);
				model.setTexture(logo);
				model.setDate(startDate);
				model.setDuration(totalTime);
				model.setHeadShow(isShowHead);
				model.setPages(li_page);
				model.setResources(li_resourceBaseModel);
				model.setTimelines(li_timeLine);
				model.setAudio(audio);
				model.setVersion("1.0");
				model.setSubTitles(new ArrayList<>());
				String strlist = ResolveJsonHelper.ObjectToJson(model);

				fos.write(strlist.getBytes());
				fos.flush();
				fos.close();

				//写入部分课程属性信息
				WeikeProperty wlp = new WeikeProperty();
				WeikeProperty.Course course = new WeikeProperty.Course();
				course.ownerId = BaseData.getInstance().getCurrentUserId();
				course.ownerName = BaseData.getInstance().currentUserName;
				course.duration = totalTime;
				course.createDate = startDate;
				course.title = title;
				course.learnGoal = studyGoal;
				// This is the one field this variant sets beyond the other manifest writer.
				course.MD5code = md5code;
				if (BaseData.getInstance().currentSubject != null) {
					course.subjectName = BaseData.getInstance().currentSubject.subjectName;
					course.subjectCode = BaseData.getInstance().currentSubject.subjectCode;
				}
				if (BaseData.getInstance().currentGrade != null) {
					course.gradeName = BaseData.getInstance().currentGrade.gradeName;
					course.gradeCode = BaseData.getInstance().currentGrade.gradeCode;
				}
				wlp.setCourse(course);

				FileOutputStream property_outStream = new FileOutputStream(new File(Constants.propertyFilePath));
				String im_strsl = ResolveJsonHelper.ObjectToJson(wlp);
				property_outStream.write(im_strsl.getBytes());
				property_outStream.flush();
				property_outStream.close();

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("point", "\u5199\u5165\u5931\u8d25_md5");
				Log.e("point", "\u5199\u5165\u5931\u8d25_md5  " + e.toString().toString() + "  " + e.getMessage());
				Toast.makeText(activity, "\u5199\u5165\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}

		return false;
	}

	/**
	 * Reads the whole file as text and lets Gson map it to mClass. A missing file, empty content
	 * or invalid JSON all yield null without a toast, because readFileByChars and getModel catch
	 * their own errors. The toast appears only for exceptions raised here, such as a null filePath
	 * passed to the File constructor.
	 */
	public static <T> T readPointDataFromFile(String filePath, Class<T> mClass, Context activity) {
		T object = null;
		File file = null;
		try {
			file = new File(filePath);
			// When nothing exists at filePath, the method returns null without reading anything.
			if (file.exists()) {
				String finalData = readFileByChars(file);
				object = ResolveJsonHelper.getModel(finalData, mClass);
			}
		} catch (Exception e) {
			Toast.makeText(activity, "\u8bfb\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
		return object;
	}

	/**
	 * 按行读取文本文件，拼接时去掉换行符
	 */
	public static String readFileByChars(File fin) {
		// If the file cannot be opened, the catch leaves the builder empty and an empty string is
		// returned, which getModel then turns into null.
		StringBuilder result = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(fin));
			// readLine strips line terminators, so lines are joined with nothing between them.
			// JSON from the writers stays intact, since Gson's default compact output contains no
			// line breaks.
			String info = reader.readLine();
			while (info != null) {
				result.append(info);
				info = reader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
