/*
 * Checks a battle-record file against name and size limits, then posts it to the storage push
 * endpoint and reports the outcome. Network failures, empty replies and unparseable replies are
 * resent: postRecord calls itself from its own callback while tryCount is below retryTimes. A
 * server error code ends the upload at once. The failure callback's third argument marks the
 * cause: 101 network, 102 server error code, 103 empty or unreadable reply.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGBattleRecordUploader {

	/**
	 * Resends already made for the current upload. It is reset to 0 when a failure is reported but
	 * not on success.
	 */
	private int tryCount = 0;
	private static final String TAG = "IGGBattleRecordUplader";
	/**
	 * Extra attempts allowed after the first: 0 means one post, 2 allows up to three.
	 */
	private int retryTimes = 0;
	private String gameId;
	private String httpUrl;

	public IGGBattleRecordUploader(String gameID,IGGStorage storage) {
		httpUrl = storage.getAPIURL("push.php");
		this.gameId=gameID;
	}

	/**
	 * 上传战斗录像
	 * 
	 * @param recordFile
	 *            战斗录像
	 */
	public void upload(IGGBattleRecord recordFile,IGGBattleRecordUpladerListener listener) throws Exception {
		// 检测gameId
		if(gameId==null||gameId.equals("")){
			Log.e(TAG, "gameId is not null");
			// Validation failures are thrown, not passed to the listener, so the caller must catch
			// them, as the facade does.
			throw new Exception("gameId is not null");
		}
		// 文件不能为空
		if (recordFile == null) {
			Log.e(TAG, "recordFile is not null");
			throw new Exception("recordFile is not null");
		}

		if (!recordFile.getLocalFile().exists()) {
			Log.e(TAG, "recordFile is not exists");
			throw new Exception("recordFile is not exists");
		}
		// 原文件名长度不能大于27个字符（加br_前缀后不超过30个）
		if (recordFile.getBaseName().length() > 27) {
			// A base name of 27 characters becomes 30 with the prefix and passes; 28 is rejected.
			Log.e(TAG, "recordFile name length is greater than 30");
			throw new Exception("recordFile name length is greater than 30");
		}

		// 文件后缀名必须是.gz
		String suffixName = recordFile.getBaseName().substring(
				recordFile.getBaseName().lastIndexOf("."),
				recordFile.getBaseName().length());
		// The suffix runs from the last dot, so "a.tar.gz" passes and "a.gz.bak" fails. With no
		// dot, lastIndexOf gives -1 and substring throws, which reaches the caller like the checks
		// above.
		Log.e(TAG, "Filename suffix required" + suffixName);
		if (!suffixName.equals(".gz")) {
			Log.e(TAG, "Filename suffix required .gz");
			throw new Exception("Filename suffix required .gz");
		}

		// 文件大小不能超过1M
		if (recordFile.getLocalFile().length() > 1048576) {
			// The limit is 1048576 bytes; a file of exactly that size passes.
			Log.e(TAG, "recordFile File size is greater than 1M");
			throw new Exception("recordFile File size is greater than 1M");
		}
		postRecord(recordFile,listener);
	}

	private void postRecord(final IGGBattleRecord record,final IGGBattleRecordUpladerListener listener) {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("g_id", gameId);//游戏ID
		IGGService iggService=new IGGService();
		// The game id goes as form field g_id, and the file is attached under field "video" with
		// its "br_"-prefixed name.
		iggService.postFileRequest(httpUrl,
				record.getLocalFile().getPath(), 
				record.uniqueName(), 
				"video", 
				postData, 
				new IGGService.GeneralRequestListener() {
					@Override
					public void onGeneralRequestFinished(IGGException exception,
							Integer respondCode, String responseString) {
						// 程序异常
						if (exception.isOccurred()) {
							// 是否进行续传
							if (tryCount < retryTimes) {// 网络错误重试
								Log.i(TAG, "try times:" + tryCount+ " network error");
								tryCount++;
								postRecord(record,listener);
							} else {// 重试失败，表示上传录像失败
								Log.i(TAG, "try times:" + tryCount+ " network error");
								tryCount = 0;
								// After retries run out, the listener gets the mapped network
								// error, marker 101 and the raw service code.
								listener.onUplaoadFailed(convertError(exception), record, 101, exception.getCode());
							}
						} else {// 后台相关错误信息
							Log.e(TAG, "responseString =>"+ responseString);
							if (responseString != null&& !responseString.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(responseString);
									String errcode = jsonObject.getString("errcode");
									// Only errcode "0" is success. The listener gets tryCount+1,
									// the number of posts made, e.g. 2 after one resend.
									if (errcode.equals("0")) {// 程序正确返回
										Log.i(TAG, "try times:" + tryCount+ " startupload success");
										listener.onUploadFinished(IGGException.noneException(), record, tryCount+1);
									} else {// 返回错误码
										Log.i(TAG, "try times:" + tryCount+ " server error");
										tryCount = 0;
										// A server error code is not retried; its numeric value
										// becomes the detail of error 230201.
										IGGException iggException = IGGExceptionUtils.instanceIGGException("230201","10",Integer.parseInt(errcode));
										listener.onUplaoadFailed(iggException, record, 102, responseString);
									}
								} catch (JSONException e) {// 数据格式解析错误
									// Once retries are used up, an unparseable response is reported
									// as when the server returns nothing.
									if (tryCount < retryTimes) {// 重试
										Log.i(TAG,"try times:" + tryCount+ " server error");
										tryCount++;
										postRecord(record,listener);
									} else {// 错误上报
										tryCount = 0;
										listener.onUplaoadFailed(IGGExceptionUtils.instanceIGGException("230204","10",103), record, 103, responseString);
									}
								}
							} else {// 服务器无返回
								// A null or empty reply is retried like a network failure; once
								// retries are used up it is reported as 230204 with marker 103.
								if (tryCount < retryTimes) {// 重试
									Log.i(TAG,"try times:" + tryCount+ " server error");
									tryCount++;
									postRecord(record,listener);
								} else {// 错误上报
									Log.i(TAG,"try times:" + tryCount+ " server error");
									tryCount = 0;
									IGGException iggException = IGGExceptionUtils.instanceIGGException("230204","10",103);
									listener.onUplaoadFailed(iggException, record, 103, responseString);

								}
							}
						}
					}
				});

	}
	/**
	 * Affects retries decided after the call. Values of 0 or below allow no resend, because
	 * tryCount starts at 0.
	 */
	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getGameId() {
		return gameId;
	}
	
	/**
	 * Exception转化
	 */
	private IGGException convertError(IGGException exception){
		// Network failures map to 230203 (category 32), empty or malformed data both to 230204
		// (20), and all other codes to 230201 (10). A non-numeric code is treated as 0.
		int errcode = 0;
		IGGException cgiException=IGGException.exception(exception.getCode());
		try{
			errcode=Integer.parseInt(exception.getCode());
		}catch(Exception e){
			e.printStackTrace();
		}
		switch(errcode){
		case IGGService.SYSTEM_NETWORK_ERROR:
			return IGGException.exception("230203","32").underlyingException(cgiException);
		case IGGService.REMOTE_DATA_EMPTY_ERROR:
			return IGGException.exception("230204","20").underlyingException(cgiException);
		case IGGService.REMOTE_DATA_FORMAT_ERROR:
			return IGGException.exception("230204","20").underlyingException(cgiException);
		default:
			return IGGException.exception("230201","10").underlyingException(cgiException);
		}
	}
	public interface IGGBattleRecordUpladerListener{
		/**
		 * 上传完成
		 */
		void onUploadFinished(IGGException exception,IGGBattleRecord record,int tryCount);
		/**
		 * 上传失败
		 */
		void onUplaoadFailed(IGGException exception,IGGBattleRecord record,int tryCount,String desc);
		
	}
}
