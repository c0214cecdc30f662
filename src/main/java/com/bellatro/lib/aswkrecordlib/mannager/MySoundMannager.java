/*
 * Records microphone audio to an MP3 file through MP3Recorder and plays back one audio file
 * through a MediaPlayer. startRecord creates the target file if needed and starts a new recorder,
 * and endRecord stops it. For playback, playSound creates the player when absent and starts from
 * the beginning. pauseSound saves the position and stops, and the resumeSound and switchSound
 * methods restart and seek. Seeking by percent needs setDuration to have been called first.
 */
package com.bellatro.lib.aswkrecordlib.mannager;

import android.content.Context;
import android.media.MediaPlayer;

import com.bellatro.lib.aswkplaylib.MP3.MP3Recorder;

import java.io.File;

/**
 * 声音管理类
 */
public class MySoundMannager {
    private Context mContext;
    private MediaPlayer mSoundPlayer;
    private File playSoundFile;
    private File recordSoundFile;
    /**
     * Playback offset in milliseconds saved by pauseSound. 0 means there is nothing to resume.
     */
    private int position;
    /**
     * Total length in milliseconds, used only to turn a percent into a seek target.
     */
    private long soundDuration;

    private MP3Recorder mRecordermp3;

    public MySoundMannager(String soundPath, Context context) {
        mContext = context;
        playSoundFile = new File(soundPath);
    }

    public MySoundMannager(Context context) {
        mContext = context;
    }

    /**
     * 设置要播放音频的总长度
     *
     * @param second 毫秒
     */
    public void setDuration(long second) {
        soundDuration = second;
    }

    /**
     * 开始录制
     *
     * @param soundpath
     */
    public void startRecord(String soundpath) {
        try {
            recordSoundFile = new File(soundpath);
            if (!recordSoundFile.exists()) {
                recordSoundFile.createNewFile();
            }
            mRecordermp3 = new MP3Recorder(recordSoundFile);
            mRecordermp3.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    public void stopRecrd() {
        try {
            mRecordermp3.stop();
        } catch (Exception e) {
        }
    }

    /**
     * 释放录音资源
     */
    public void releaseRecord() {
    }

    /**
     * 录音结束、释放并停止
     */
    public void endRecord() {
        stopRecrd();
        releaseRecord();
    }

    /**
     * 释放播放资源
     */
    public void releasePlayer() {
        if (mSoundPlayer != null) {
            mSoundPlayer.release();
        }
        // Clearing the field makes the next playSound build a fresh player.
        mSoundPlayer = null;
    }

    /**
     * 播放声音
     */
    public void playSound() {
        if (mSoundPlayer == null) {
            mSoundPlayer = new MediaPlayer();
        }
        try {
            // Reset returns a stopped or used player to idle so setDataSource is allowed again.
            mSoundPlayer.reset();
            // playSoundFile is set only by the path constructor.
            mSoundPlayer.setDataSource(playSoundFile.getAbsolutePath());
            mSoundPlayer.prepare();
            mSoundPlayer.start();
        } catch (Exception ex) {
        }

    }

    /**
     * 暂停
     */
    public void pauseSound() {
        if (mSoundPlayer != null && mSoundPlayer.isPlaying()) {
            position = mSoundPlayer.getCurrentPosition();
            // Stop rather than pause, so resuming has to prepare again through playSound.
            mSoundPlayer.stop();
        }
    }

    /**
     * 继续播放
     */
    public void resumeSound() {
        if (position > 0 && playSoundFile != null && mSoundPlayer != null) {
            try {
                // playSound restarts from zero, so the seek must come after it.
                playSound();
                mSoundPlayer.seekTo(position);
                // Cleared so a second resume without a new pause does nothing.
                position = 0;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 根据拖拽点，进行播放
     *
     * @param progress 进度
     */
    public void resumeSound(int progress) {
        if (position >= 0 && playSoundFile != null && mSoundPlayer != null) {
            try {
                playSound();
                // Example: progress 50 with duration 180000 gives 0.5 × 180000 = 90000 ms.
                position = (int) (((float) progress / 100) * soundDuration);
                mSoundPlayer.seekTo(position);
                position = 0;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 跳转到指定时间播放
     *
     * @param time 秒
     */
    public void switchSound(int time) {

        if (time >= 0 && playSoundFile != null && mSoundPlayer != null) {
            try {
                // Seconds to milliseconds, e.g. 5 becomes 5000.
                mSoundPlayer.seekTo(time * 1000);
            } catch (Exception ex) {
            }
        }
    }

}
