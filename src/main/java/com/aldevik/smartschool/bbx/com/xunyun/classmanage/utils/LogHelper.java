/*
 * Writes error messages to logcat and appends them to a daily text file, prefixing each with the
 * calling class, method, line and file. Both outputs are gated by static flags that start as true.
 * File output goes through writeLogtoFile into Constants.LOG_DIR.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.util.Log;

import com.aldevik.smartschool.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogHelper {

    private static final String CLASS_METHOD_LINE_FORMAT = "%s.%s()  Line:%d  (%s)";

    /**
     * Gates both the logcat line and the file write in error.
     */
    private static boolean mIsDebugMode = true;

    /**
     * Gates only the file write.
     */
    private static boolean mIsCanSave = true;

    private static String myLogName = "class_manage_log_trace";

    //输入时间的格式化
    private static DateFormat logTxtFormate = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    //输出文件名称的格式化
    private static DateFormat logFileFormate = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 错误 error级别,输出调用栈
     *
     * @param message
     */
    public static void error(String message, String tag) {

        if (mIsDebugMode) {
            StackTraceElement traceElement = Thread.currentThread()
                    .getStackTrace()[3];
            String logText = String.format(CLASS_METHOD_LINE_FORMAT,
                    traceElement.getClassName(), traceElement.getMethodName(),
                    traceElement.getLineNumber(), traceElement.getFileName());

            Log.e(tag, logText + "->" + message);
            if (mIsCanSave)
                writeLogtoFile(myLogName, tag, (logText + "->" + message));
        }

    }


    /**
     * 写入到自定义日志文件
     *
     * @param filename
     * @param text
     */
    private static void writeLogtoFile(String filename, String tag, String text) {
        Date nowtime = new Date();
        String needWriteFiel = logFileFormate.format(nowtime);
        // Each entry is the timestamp, tag and text separated by four spaces, followed by three
        // CRLF pairs and the line separator that newLine adds.
        String needWriteMessage = logTxtFormate.format(nowtime) + "    " + tag
                + "    " + text + "\r\n\r\n\r\n";

        // One file per day, named with the base name followed by the yyyy-MM-dd date and ".txt".
        // The true flag below makes each write append to it.
        File file = new File(Constants.LOG_DIR, filename + needWriteFiel
                + ".txt");
        FileWriter filerWriter;

        try {
            filerWriter = new FileWriter(file, true);
            BufferedWriter bufWriter;
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
