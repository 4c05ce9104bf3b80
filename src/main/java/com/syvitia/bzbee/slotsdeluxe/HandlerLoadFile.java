/*
 * Downloads files requested through the message channel, with one worker thread per request.
 * requestLoaderFile rejects requests that lack a URL or id and otherwise starts a
 * HandleNativeLoaderThread. Its run loop and ProcessHttpRequest talk through a per-task blocking
 * queue: the URL entry triggers the first attempt, and each attempt queues either a failure
 * marker, which triggers a retry, or a success marker, which ends the loop. Each attempt resolves
 * one redirect, streams the body into a file under the request's local path, and sends a
 * completion message with the size and result. Exhausted retries or an interrupted loop send a
 * failed completion with zero sizes.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.bzbee.slotsdeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgFileLoaderProgressInfo;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgIds;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgRequestLoaderFile;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HandlerLoadFile extends IMsgHandler 
{
	private static HandlerLoadFile s_Instance = new HandlerLoadFile();
	
	public static HandlerLoadFile getInstance()
	{
		return s_Instance;
	}	
	
	private SlotsDeluxe m_Activity = null;

	public HandlerLoadFile() 
	{
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_REQUEST_LOAD_FILE, this, "requestLoaderFile");
	}

	public boolean initialize(SlotsDeluxe activity) 
	{	
		m_Activity = activity;
		return true;
	}
	
	public void requestLoaderFile(int nMsgId, RawDataInputStream dataReader)
	{
		MsgRequestLoaderFile msg = new MsgRequestLoaderFile(dataReader);
		// Without a URL or an id, no thread is started and a failed completion is sent at once.
		if(TextUtils.isEmpty(msg.strFileRemoteUrl) || TextUtils.isEmpty(msg.strFileId))
		{
			MsgFileLoaderProgressInfo msgFileProcess = new MsgFileLoaderProgressInfo(msg.strFileId, 0, 0, MsgFileLoaderProgressInfo.INFO_TYPE_COMPLETE, MsgFileLoaderProgressInfo.STATE_FAILED);
			MsgMgr.getInstance().sendMessage(msgFileProcess);
			return ;
		}
		HandleNativeLoaderThread run = new HandleNativeLoaderThread();
		run.initialize(msg);
		Thread t1 =new Thread(run);
	    t1.start();
	}

	public class HandleNativeLoaderThread implements Runnable
	{
		private MsgRequestLoaderFile m_msgRequest = null;
		public HandleNativeLoaderThread() {
		}

		public boolean initialize(MsgRequestLoaderFile msg) {
			m_msgRequest = msg;
			// This first entry makes the run loop start the first download attempt.
			SafeQueue.add(m_msgRequest.strFileRemoteUrl);
			return true;
		}

		/**
		 * An unbounded queue through which ProcessHttpRequest reports back to run; take blocks
		 * until an entry arrives.
		 */
		public final BlockingQueue<String> SafeQueue = new LinkedBlockingQueue<String>();	

		@Override
		public void run() {

			try{

				boolean m_bRequestSucceed = true;

				// Counts attempts. The first attempt runs with the count at 1 and each
				// REQUEST_FAILED raises it; at 4 the loop stops, so at most three downloads are
				// tried.
				int nRetryCount = 1;

				while(true)
				{			
					String str = SafeQueue.take();
	
					// Compared by identity: the markers are the very constant objects that
					// ProcessHttpRequest enqueues.
					if(str == REQUEST_SUCCEED_EXIT)
					{
						break;
					}
					else if(str==REQUEST_FAILED)
					{
						if(++nRetryCount>3)
						{
							m_bRequestSucceed = false;
							Log.e(TAG, "Retry Count="+String.valueOf(nRetryCount));
							break;	
						}
						ProcessHttpRequest(m_msgRequest.strFileRemoteUrl);
					}
					else
					{
						ProcessHttpRequest(m_msgRequest.strFileRemoteUrl);
					}
	
					// Half-second pause before the next queue entry is taken.
					Thread.sleep(500);	
				}
	
				// ProcessHttpRequest reports success itself; only exhausted retries are reported
				// here.
				if(!m_bRequestSucceed)
				{
					Log.e(TAG, "m_bRequestSucceed = false");
					MsgFileLoaderProgressInfo msg = new MsgFileLoaderProgressInfo(m_msgRequest.strFileId, 0, 0, MsgFileLoaderProgressInfo.INFO_TYPE_COMPLETE, MsgFileLoaderProgressInfo.STATE_FAILED);
					MsgMgr.getInstance().sendMessage(msg);	
				}			
			}
			catch(Exception ex)
			{
				// Also reached when take or sleep is interrupted, in which case the request is
				// reported as failed.
				ex.printStackTrace();
				MsgFileLoaderProgressInfo msg = new MsgFileLoaderProgressInfo(m_msgRequest.strFileId, 0, 0, MsgFileLoaderProgressInfo.INFO_TYPE_COMPLETE, MsgFileLoaderProgressInfo.STATE_FAILED);
				MsgMgr.getInstance().sendMessage(msg);
			}		
		}

		/**
		 * Resolves a single 302 by reading the Location header, trying the lowercase name if the
		 * first lookup is empty. Any exception, including a missing header under both spellings,
		 * returns the URL unchanged.
		 */
		public String getUsedPatch(String strURL)
		{
			HttpURLConnection connection = null;

			try {
				URL url = new URL(strURL);		

	            connection = (HttpURLConnection) url.openConnection();
				if(connection.getResponseCode()==302)//redirect
				{
		            String redirectUrl = connection.getHeaderField("Location");
		            if(TextUtils.isEmpty(redirectUrl))
		            	redirectUrl = connection.getHeaderField("location"); 
		            if(redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://"))
		            {
		            	strURL = redirectUrl;
		            }
		            else
		            {
		            	// relative redirect: resolve against the original host
		            	URL oldUrl = new URL(strURL);
		            	redirectUrl = oldUrl.getProtocol()+"://"+oldUrl.getHost()+(oldUrl.getPort() != -1 ? ":"+oldUrl.getPort() : "")+redirectUrl; 
		            	strURL = redirectUrl;
		            }
				}		    
			} 
			catch (MalformedURLException e) 
			{
				Log.w(TAG, "recursiveTracePath MalformedURLException");
			} 
			catch (IOException e)
			{
				Log.w(TAG, "recursiveTracePath IOException");
			} 
			catch(Exception ex) 
			{
				Log.w(TAG, "unknow exception");
			}
			finally
			{
				if (connection != null) 
				{
					connection.disconnect();
				}
			}
			return strURL;
		}

		public void ProcessHttpRequest(String httpPath)
		{
			httpPath = getUsedPatch(httpPath);
			try{
				URL url = new URL(httpPath);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();

				connection.connect();
				connection.getResponseCode();

				// Any status other than 200, after redirect resolution, queues a retry.
				if(connection.getResponseCode()!=200)
				{
					connection.disconnect();
					SafeQueue.add(REQUEST_FAILED);	
					return;
				}

				InputStream input = null;
				// This is -1 when the server gives no length, and is then replaced below by the
				// written file's size.
				int FileSize = connection.getContentLength();
				input = connection.getInputStream();

				String strFileName = m_msgRequest.strFileId;
				// Takes the part after the first slash; for example, id "pack/reel.png" gives
				// "reel.png". An id with no slash throws and queues a retry.
				strFileName = strFileName.split("/")[1];
				String strFilePath = m_msgRequest.fileLocalPath;

				// Removing the name from the local path leaves its directory, so
				// "/data/x/reel.png" gives "/data/x/". mkdir then creates only that last level.
				strFilePath = strFilePath.replace(strFileName, "");	

				File dir = new File (strFilePath);
				dir.mkdir();
				File output = new File(dir, strFileName);
				int result = MsgFileLoaderProgressInfo.STATE_FAILED;
				FileOutputStream fout = null;
				try 
				{
					fout = new FileOutputStream(output);
					byte[] buffer = new byte[1024 * 4];

					while (true) 
					{
						int len = input.read(buffer);
						if (len == -1) 
						{
							break;
						}
						fout.write(buffer, 0, len);
					}
					fout.close();
					result = MsgFileLoaderProgressInfo.STATE_SUCCESS;
					if (FileSize<0)
						FileSize = (int) output.length();
				} 
				catch (Exception ex) {
					if(null!=fout)
					{
						fout.close();
						result = MsgFileLoaderProgressInfo.STATE_FAILED;
					}
				}
				finally{
					if(null!=fout)
					{
						fout.close();
					}						
					input.close();
					connection.disconnect();
				}

				// Sent for either outcome of the write. A write failure therefore reports
				// STATE_FAILED and still ends the loop without a retry.
				MsgFileLoaderProgressInfo msg = new MsgFileLoaderProgressInfo(m_msgRequest.strFileId, FileSize, FileSize, MsgFileLoaderProgressInfo.INFO_TYPE_COMPLETE, result);
				MsgMgr.getInstance().sendMessage(msg);

				SafeQueue.add(REQUEST_SUCCEED_EXIT);

			}
			catch(Exception ex)
			{
				// Connection, header or naming errors before the file is written queue a retry.
				SafeQueue.add(REQUEST_FAILED);
				ex.printStackTrace();
			}
		}
		
		public final static String REQUEST_SUCCEED_EXIT = "REQUEST_SUCCEED_EXIT";	
		public final static String REQUEST_FAILED = "REQUEST_FAILED";
		public static final String TAG = "HandlerLoadFile";	
	}
}
