/*
 * Records microphone audio to a file and plays back one sound file, with pause and resume and
 * seeking by percentage or by seconds. startRecord sets up and starts a new MediaRecorder and
 * stopRecrd stops it. Playback needs setMp3File first, and percentage seeking also needs
 * setDuration in milliseconds. The player is created lazily by playSound. Pause stops the player
 * and saves its position, so resume plays the file again through playSound and then seeks. Most
 * playback errors are caught and ignored, so a failure does not reach the caller.
 */
package com.bellatro.lib.aswkplaylib.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 我的声音管理模块
 */
public class MySoundMannager {

	private MediaRecorder mRecorder;
	private File recordSoundFile;

	private MediaPlayer mSoundPlayer ;
	private File playSoundFile;
	private Context mContext;
	private int position;
	private long soundDuration;
	public MySoundMannager(Context context){
		mContext = context;
	}

	public void setMp3File(String path){
		 playSoundFile = new File(path) ;
	}

	public void setDuration(long duration){
		this.soundDuration = duration ;
	}
	public void startRecord(String path) {
		try {
			recordSoundFile = new File(path);
			if(!recordSoundFile.exists()){
				recordSoundFile.createNewFile();
			}
			// The setters run in the order MediaRecorder requires: source, format, encoder, output
			// file, then prepare and start.
			mRecorder = new MediaRecorder();
			mRecorder.reset();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(recordSoundFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the half-configured recorder, then rethrows with the original cause
			// attached.
			if(mRecorder != null){
				mRecorder.release();
				mRecorder = null;
			}
			throw new IllegalStateException("Recording could not be started", e);
		}

	}
	/**
	 * 结束录制
	 *
	 */
	public void stopRecrd() {
		try {
			// Any exception is caught, including the one thrown when no recording was started.
			mRecorder.stop();
		} catch (Exception e) {
		}
	}
	// 释放音频流
	public void  releaseRecord(){

	}

	/**
	 * 结束录制并对音频流进行释放
	 *
	 */
	public void endRecord() {
		stopRecrd();
		releaseRecord();
	}
	// 释放播放资源
	public void releasePlayer() {
		if(mSoundPlayer!=null){
			mSoundPlayer.release();
		}
		mSoundPlayer = null;
	}
	// 开始播放声音
	public void  playSound(){
		if(mSoundPlayer == null){
			mSoundPlayer = new MediaPlayer();
		}

		try {
			// reset returns the player to the idle state, so setDataSource is accepted again on
			// reuse. Playback restarts from the beginning of the file.
			mSoundPlayer.reset();
			mSoundPlayer.setDataSource(playSoundFile.getAbsolutePath());
			mSoundPlayer.prepare();
			mSoundPlayer.start();
		} catch (Exception e) {
		}

	}

	public  void pauseSound(){
		  if(mSoundPlayer!=null&&mSoundPlayer.isPlaying()){
			  position = mSoundPlayer.getCurrentPosition() ;
			  // Uses stop rather than pause, so the player must be prepared again before it can
			  // continue. Resume does this through playSound.
			  mSoundPlayer.stop();
		  }
	}

	public  void resumeSound(){
		if(position>=0&&playSoundFile!=null){
			if(mSoundPlayer==null){

			}else{
				try{
					playSound();
					// Does nothing when no player exists yet. After seeking, position is set back
					// to 0.
					mSoundPlayer.seekTo(position);
					position = 0 ;
				}catch (Exception e) {
				}
			}
		}
	}

	public void resumeSound(int percent){
		if(position>=0&&playSoundFile!=null){
			if(mSoundPlayer==null){

			}else{
				try{
					playSound();
					float percentNum = ((float) percent)/100;
					// Converts the percentage into a millisecond position. For example, 25 percent
					// of 80000 gives 20000. If setDuration was never called the position is 0.
					position = (int) (percentNum * soundDuration) ;
					mSoundPlayer.seekTo(position);
					position = 0 ;
				}catch (Exception e) {
				}
			}
		}
	}

	public void switchSound(int currentRecordTime){
		if(currentRecordTime>=0&&playSoundFile!=null){
			if(mSoundPlayer==null){

			}else{
				try{
					// Converts seconds to milliseconds for seekTo. For example, 12 becomes 12000.
					// It only moves the position and does not start playback.
					mSoundPlayer.seekTo(currentRecordTime *1000);
				}catch (Exception e){
				}

			}
		}
	}
}
