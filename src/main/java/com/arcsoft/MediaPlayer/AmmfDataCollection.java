/*
 * Collects device and app details into one nested JSON tree and then saves and sends it. SetItems
 * takes a numeric item id and routes it by range: ids between 0x1000 and 0x2000 go to
 * SetDeviceInfo and ids between 0x2000 and 0x3000 go to SetAppInfo. Those methods write into the
 * two section objects held in fields, creating nested "processor", "OS", "resolution" or "sdkinfo"
 * objects on first use through GetObjItem and GetArrayItem. Post turns the whole tree into a
 * string, writes it to a file and then passes it to PostUtils.Post, so items must be set before
 * Post is called.
 */
package com.arcsoft.MediaPlayer;

import android.util.Log;

import com.arcsoft.closeli.utils.DirectoryUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one JSON document with "deviceinfo" and "appinfo" sections from numeric item ids. Post()
 * writes it to the app's own files folder and then sends it.
 */
class AmmfDataCollection 
{
	/**
	 * Device ids are this base plus an offset; the base itself is excluded by the strict range
	 * test in SetItems, so 0x1000 sets nothing.
	 */
	public static final int DC_ID_DEVICEINFO_BASE                      	= 0x1000;
	public static final int DC_ID_DEVICEINFO_UDID         	  		    = (0x1000 + 1);
	public static final int DC_ID_DEVICEINFO_MODEL        	  		    = (0x1000 + 2);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE     = (0x1000 + 3);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_FEATURES     	= (0x1000 + 4);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_CORES     		= (0x1000 + 5);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO     	= (0x1000 + 6);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_VENDOR     		= (0x1000 + 7);	
	public static final int DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL     	= (0x1000 + 8);	
	public static final int DC_ID_DEVICEINFO_OS_TYPE     		        = (0x1000 + 9);		
	public static final int DC_ID_DEVICEINFO_OS_VERSION     		    = (0x1000 + 10);	
	public static final int DC_ID_DEVICEINFO_OS_EXTRAFEATURE     		= (0x1000 + 11);	
	public static final int DC_ID_DEVICEINFO_RESOLUTION_WIDTH           = (0x1000 + 12);
	public static final int DC_ID_DEVICEINFO_RESOLUTION_HEIGHT          = (0x1000 + 13);	
	
	/**
	 * Upper bound of the device range and lower bound of the app range; neither range includes it.
	 */
	public static final int DC_ID_APPINFO_BASE                      	= (0x2000);
	public static final int DC_ID_APPINFO_APPNAME         	  		    = (0x2000 + 1);
	public static final int DC_ID_APPINFO_APPVERSION        	  		= (0x2000 + 2);
	public static final int DC_ID_APPINFO_SDK_LICENSEID      	        = (0x2000 + 3);		
	public static final int DC_ID_APPINFO_SDK_LIBS_PLATFORM      	    = (0x2000 + 4);
	public static final int DC_ID_APPINFO_SDK_LIBS_PLAYER             	= (0x2000 + 5);
	public static final int DC_ID_APPINFO_SDK_LIBS_COMMON               = (0x2000 + 6);	
	public static final int DC_ID_APPINFO_SDK_LIBS_ASME                 = (0x2000 + 7);	
	public static final int DC_ID_APPINFO_SDK_LIBS_MPPLAT               = (0x2000 + 8);	
    public static final int DC_ID_APPINFO_SDK_LIBS_PARSER               = (0x2000 + 9);	
	
	/**
	 * Upper bound for app ids: SetItems ignores any id at or above 0x3000 and still returns 0.
	 */
	public static final int DC_ID_PLAYRECORDS_BASE                    	= (0x3000);	
	public static final int DC_ID_PLAYRECORD_NETINFOR_TYPE                = (0x3000 + 5);	
	
	/**
	 * Root of the document; both section objects below are stored inside it by reference, so
	 * writes through those fields show up in what Post sends.
	 */
	private JSONObject m_jsonRoot = null;

	private JSONObject mDeviceInfoJsonObject = null;
	private JSONObject mAppInfoJsonObject = null;
	

	

	/**
	 * Builds the root with empty "appinfo" and "deviceinfo" sections up front, so Post yields both
	 * keys even if no item of a section was ever set.
	 */
	public AmmfDataCollection() throws JSONException
	{
		m_jsonRoot = new JSONObject();
		
		mAppInfoJsonObject = new JSONObject();
		if ( mAppInfoJsonObject != null )
		{
			 m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);
		}
				
