/*
 * Keeps four device identifiers in two mirrored sets of fields. One set is backed by a JSON file
 * in the app's private directory and the other by a JSON file under external storage. initCachInfo
 * is the entry point: it loads the private file when it exists, otherwise the external one. It
 * then copies the loaded values into the other set and rewrites the other file so both copies
 * agree. If the chosen file cannot be read, collectDeviceInfo gathers fresh values; the
 * advertising id is fetched on a background thread that saves both files and posts a
 * MsgCollectAdidEnd message.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.content.Context;
import android.os.Environment;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.syvitia.bzbee.slotsdeluxe.msgs.MsgCollectAdidEnd;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.slotsdeluxe.utils.PreferencesMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class DeviceLocalCachInfo {
    /**
     * Appended directly to a directory path, so it carries its own leading slash.
     */
    private static final String FILENAME = "/gameinfo.json";
    
    /**
     * Preferences key under which collectDeviceInfo stores the generated UUID, so later
     * collections reuse it instead of making a new one.
     */
    public static final String KEY_caching_uuid = "caching_uuid";
    
    /**
     * Keys for the private file only; the external file is read and written with the separate
     * *_external keys, so each reader looks for its own set of names.
     */
    private static String UUID_INTENAL = "uuid_intenal";
    private static String ADID_INTENAL = "adid_intenal";
    private static String ANDROIDID_INTENAL ="androidId_intenal";
    private static String MAC_INTENAL = "mac_intenal";
    
    private static String UUID_EXTERNAL = "uuid_external";
    private static String ADID_EXTERNAL = "adid_external";
    private static String ANDROIDID_EXTERNAL = "androidId_external";
    private static String MAC_EXTERNAL = "mac_external";
    
    /**
     * Values for the private file; they start empty and stay empty until read from a file, copied
     * from the other set or collected.
     */
    public String uuid_intenal = "";
    
    public  String adid_intenal = "";
    
    public String androidId_intenal = "";
    
    public String mac_intenal = "";
    
    
    /**
     * Twin of the fields above, used for the external-storage file.
     */
    public String uuid_external = "";
    
    public String adid_external = "";
    
    public String androidId_external = "";
    
    public String mac_external = "";
    /**
     * Returns true when the identifiers came from an existing cache file. Returns false when they
     * had to be collected again, and in that case the advertising id is still being fetched on a
     * background thread when this returns.
     */
    public boolean initCachInfo(Context context)
    {
    	boolean bSuccess = true;
    	String path = getInteralPath(context);
    	File pathFile = new File(path);
        File file = new File(path + FILENAME);
        if (pathFile.exists()&&file.exists())	// 优先读取内部cach文件 如果内部cach文件 不存在 则读取外部文件 更新内部cach
        {
        	boolean bRedInteralSuccess = readInteralCachInfo(context);
        	if (bRedInteralSuccess)
        	{//读取内部信息成功
        		//需要把外部的 文件更新成为新的值
        		uuid_external = uuid_intenal;
        		adid_external = adid_intenal;
        		androidId_external = androidId_intenal;
        		mac_external = mac_intenal;
        		// Rewrites the external file so it matches the private copy just loaded.
        		writeExternalCachInfo(context);
        	}
        	else
        	{
        		//更新信息
        		collectDeviceInfo(context);
        		//设置为 需要重新 收集 内部信息
        		bSuccess = false;
        	}
        }
        else
        {
        	// Reached when the private directory or file is missing; a readable external copy is
        	// then used to restore the private one.
        	if (readExternalCachInfo(context))
        	{//读取外部缓存成功
        		uuid_intenal = uuid_external;
        		
        		adid_intenal = adid_external;
        		
        		androidId_intenal = androidId_external;
        		
        		mac_intenal = mac_external;
        		
        		//同时需要更新内部缓存文件
        		writeInteralCachInfo(context);
        	}
        	else
        	{//读取外部失败 需要更新 内部文件
        		//取当前文件，android id  已经mac地址
        		collectDeviceInfo(context);
        		
        		//设置为 需要重新 收集 内部信息
        		bSuccess = false;
        	}
        }
        return bSuccess;
    }
    
    /**
     * Fills both field sets from live sources: UUID, Android id and MAC are set before returning,
     * while the advertising id fields are filled later by getAdidBackground.
     */
    public void collectDeviceInfo(Context context)
    {
    	//uuid 同步收集
    	String uuidCaching = PreferencesMgr.getInstance().getString(KEY_caching_uuid, null);
    	// A UUID is generated only when preferences hold none or an empty one, so repeated
    	// collections keep the same UUID.
    	if (uuidCaching == null || uuidCaching.isEmpty())
    	{
    		uuid_intenal = DeviceUtil.getUUID();
        	
        	PreferencesMgr.getInstance().setString(KEY_caching_uuid, uuid_intenal);        
    	}
    	else {
			uuid_intenal = uuidCaching;
		}
        // Each identifier collected here is copied to its external twin, so a later write of
        // either file holds the same values.
        uuid_external = uuid_intenal;
        
        
        //androidid 同步收集
        androidId_intenal = DeviceUtil.getAndorodId(context);
        androidId_external = androidId_intenal;
        
        //mac 同步收集
        mac_intenal = DeviceUtil.getLocalMacAddress(context);
        mac_external = mac_intenal;
        
        
        //adid 非同步收集
        getAdidBackground(context);
    }
    
    /**
     * Returns true only when the private directory and file exist and the JSON object is read
     * through endObject without an exception; any exception gives false, and fields assigned
     * before the failure keep what they received.
     */
    public boolean readInteralCachInfo(Context context)
    {
    	boolean bSuccess = false;
    	String path = getInteralPath(context);
    	File pathFile = new File(path);
    	if (pathFile.exists())
    	{
	        File file = new File(path + FILENAME);
	        if (file.exists())
	        {
	        	// try-with-resources closes the file stream even when parsing throws.
	        	try (FileInputStream fis = new FileInputStream(file))
		        {
	
		    		JsonReader reader = new JsonReader(new InputStreamReader(fis, "UTF-8"));
		    		reader.beginObject();
		    		while (reader.hasNext())
		    		{
		    			if (reader.nextName().equals(UUID_INTENAL))
		    			{
		    				uuid_intenal = reader.nextString();
		    			}
		    			if (reader.nextName().equals(ADID_INTENAL))
		    			{
		    				adid_intenal = reader.nextString();
		    			}
		    			if (reader.nextName().equals(ANDROIDID_INTENAL))
		    			{
		    				androidId_intenal = reader.nextString();
		    			}
		    			if (reader.nextName().equals(MAC_INTENAL))
		    			{
		    				mac_intenal = reader.nextString();
		    			}
		    		}
	    			reader.endObject();
		    		reader.close();
		    		bSuccess = true;
		        }catch(Exception e)
		        {
		        	bSuccess = false;
		        }
	        	
	        	
	        }
    	}
        
        return bSuccess;
    }
    
    /**
     * Creates the private directory if needed, then overwrites the file with all four private
     * fields; errors are only printed, so callers cannot tell whether the write succeeded.
     */
    public void writeInteralCachInfo(Context context)
    {
    	String path = getInteralPath(context);
    	File pathFile = new File(path);
    	if (!pathFile.exists())
    	{
    		pathFile.mkdir();
    	}
    	
    	try (FileOutputStream fos = new FileOutputStream(path + FILENAME))
    	{
	    	JsonWriter writer =  new JsonWriter(new OutputStreamWriter(fos,"UTF-8")); 
	    	writer.beginObject();

    		writer.name(UUID_INTENAL).value(uuid_intenal);
    		
	    	writer.name(ADID_INTENAL).value(adid_intenal);
    		
	    	writer.name(ANDROIDID_INTENAL).value(androidId_intenal);
    		
	    	writer.name(MAC_INTENAL).value(mac_intenal);
    		
    		writer.endObject();
	    	
	    	writer.close();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * getDir with MODE_PRIVATE creates the app-private "device" directory when it is absent, so
     * existence checks on this path normally pass.
     */
    public String getInteralPath(Context context)
    {
    	File  file = context.getDir("device", Context.MODE_PRIVATE);
        
        return file.getAbsolutePath();
    }
    /**
     * Builds the external-storage root plus the package name; for example, a root of /sdcard and a
     * package a.b give /sdcard/a.b, and the data file is then /sdcard/a.b/gameinfo.json.
     */
    public  String getExternalPath(Context context)
    {
    	Log.i("UUIDUtil", "sdcard path:" + Environment.getExternalStorageDirectory()+"/");
        File dir = Environment.getExternalStorageDirectory();
        return dir.getPath()+"/"+context.getApplicationInfo().packageName;
    }
    
    /**
     * Same parsing and result rules as readInteralCachInfo, applied to the external file and the
     * *_external keys.
     */
    public boolean readExternalCachInfo(Context context)
    {
    	boolean bSuccess = false;
    	String path = getExternalPath(context);
    	File pathFile = new File(path);
    	if (pathFile.exists())
    	{
	        File file = new File(path + FILENAME);
	        if (file.exists())
	        {
	        	try (FileInputStream fis = new FileInputStream(file))
		        {
	
		    		JsonReader reader = new JsonReader(new InputStreamReader(fis, "UTF-8"));
		    		reader.beginObject();
		    		while (reader.hasNext())
		    		{
		    			if (reader.nextName().equals(UUID_EXTERNAL))
		    			{
		    				uuid_external = reader.nextString();
		    			}
		    			if (reader.nextName().equals(ADID_EXTERNAL))
		    			{
		    				adid_external = reader.nextString();
		    			}
		    			if (reader.nextName().equals(ANDROIDID_EXTERNAL))
		    			{
		    				androidId_external = reader.nextString();
		    			}
		    			if (reader.nextName().equals(MAC_EXTERNAL))
		    			{
		    				mac_external = reader.nextString();
		    			}
		    		}
	    			reader.endObject();
		    		reader.close();
		    		bSuccess = true;
		        }catch(Exception e)
		        {
		        	bSuccess = false;
		        }
	        	
	        	
	        }
    	}
        
        return bSuccess;
    }
    
    /**
     * Mirrors writeInteralCachInfo for the external directory; mkdir creates only the final
     * directory, not missing parents, and write errors are only printed.
     */
    public void writeExternalCachInfo(Context context)
    {
    	String path = getExternalPath(context);
    	File pathFile = new File(path);
    	if (!pathFile.exists())
    	{
    		pathFile.mkdir();
    	}
    	try (FileOutputStream fos = new FileOutputStream(path + FILENAME))
    	{
	    	JsonWriter writer =  new JsonWriter(new OutputStreamWriter(fos,"UTF-8")); 
	    	writer.beginObject();

    		writer.name(UUID_EXTERNAL).value(uuid_external);
    		
	    	writer.name(ADID_EXTERNAL).value(adid_external);
    		
	    	writer.name(ANDROIDID_EXTERNAL).value(androidId_external);
    		
	    	writer.name(MAC_EXTERNAL).value(mac_external);
    		
    		writer.endObject();
	    	
	    	writer.close();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Looks up the advertising id on a new thread; a null result keeps the current private value,
     * which is then copied to the external field, handed to DataLayer and announced through
     * MsgMgr.
     */
    private void getAdidBackground(final Context context)
    {
    	new Thread(new Runnable() {
			@Override
			public void run() {
	    	String adidStr = DeviceUtil.getAdid(context);
	    	
	    	if (adidStr != null)
	    	{
	    		adid_intenal = adidStr;
	    	}
	    	
	    	adid_external = adid_intenal;
	    	
	    	DataLayer.setGoogleAdvertisingID(adid_intenal);
	    	
	    	MsgCollectAdidEnd msg = new MsgCollectAdidEnd(adid_external);
	    	
	    	MsgMgr.getInstance().sendMessage(msg);
	    	
	    	// Both files are rewritten last, so they also capture the UUID, Android id and MAC
	    	// that collectDeviceInfo set on the calling thread.
	    	writeInteralCachInfo(context);
			writeExternalCachInfo(context);
			}
		}).start();
    }
}
