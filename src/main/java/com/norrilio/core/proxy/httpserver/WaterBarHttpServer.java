/*
 * Runs an HTTP server that serves static web files and dispatches parameterised requests to
 * service classes by reflection. On start it sets up the SQLite pool, reads the device and store
 * ids from settings and picks the backend URL. If the app is initialised, it then starts a
 * printing loop, the sync, upload and delete jobs and a TCP client that logs in whenever it
 * connects. A request with no parameters is served as a file from a language-specific web root,
 * with the default root as fallback. A "d" parameter carries all parameters DES-encoded, and the
 * reply is then encoded the same way.
 */
package com.norrilio.core.proxy.httpserver;

import android.content.Context;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.renravia.proxy.service.App;
import com.norrilio.core.ApiCore;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseEnum;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.connect.ConnectController;
import com.norrilio.core.connect.OnClientListener;
import com.norrilio.core.connect.msg.BaseMsg;
import com.norrilio.core.connect.msg.LoginReq;
import com.norrilio.core.data.delete.DeleteDataController;
import com.renravia.proxy.data.DataWindowsSyncController;
import com.norrilio.core.data.upload.DataUploadController;
import com.norrilio.core.db.DBPool;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.observer.DbInformer;
import com.norrilio.core.utils.DownloadUtils;
import com.norrilio.core.utils.PrinterService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jvc.util.AppUtils;
import jvc.util.ArrayUtils;
import jvc.util.CacheUtils;
import jvc.util.FileUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.db.webkiosk.WebkioskDBPool;

import org.json.JSONObject;

public class WaterBarHttpServer extends HTTPServer 
{
	
	/**
	 * Folder under AppPath holding static files; language variants add "_" and a two-letter code,
	 * e.g. "www_en".
	 */
	public static String WEBROOT = "www";
	
	public static void main(String[]args)
	{
		ServerRunner.run(WaterBarHttpServer.class);
	}
	
