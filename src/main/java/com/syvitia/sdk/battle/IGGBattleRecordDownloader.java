/*
 * Fetches one battle-record file from the storage service's pull endpoint and reports success or
 * failure to a listener. The endpoint URL is resolved once in the constructor. Each download adds
 * the file name and game id as query parameters and hands the transfer to the generic download
 * service. The callback tells transport failures, mapped to SDK error codes, apart from a finished
 * request whose status is not "success".
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGService;

import java.io.File;

public class IGGBattleRecordDownloader {

	private static String TAG="IGGBattleRecordDownloader";
	private String url;
	private String gameId;
	
	public IGGBattleRecordDownloader(String gameID,IGGStorage storage){
		this.url=storage.getAPIURL("pull.php");
		this.gameId=gameID;
	}
	
	public void download(final String fileName,String localPath,final IGGBattleRecordDownloaderListener listener){
		// The query is appended to a copy of the stored url, so each download on the same instance
		// asks for its own file.
		String url=this.url+"?video="+fileName+"&g_id="+this.gameId;
		Log.i(TAG, url);
		IGGService iggService=new IGGService();
		iggService.DownloadFileRequest(url, fileName, localPath, new IGGService.DownloadRequestListener() {
			@Override
			public void onDownloadRequestFinished(IGGException exception,String status, File recordFile) {
				// Transport failures report marker 101 and the raw service code as the
				// description.
				if (exception.isOccurred()) {
					listener.onDownloadFailed(convertError(exception), fileName, 101,exception.getCode());
				} else {
					// Only a status of exactly "success" counts. A null or other status is
					// reported as error 230104 with marker 102 and the status text.
					if(status!=null&&status.equals("success")){
						listener.onDownloadFinished(IGGException.noneException(), new IGGBattleRecord(recordFile));
					}else{
						IGGException ex=IGGExceptionUtils.instanceIGGException("230104","10",102);
						listener.onDownloadFailed(ex, fileName, 102,status);
					}
				}
			}
		});
	}
	
	/**
	 * Exception转化
	 */
	private IGGException convertError(IGGException exception){
		// A non-numeric code is printed and treated as 0 in the switch below; in every branch the
		// original code is attached as the underlying exception.
		int errcode = 0;
		IGGException cgiException=IGGException.exception(exception.getCode());
		try{
			errcode=Integer.parseInt(exception.getCode());
		}catch(Exception e){
			e.printStackTrace();
		}
		// Network failures map to 230102 (category 32), empty or malformed data both to 230103
		// (20), and everything else to 230101 (10).
		switch(errcode){
		case IGGService.SYSTEM_NETWORK_ERROR:
			return IGGException.exception("230102","32").underlyingException(cgiException);
		case IGGService.REMOTE_DATA_EMPTY_ERROR:
			return IGGException.exception("230103","20").underlyingException(cgiException);
		case IGGService.REMOTE_DATA_FORMAT_ERROR:
			return IGGException.exception("230103","20").underlyingException(cgiException);
		default:
			return IGGException.exception("230101","10").underlyingException(cgiException);
		}
	}
	public interface IGGBattleRecordDownloaderListener{
		
		/**
		 * 下载完成
		 */
		void onDownloadFinished(IGGException exception,IGGBattleRecord record);
		/**
		 * 下载失败
		 */
		void onDownloadFailed(IGGException exception,String recordName,int tryCount,String desc);
	}
}
