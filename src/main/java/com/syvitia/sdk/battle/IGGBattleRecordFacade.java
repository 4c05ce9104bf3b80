/*
 * Entry point for uploading and downloading battle records, building a fresh uploader or
 * downloader on each call from the stored game id and storage. Validation errors that the uploader
 * throws before any request starts become a failure callback instead of reaching the caller.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;

public class IGGBattleRecordFacade {
	
	private static String TAG="IGGBattleRecordFacade";
	private String gameId;
	private IGGStorage storage;
	
	public IGGBattleRecordFacade(String gameID,IGGStorage storage){
		this.gameId=gameID;
		this.storage=storage;
	}
	
	/**
	 * Reads the game id and data center from the shared SDK instance at construction, so later
	 * changes there are not seen by this facade.
	 */
	public IGGBattleRecordFacade(){
		this.gameId=IGGSDK.sharedInstance().getGameId();
		this.storage=new IGGStorage(IGGSDK.sharedInstance().getDataCenter());
	}

	/**
	 * 上传战斗录像
	 * 
	 * @param battleRecord
	 *            录像文件
	 */
	public void upload(IGGBattleRecord battleRecord,int tryTimes,IGGBattleRecordUploader.IGGBattleRecordUpladerListener listener) {
		// A new uploader per call means its retry counter starts at zero for each upload.
		IGGBattleRecordUploader upTool = new IGGBattleRecordUploader(gameId,storage);
		try {
			upTool.setRetryTimes(tryTimes);
			upTool.upload(battleRecord,listener);
		} catch (Exception e) {
			// Reported as error 230202 with marker 103 and the exception message as description.
			listener.onUplaoadFailed(IGGExceptionUtils.instanceIGGException("230202","10",103), battleRecord,103, e.getMessage());
			Log.i(TAG, e.getMessage());
		}
	}

	/**
	 * 下载战斗录像
	 * 
	 * @param recordFilename
	 *            战斗录像文件名
	 * @param localPath
	 *            本地保存路径
	 * @param listener
	 *            状态监听器
	 */
	public void download(String recordFilename,String localPath,IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener listener){
		IGGBattleRecordDownloader downLoadTool = new IGGBattleRecordDownloader(gameId,storage);
		downLoadTool.download(recordFilename,localPath, listener);
	}
	
}