	@Override
	public void init() 
	{
		DBPool.getInstance().init(new Context());
		initDb();
		
		BaseConst.mUseWindows = true;
		
		// Moves AppPath up out of a lib or libs folder, e.g. ".../app/lib" becomes
		// ".../app/lib/../", so later paths resolve from the install root.
		if (AppUtils.AppPath.endsWith("libs") || AppUtils.AppPath.endsWith("lib"))
		{
			AppUtils.AppPath = AppUtils.AppPath + "/../";
		}
		
		// Stays empty when the ClinetId setting is missing.
		String devId = "";
		SettingEntity entity = new SettingDao().findByAttribute("ClinetId");
		
		if (entity != null)
		{
			devId = entity.getContent();
		}
		
		entity = new SettingDao().findByAttribute("StoreId");
		
		if (entity != null)
		{
			ConstCore.mStoreId = entity.getContent();
		}
		
		String mainIp = NetUtils.getLocalIp(); 
		String version = FileUtils.getVersion(AppUtils.AppPath + "/../Cashier.exe") ;
		
		
	    // Flags are checked in order and each later match overwrites the URL, so isHW wins over
	    // isGX, isCS and isTest when several are set.
	    if (AppUtils.getBoolean("isTest"))
	    {
	    	BaseConst.mServerUrl = BaseConst.TEST_SERVER_URL;
	    }
	    else
	    {
	    	BaseConst.mServerUrl = BaseConst.ONLINE_SERVER_URL;
	    }
	    
	    
	    if (AppUtils.getBoolean("isCS"))
	    {
	    	BaseConst.mServerUrl = BaseConst.TEST2_SERVER_URL;
	    }
	    if (AppUtils.getBoolean("isGX"))
	    {
	    	BaseConst.mServerUrl = " http://192.168.11.127:7070/teashop_api/";
	    }
	    if (AppUtils.getBoolean("isHW"))
	    {
	    	BaseConst.mServerUrl = "http://api.example/";
	    }
	    
	    
	    
		ApiCore.init(ApiCore.mContext, "" + BaseEnum.AppID.PC, BaseConst.mServerUrl, mainIp, version, devId);
		
		boolean isInit = App.isInited();
		
		// When the app is not initialised, HTTP requests are still served but no background work
		// starts.
		if (!isInit) return;
		
		initServer();
	}
	
	
	public static void initServer()
	{
		ConstCore.init();
		
		Thread th = new Thread()
		{
			@Override
			public void run() 
			{
				// Prints sub-bills every 10 seconds for the life of the process; exceptions are
				// only printed, so one failure does not end the loop.
				while(true)
				{
					try 
					{
						Thread.sleep(10 * 1000);
						PrinterService ps = new PrinterService();
						
						ps.printSubBill();
								
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		
		th.start();
		
		// In this mode only the printing loop runs; sync, upload, delete and the TCP client are
		// skipped.
		if (App.isFu())
		{
			return;
		}
		
		
		DataWindowsSyncController.getInstance().startSyncToLocal(new Context());
		
		
		DataUploadController.getInstance().attachDb();
		
		DbInformer.getInstance().notifyObserver("update");
		DataUploadController.getInstance().startUploadToServer(null);
		DeleteDataController.getInstance().startUploadToServer(null);
		Logger.e("bill notifyObserver");
		
		// The client starts on its own thread so initServer returns without waiting for a
		// connection.
		new Thread()
		{
			@Override
			public void run() 
			{
				
				startClient();
				
			}
		}.start();
		
	}
	
	
	
	/**
	 * Connects to the address stored in the TcpServer setting and sends a login request from the
	 * connect callback.
	 */
	public static void startClient()
	{
		SettingDao setd = new SettingDao();
		SettingEntity en = setd.findByAttribute("TcpServer");
		
		String TcpServer = en.getContent();
		LogUtils.log("TcpServer:" + TcpServer);
		ConnectController.getInstance().startClient(null, TcpServer , new OnClientListener() 
		{
			
			@Override
			public void onConnected() 
			{
				// Store id, device id, IP and version are read again at connect time, so settings
				// changed since startup are used in the login.
				SettingDao setd = new SettingDao();
				String storeId = setd.findByAttribute("StoreId").getContent();
				String devId = setd.findByAttribute("ClinetId").getContent();
				String mainIp = NetUtils.getLocalIp(); 
				String version = FileUtils.getVersion(AppUtils.AppPath + "/../Cashier.exe") ;
			
				LoginReq req = new LoginReq(storeId, devId, mainIp, version);
				
				new BaseMsg(req).commit();
			}
		});
	}
	
	
	@Override
	public Response serve(IHTTPSession session) 
	{
		
		Method method = session.getMethod();
		Map<String, String> files = new HashMap<String, String>();
		String msg;

		// The body is parsed for PUT and POST so form fields appear in getParms; if parsing fails,
		// the method returns null.
		if (Method.PUT.equals(method) || Method.POST.equals(method)) 
		{
			try 
			{
				session.parseBody(files);
				
			} 
			catch (Exception ioe) 
			{
				return null;
			}
		}
		
		
		Map<String,String> params = session.getParms();
		
		// A request without parameters is treated as a static file request.
		if (params.size() == 0)
		{
			return serveFile(session);
		}
		String d = params.get("d");
		
		boolean isDes = false;
		
		// an encrypted "d" parameter replaces all plain parameters
		if (d != null)
		{
			params = getDesMap(d);
			
			isDes = true;
		}
		
		// getDesMap returns null when the "d" value cannot be decoded.
		if (params == null)
		{
			return newFixedLengthResponse(toJson(0,"解密错误",isDes));
		}
		
		
		String action = params.get("action");
		String cmd = params.get("cmd");
		
		if (StringUtils.isBlank(action) || StringUtils.isBlank(cmd))
		{
			return newFixedLengthResponse(toJson(0,"没有action 或 cmd",isDes));
		}
		
		// Names may hold only letters, digits and underscore, so action names a class directly
		// inside com.renravia.proxy.service.
		if (!isIdentifier(action) || !isIdentifier(cmd))
		{
			return newFixedLengthResponse(toJson(0,"参数不合法",isDes));
		}
		
		try 
		{
			// For example, action "Order" and cmd "list" call new
			// com.renravia.proxy.service.Order().list(params). The class needs a public no-arg
			// constructor and a public method taking a Map that returns a String.
			Class<?> clazz = Class.forName("com.renravia.proxy.service."+action);
			java.lang.reflect.Method m = clazz.getMethod(cmd, Map.class);
			msg = (String) m.invoke(clazz.newInstance(), params);
		} 
		catch (Exception e) 
		{
			LogUtils.error("接口调用失败:", e);
			// Any failure, including a missing class or method, gives a code 0 JSON holding the
			// exception text, encoded when the request was.
			return newFixedLengthResponse(toJson(0,e.toString(),isDes));
		}
		
		if (isDes)
		{
			// The reply uses the same key and IV that getDesMap uses to decode the request.
			msg = StringUtils.des64(msg, "YOUR_KEY", "YOUR_IV_");
		}
		
		
		return newFixedLengthResponse(msg);
	}
	
	/**
	 * Parses the body as serve does and returns true when no parameters remain, the case serve
	 * passes to serveFile.
	 */
	private boolean checkFile(IHTTPSession session) {
		Method method = session.getMethod();
		Map<String, String> files = new HashMap<String, String>();
		if (Method.PUT.equals(method) || Method.POST.equals(method)) 
		{
			try 
			{
				session.parseBody(files);
				
			} 
			catch (Exception ioe) 
			{
				return false;
			}
		}
		return EmptyUtils.isEmpty(session.getParms());
	}

	/**
	 * Sets up a pool of exactly one connection to sample.db, so all database access shares it;
	 * busy_timeout makes SQLite wait up to 30000 ms on a lock instead of failing at once.
	 */
	public static void initDb()
	{
		Properties properties = new Properties();

		properties.put("jdbc-0.proxool.alias", "defaultdb");
		properties.put("jdbc-0.proxool.driver-class", "org.sqlite.JDBC");
		properties.put("jdbc-0.proxool.driver-url", "jdbc:sqlite:sample.db?busy_timeout=30000");

		properties.put("jdbc-0.proxool.maximum-connection-count", "1");
		properties.put("jdbc-0.proxool.minimum-connection-count", "1");
		properties.put("jdbc-0.proxool.maximum-active-time", "1");
		
		
		WebkioskDBPool.properties = properties;
	}
	
	
	/**
	 * Picks the content by extension: images are streamed, while html, htm, hw, js and css go
	 * through the getHtml cache. Any other extension, or an exception, returns null.
	 */
	public Response serveFile(IHTTPSession session)
	{
		try
		{
			String WEBROOTLanguage = WEBROOT;
			String language = session.getHeaders().get("accept-language");
			// "en-US,en;q=0.9" gives "en" and root "www_en"; a header of two characters or fewer
			// keeps the default root.
			if (language != null && language.length() > 2)
			{
				language = language.substring(0, 2);
				WEBROOTLanguage = WEBROOT + "_" + language;				
			}
			
			String uri = session.getUri();
			if (uri.equals("/"))
			{
				uri = "/index.hw";
			}
			
			String ext = FileUtils.getExtName(uri);
			
			// This script is generated from DownloadUtils.getGoods rather than read from disk.
			if (uri.equals("/js/shopgoods.js"))
			{
				return	newFixedLengthResponse(Status.OK, "application/javascript", DownloadUtils.getGoods() );
			}
			
			if (ArrayUtils.isInArray(new String[]{"jpg","png","gif","bmp"}, ext))
		    {
				String baseDir = AppUtils.AppPath + "/"+WEBROOTLanguage;
				String fileName = baseDir + "/"+uri;
				
				// Menu images come from images/small by bare file name, so folders in the URI are
				// dropped.
				if (uri.startsWith("/menuimages/"))
				{
					baseDir = AppUtils.AppPath + "/"+ "images/small";
					fileName = AppUtils.AppPath + "/"+ "images/small/"  + FileUtils.getFileName(uri);
				}
				
				
				
				// Falls back from the language root to the default root, then to the language
				// noimage.png. The next check falls back to the default noimage.png if that file
				// is missing too.
				if (!isInFolder(baseDir, fileName) || !new File(fileName).exists())
				{
					fileName = AppUtils.AppPath + "/"+WEBROOT + "/"+uri;
				
					if (!isInFolder(AppUtils.AppPath + "/"+WEBROOT, fileName) || !new File(fileName).exists())
					{
						fileName = AppUtils.AppPath + "/"+WEBROOTLanguage + "/images/noimage.png";
					}
				}
				if (!new File(fileName).exists())
				{
					fileName = AppUtils.AppPath + "/"+WEBROOT + "/images/noimage.png";
				}
				FileInputStream is = new FileInputStream(new File(fileName));
				// The type is built from the served file's extension, with jpg mapped to jpeg,
				// e.g. "image/jpeg".
				return newFixedLengthResponse(Status.OK, "image/" + FileUtils.getExtName(fileName).replace("jpg", "jpeg"), is, is.available());
		    }
			else
			if (ArrayUtils.isInArray(new String[]{"html","htm","hw"}, ext))
		    {
				
				String txt = getHtml(WEBROOTLanguage,uri);
				return	newFixedLengthResponse(Status.OK, "text/html", txt );
		    }
			else
			if (ArrayUtils.isInArray(new String[]{"js"}, ext))
		    {
				String txt = getHtml(WEBROOTLanguage,uri);
			
				return	newFixedLengthResponse(Status.OK, "application/javascript", txt );
		    }
			else
			if (ArrayUtils.isInArray(new String[]{"css"}, ext))
		    {
				String txt = getHtml(WEBROOTLanguage,uri);
				
			
				return	newFixedLengthResponse(Status.OK, "text/css", txt );
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		return null;
	}
	
	/**
	 * Returns text for the URI from the language root or else the default root. Files are cached
	 * under root plus URI; null results are not cached.
	 */
	private String getHtml(String WEBROOTLanguage,String uri) 
	{
		String data = CacheUtils.getString(WEBROOTLanguage + uri);
		
		if (data != null)
		{
			return data;
		}
		
		try
		{
			String fileName = AppUtils.AppPath + "/"+WEBROOTLanguage + "/"+uri;
			
			
			
			if (!isInFolder(AppUtils.AppPath + "/"+WEBROOTLanguage, fileName) || !new File(fileName).exists())
			{
				fileName = AppUtils.AppPath + "/"+WEBROOT + "/"+uri;
			}
			
			// Returns null when the resolved path lies outside both roots, e.g. a URI with "../".
			if (!isInFolder(AppUtils.AppPath + "/"+WEBROOTLanguage, fileName) && !isInFolder(AppUtils.AppPath + "/"+WEBROOT, fileName))
			{
				return null;
			}
			
			FileInputStream is = new FileInputStream(new File(fileName));
			byte[] bs = new byte[is.available()];
			is.read(bs);
			is.close();
			
			data = new String(bs, "utf-8"); 
			// Later calls with the same root and URI return this text without reading the disk.
			CacheUtils.put(WEBROOTLanguage + uri, data, 999999999L);
			
			return data;
		}
		catch (Exception e)
		{
			LogUtils.error(e);
			return null;
		}
	}
	
	
	
	/**
	 * Canonical paths resolve ".." and links before comparing. The separator suffix keeps
	 * "/app/www2" from matching base "/app/www". Any IO error counts as outside.
	 */
	private static boolean isInFolder(String baseDir, String fileName)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String path = new File(fileName).getCanonicalPath();
			return path.equals(base) || path.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public static boolean isIdentifier(String value) {
        if (value == null) return false;
        // Checked separately because the pattern's "*" would also match an empty string.
        if (value.length() == 0) return false;
        String StrPattern = "[0-9A-Za-z_]*";
        return value.matches(StrPattern);
    }
	
	
	public static String toJson(int code,String data)
	{
		return toJson(code, data, false);
	}
	
	public static String toJson(int code,JSONObject data)
	{
		return toJson(code, data, false);
	}
	
	/**
	 * Unlike the String overload, this one also adds a fixed "message" field.
	 */
	public static String toJson(int code,JSONObject data,boolean isDes)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("code", code);
			json.put("data",data);
			json.put("message","数据返回成功");
		} 
		catch (Exception e) 
		{

		
			e.printStackTrace();
		}
		
		String returnResult = json.toString();
		
		if (isDes)
		{
			returnResult = StringUtils.des64(returnResult, "YOUR_KEY", "YOUR_IV_");
		}
		
		
		return returnResult;
	}
	
	
	public static String toJson(int code,String data,boolean isDes)
	{	
			
			JSONObject json = new JSONObject();
			try 
			{
				json.put("code", code);
				json.put("data", data);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			String returnResult = json.toString();
				
			if (isDes)
			{
				returnResult = StringUtils.des64(returnResult, "YOUR_KEY", "YOUR_IV_");
			}		
				
			return returnResult;
		}
	
	
	/**
	 * Decodes "d" and splits it into pairs at each "&" and the first "="; values are taken as they
	 * stand. For example, "a=1&b=x=y&c" gives a=1 and b="x=y", and c is dropped. A repeated name
	 * keeps its last value.
	 */
	public Map<String, String> getDesMap(String d) 
	{
		String data = StringUtils.unDes64(d, "YOUR_KEY", "YOUR_IV_");
		
		if (data == null)
		{
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		String[] datas = data.split("&");
		for (int i = 0; i < datas.length; i++) 
		{
			int pos = datas[i].indexOf("=");
			
			if (pos == -1)
			{
				continue;
			}
			
			String name = datas[i].substring(0, pos);
			String value = datas[i].substring(pos + 1);
			
			map.put(name, value);
		}
		
		return map;
	}
	
	
}