        mDeviceInfoJsonObject = new JSONObject();
		if ( mDeviceInfoJsonObject != null )
		{
			m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);	
		}
		
		
	}
	/**
	 * Returns 0 for ids outside both ranges without touching the tree. For example, 0x1003 passes
	 * the first test (0x1000 < 0x1003 < 0x2000) and ends up as deviceinfo.processor.architecture.
	 */
	public int SetItems(int iItemType, Object ItemValue) throws JSONException 
	{
		int res = 0;
		
		if ( m_jsonRoot == null )
		{
			m_jsonRoot = new JSONObject();
		}
		
		if ( iItemType > DC_ID_DEVICEINFO_BASE && iItemType < DC_ID_APPINFO_BASE  )
		{
			res = SetDeviceInfo(iItemType, ItemValue);
		}
		else if (  iItemType > DC_ID_APPINFO_BASE && iItemType < DC_ID_PLAYRECORDS_BASE  )
		{
			res = SetAppInfo(iItemType, ItemValue);
		}
	
		
		return res;
	}
	
	/**
	 * Returns 0 only when the send call returns without an exception; a failed file write is
	 * logged inside WriteToFile and does not stop the send.
	 */
	public int Post() 
	{
		int res = -1;
		
		if (m_jsonRoot != null)
		{
			String outJsonString = m_jsonRoot.toString();
			// The file is written before sending, so it holds the same string even when the send
			// throws.
			WriteToFile(outJsonString);
			
			try 
			{
				PostUtils.Post(outJsonString);
				res = 0;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}
		return res;
	}
	
	/**
	 * Each value is stored as the result of toString(), so a null ItemValue throws
	 * NullPointerException. Returns -1 only when a nested container can't be obtained; known ids
	 * and unknown ids inside the range both return 0.
	 */
	private int SetDeviceInfo (int iItemType, Object ItemValue) throws JSONException 
	{
		int res = -1;

		// Keeps the invariant that the section object is both held in the field and attached to
		// the root under "deviceinfo".
		if ( mDeviceInfoJsonObject == null )
		{
			mDeviceInfoJsonObject = new JSONObject();
			 if ( mDeviceInfoJsonObject != null )
				 m_jsonRoot.put(DC_ITEM_DEVICEINFO, mDeviceInfoJsonObject);          		
		}
		JSONObject proceJsonObject = null;
		JSONObject osjJsonObject = null;
		JSONObject resolutionjJsonObject = null;
		
		// A repeated id overwrites the earlier value, since put replaces an existing key.
		switch(iItemType)	
		{
		case DC_ID_DEVICEINFO_UDID:
			mDeviceInfoJsonObject.put(DC_ITEM_DEVICEINFO_UDID, ItemValue.toString());
			break;
		case DC_ID_DEVICEINFO_MODEL:		
			mDeviceInfoJsonObject.put(DC_ITEM_DEVICEINFO_MODEL, ItemValue.toString());
			break;
		case DC_ID_DEVICEINFO_PROCESSOR_ARCHITECTIRE:
			// Processor fields share one nested "processor" object, created by the first processor
			// id and reused after that.
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE, ItemValue.toString());
			else
				return res;
			break;
		case DC_ID_DEVICEINFO_PROCESSOR_FEATURES:
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES, ItemValue.toString());
			else
				return res;
			break;
		case DC_ID_DEVICEINFO_PROCESSOR_CORES:
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_CORES, ItemValue.toString());			
			else
				return res;			
			break;
		case  DC_ID_DEVICEINFO_PROCESSOR_EXTRAINFO:
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO, ItemValue.toString());			
			else
				return res;			
			break;
		case  DC_ID_DEVICEINFO_PROCESSOR_VENDOR:
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR, ItemValue.toString());			
			else
				return res;			
			break;
		case  DC_ID_DEVICEINFO_PROCESSOR_CHIPMODEL:
			// Stored under "model" inside "processor", which does not clash with the top-level
			// device "model" because they sit in different objects.
			proceJsonObject = GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_PROCESSOR);
			if ( proceJsonObject != null )
				proceJsonObject.put(DC_ITEM_DEVICEINFO_PROCESSOR_MODEL, ItemValue.toString());			
			else
				return res;			
			break;
		case  DC_ID_DEVICEINFO_OS_TYPE:
		     osjJsonObject= GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_OS);
			if ( osjJsonObject != null )
				osjJsonObject.put(DC_ITEM_DEVICEINFO_OS_TYPE, ItemValue.toString());			
			else
				return res;			
		     break;
		case  DC_ID_DEVICEINFO_OS_VERSION:
			osjJsonObject= GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_OS);
			if ( osjJsonObject != null )
				osjJsonObject.put(DC_ITEM_DEVICEINFO_OS_VERSION, ItemValue.toString());
			else
				return res;
			break;
		case  DC_ID_DEVICEINFO_OS_EXTRAFEATURE:
			osjJsonObject= GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_OS);
			if ( osjJsonObject != null )
				osjJsonObject.put(DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE, ItemValue.toString());			
			else
				return res;			
		     break;
		// Width and height are stored as strings, not numbers, because every value goes through
		// toString().
		case DC_ID_DEVICEINFO_RESOLUTION_WIDTH:
			resolutionjJsonObject= GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_RESOLUTION);
			if ( resolutionjJsonObject != null )
				resolutionjJsonObject.put(DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH, ItemValue.toString());			
			else
				return res;			
		     break;
		case DC_ID_DEVICEINFO_RESOLUTION_HEIGHT:
			resolutionjJsonObject= GetObjItem(mDeviceInfoJsonObject,DC_ITEM_DEVICEINFO_RESOLUTION);
			if ( resolutionjJsonObject != null )
				resolutionjJsonObject.put(DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT, ItemValue.toString());		
			else
				return res;			
		     break;
		default:
			break;
		}
		
		res = 0;
		return res;
	}

	/**
	 * Same contract as SetDeviceInfo: values are turned into strings, -1 only when a container is
	 * missing, otherwise 0.
	 */
	private int SetAppInfo (int iItemType, Object ItemValue) throws JSONException 
	{
		int res = -1;

		if ( mAppInfoJsonObject == null )
		{
			mAppInfoJsonObject = new JSONObject();
			if ( mAppInfoJsonObject != null )
				m_jsonRoot.put(DC_ITEM_APPINFO, mAppInfoJsonObject);          		
		}
		
		JSONObject sdkjObject = null;
		JSONArray sdkModuleArray = null;
	
		
		switch(iItemType)	
		{
		case DC_ID_APPINFO_APPNAME:
			mAppInfoJsonObject.put(DC_ITEM_APPINFO_APPNAME, ItemValue.toString());
			break;
		case DC_ID_APPINFO_APPVERSION:		
			mAppInfoJsonObject.put(DC_ITEM_APPINFO_APPVERSION, ItemValue.toString());
			break;
		case DC_ID_APPINFO_SDK_LICENSEID:	
			// The license id is a plain key in the nested "sdkinfo" object, next to the "modules"
			// array.
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
				sdkjObject.put(DC_ITEM_APPINFO_SDKINFO_LICENSE, ItemValue.toString());				
			else
				return res;
			
			break;
		// Library ids append an entry such as {"version":"1.2","name":"platform"} to
		// sdkinfo.modules. Calling with the same id twice appends two entries rather than
		// replacing one.
		case DC_ID_APPINFO_SDK_LIBS_PLATFORM:
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
			{
				sdkModuleArray = GetArrayItem(sdkjObject, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if ( sdkModuleArray != null )
				{
					 JSONObject tmpItem = new JSONObject();
					 tmpItem.put("version", ItemValue.toString());
					 tmpItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM);	 
					 sdkModuleArray.put(tmpItem);     
				}
				else
					return res;
			}
			else
				return res;
	
			break;
		case DC_ID_APPINFO_SDK_LIBS_PLAYER: 
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
			{
				sdkModuleArray = GetArrayItem(sdkjObject, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if ( sdkModuleArray != null )
				{
					 JSONObject tmpItem = new JSONObject();
					 tmpItem.put("version", ItemValue.toString());
					 tmpItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER);	 
					 sdkModuleArray.put(tmpItem);     
				}
				else
					return res;
		
			}
			else
				return res;
			
			break;
		case DC_ID_APPINFO_SDK_LIBS_COMMON:    
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
			{
			    sdkModuleArray = GetArrayItem(sdkjObject, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if ( sdkModuleArray != null )
				{
					 JSONObject tmpItem = new JSONObject();
					 tmpItem.put("version", ItemValue.toString());
					 tmpItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON);	 
					 sdkModuleArray.put(tmpItem);     
				}
				else
					return res;				
			}
			else
				return res;
			
			break;
		// This id adds nothing to the tree and still returns 0.
		case DC_ID_APPINFO_SDK_LIBS_ASME:
			break;
		case DC_ID_APPINFO_SDK_LIBS_MPPLAT:
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
			{
			    sdkModuleArray = GetArrayItem(sdkjObject, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if ( sdkModuleArray != null )
				{
					 JSONObject tmpItem = new JSONObject();
					 tmpItem.put("version", ItemValue.toString());
					 tmpItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT);	 
					 sdkModuleArray.put(tmpItem);     
				}
				else
					return res;				
			}
			else
				return res;
			
		     break;
		// The stored name is "sourceparser", not the id's suffix.
		case  DC_ID_APPINFO_SDK_LIBS_PARSER:
			sdkjObject = GetObjItem(mAppInfoJsonObject,DC_ITEM_APPINFO_SDKINFO);
			if ( sdkjObject != null )
			{
			    sdkModuleArray = GetArrayItem(sdkjObject, DC_ITEM_APPINFO_SDKINFO_MODULES);
				if ( sdkModuleArray != null )
				{
					 JSONObject tmpItem = new JSONObject();
					 tmpItem.put("version", ItemValue.toString());
					 tmpItem.put("name", DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER);	 
					 sdkModuleArray.put(tmpItem);     
				}
				else
					return res;				
			}
			else
				return res;			
				
		     break;
		default:
			break;
		}
		
		res = 0;
		return res;
	}
	
	/**
	 * Converts itemValue to the type chosen by iDataType through its string form before storing
	 * it. Parse failures throw NumberFormatException, and a null itemValue throws
	 * NullPointerException.
	 */
	private int AddItemToObject(JSONObject jObjct, String strItemName, int iDataType, Object itemValue) throws JSONException 
	{
		int res = -1;
		// A missing target object yields -1 with nothing stored.
		if (jObjct == null)
			return res;
		
		int iValue;
		long lValue;
		double dValue;
		boolean bValue;
		switch(iDataType)
		{
		case DC_INT:
			iValue = Integer.parseInt(itemValue.toString());
			jObjct.put(strItemName, iValue);
		    break;
		case DC_LONG:
			lValue = Long.parseLong( itemValue.toString() );
			jObjct.put(strItemName, lValue);
		    break;
		case DC_DOUBLE:
		// Float and double both go through Double.parseDouble, so a float is stored as a double.
		case DC_FLOAT:
			dValue = Double.parseDouble(itemValue.toString());
			jObjct.put(strItemName, dValue);		
		   break;
		case DC_STRING:
			jObjct.put(strItemName, itemValue.toString());
		   break;
		case DC_BOOL:
			// Boolean.parseBoolean gives true only for "true" in any case, so any other text
			// stores false without an error.
			bValue = Boolean.parseBoolean(itemValue.toString());
			jObjct.put(strItemName, bValue);		
		    break;   
		default:
			// DC_NULL and any unknown type store the four-letter string "null", not JSON null.
			jObjct.put(strItemName, "null");
		
	    break;	
		}
		
		res = 0;
		return res;
	}

	/**
	 * Get-or-create: returns the existing child object, or attaches a new empty one and returns
	 * it, so later puts on the result change the parent in place. It returns null only when
	 * fatherObj is null. If the key already holds a non-object value, getJSONObject throws
	 * JSONException.
	 */
	private JSONObject GetObjItem (JSONObject fatherObj, String strItemName) throws JSONException 
	{
		JSONObject tmpObject = null;
		if (fatherObj == null )
			return tmpObject;
		if ( fatherObj.has(strItemName))
		{
			tmpObject = fatherObj.getJSONObject(strItemName);
		}
		else
		{
			tmpObject = new JSONObject();
			fatherObj.put(strItemName, tmpObject);   
		}
		return tmpObject;
	}
	
	/**
	 * Same get-or-create rule as GetObjItem but for arrays; an existing non-array value under the
	 * key makes getJSONArray throw JSONException.
	 */
	private JSONArray GetArrayItem (JSONObject fatherObj, String strItemName) throws JSONException 
	{
		JSONArray tmpObject = null;
		
		if (fatherObj == null )
			return tmpObject;
		if ( fatherObj.has(strItemName))
		{
			tmpObject = fatherObj.getJSONArray(strItemName);
		}
		else
		{
			tmpObject = new JSONArray();
			fatherObj.put(strItemName, tmpObject);   
		}
		return tmpObject;
	}

	
	
	private void WriteToFile(String strContent)
	{
		// An empty string leaves any earlier file untouched.
		if ( strContent.length() == 0 )
			return;
		// The file name is appended with no separator, so the directory string must already end in
		// one for the file to land inside it.
		String filePathString = DirectoryUtils.getAppFilesDir() + "jsontext.txt";
		
		File file =  new File(filePathString);
	    // Deleting first means the file holds only this call's output.
	    if ( file.exists() )
	    {
	      file.delete();
	    }
	    try
	    {
	    	// If creation fails, the error is only logged and the FileOutputStream below still
	    	// tries to open the file.
	    	file.createNewFile();
	    } 
	    catch (IOException e1)
	     {
		    Log.d("ammfDatacollection",e1.getMessage());
		    e1.printStackTrace();
	     }
		try
		{
			FileOutputStream os = new FileOutputStream(file);		
			try
			{
				// getBytes() uses the platform default charset.
				os.write(strContent.getBytes());
				os.flush();
			}
			finally
			{
			    // Closing in finally releases the stream even when write or flush throws; that
			    // exception then reaches the catch below and is logged.
			    os.close();
			}
         }
          catch (FileNotFoundException e)
          {
	        Log.d("ammfDatacollection",e.getMessage());
	        e.printStackTrace();
          }catch (IOException  e)
          {
	        Log.d("ammfDatacollection",e.getMessage());
   	        e.printStackTrace();
          }                  
	}
	
	
	
	/**
	 * Type codes read by AddItemToObject; DC_NULL and any value outside 1 to 6 fall to its default
	 * branch.
	 */
	public static final int DC_NULL			= 0;
	public static final int DC_INT			= 1;
	public static final int DC_LONG			= 2;
	public static final int DC_FLOAT		= 3;
	public static final int DC_DOUBLE		= 4;
	public static final int DC_STRING		= 5;
	public static final int DC_BOOL 		= 6;

	
	/**
	 * JSON key names; the ids above map onto these, and only these strings appear in the output.
	 */
	private static final String DC_ITEM_DEVICEINFO                    = "deviceinfo";
	private static final String DC_ITEM_DEVICEINFO_UDID               = "udid";
	private static final String DC_ITEM_DEVICEINFO_MODEL              = "model";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR          = "processor";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_ARCHITECTURE  = "architecture";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_FEATURES      = "features";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_CORES         = "cores";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_EXTRAINFO     = "extrainfo";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_VENDOR        = "vendor";
	private static final String DC_ITEM_DEVICEINFO_PROCESSOR_MODEL      = "model";
	private static final String DC_ITEM_DEVICEINFO_OS                      = "OS";
	private static final String DC_ITEM_DEVICEINFO_OS_TYPE                 = "type";
	private static final String DC_ITEM_DEVICEINFO_OS_VERSION              = "version";
	private static final String DC_ITEM_DEVICEINFO_OS_EXTRAFEATURE         = "extraFeature";
	private static final String DC_ITEM_DEVICEINFO_RESOLUTION              = "resolution";
	private static final String DC_ITEM_DEVICEINFO_RESOLUTION_WIDTH        = "width";
	private static final String DC_ITEM_DEVICEINFO_RESOLUTION_HEIGHT      = "height";
	
	private static final String DC_ITEM_APPINFO                    = "appinfo";	
	private static final String DC_ITEM_APPINFO_APPNAME              = "appname";
	private static final String DC_ITEM_APPINFO_APPVERSION            =  "appver";
	private static final String DC_ITEM_APPINFO_SDKINFO                 = "sdkinfo";

    /**
     * Key of the license id inside "sdkinfo".
     */
    private static final String DC_ITEM_APPINFO_SDKINFO_LICENSE        = "licenseeId";
		
	/**
	 * Key of the array inside "sdkinfo" that collects one name/version entry per library id.
	 */
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES       = "modules";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLATFORM = "platform";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PLAYER = "player";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_COMMON = "common";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_MPPLAT = "mpplat";
	private static final String DC_ITEM_APPINFO_SDKINFO_MODULES_PARSER = "sourceparser";
	
}
