/*
 * Hosts the Cocos2d-x game view and serves as the app-wide entry point. onCreate stores the
 * activity statically, hands it to GameManager, registers for network callbacks and fixes the
 * orientation from a native flag. It then either blocks on a no-network dialog or loads
 * config.json from assets and caches the Wi-Fi IP. Later network callbacks show or dismiss a
 * non-cancelable dialog whose buttons either kill the process or rebuild the same dialog.
 */
package com.lanrenia.summer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import com.lanrenia.summer.platform.GameManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity implements NetChangeObserver{
	
	/**
	 * Set in onCreate and never cleared, so it is null until the first onCreate runs.
	 */
	public static GameActivity instance;
	static String hostIpAddress = "0.0.0.0";
	private AlertDialog mDialog;
	
	public static GameActivity getGameActivity() {
		GameActivity activity = instance;
		if (activity == null) {
			System.out.println("myGameScene is null game Activity is not initial yet");
		}
		return activity;
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView =  new Cocos2dxGLSurfaceView(this);
		// Requests a surface with 5-6-5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		System.out.println("=========================================onCreate!!!!!!!!!!!!!!");
		instance = this;
		GameManager.setActivity(this);
		// Registration comes before the network check, so callbacks arrive even when onCreate
		// returns early below; onDestroy undoes it.
		MNetworkStateReceiver.registerNetStateObserver(this);
		//set orientation
		if(nativeIsLandScape()){
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);            
	    }else{
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); 
	    }		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without a network the method returns here, so config.json is never read and
		// hostIpAddress keeps its default. The dialog can only be left by its button, which opens
		// Wi-Fi settings and ends the process.
		if (!isNetworkConnected()) {
			AlertDialog.Builder b = new AlertDialog.Builder(GameActivity.this);
			b.setTitle("Warning");
			b.setMessage("current network not available~~");
			b.setPositiveButton("go setting", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					finish();
					System.exit(0);
				}
			});
			b.setCancelable(false);
			b.show();
			return;
		}
		TracerootSDK.getInstance();
		try {
			StringBuilder sb = new StringBuilder();
			InputStream ips = getAssets().open("config.json");
			if (ips != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(ips, "UTF-8"));
				String line = null;
				// Lines are joined without separators, which still yields valid JSON because line
				// breaks are only whitespace there.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				JSONObject configs = new JSONObject(sb.toString());
				GameManager.setConfigs(configs);
			}
		} catch (Exception e) {
			// Any read or parse failure just prints its message, and GameManager gets no configs
			// on this run.
			System.out.println(e.getMessage());
		}
		hostIpAddress = getHostIpAddress();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		MNetworkStateReceiver.unRegisterNetStateObserver(this);
	}
	
	private static native boolean nativeIsLandScape();
	private static native boolean nativeIsDebug();
	
	private boolean isNetworkConnected() { 
		ConnectivityManager mConnect=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mConnect==null){
			return false;
		}
		
		NetworkInfo active = mConnect.getActiveNetworkInfo();
	    List<Integer> list = new ArrayList();
		
		list.add(ConnectivityManager.TYPE_WIFI);
		list.add(ConnectivityManager.TYPE_MOBILE);
		try {
			// TYPE_ETHERNET is looked up by reflection so the check still runs where the constant
			// is absent; then only Wi-Fi and mobile are accepted.
			Field declaredField = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
			list.add(Integer.valueOf(declaredField.getInt(null)));
		} catch (NoSuchFieldException e) {
			
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		// Connected means an active network exists and its type is one of those collected; any
		// other type returns false.
		if (active != null && list.contains(active.getType())) {
			System.out.println(String.valueOf(active.getType()) + " name"
				+ active.getTypeName() + " realtype " + String.valueOf(0));
			return true;
		}
		return false;
	}

	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// getIpAddress packs the IPv4 address with the first octet in the lowest byte, so each
		// shift and mask yields the next octet; 0x0100A8C0 gives 192.168.0.1.
		int i = wifiInfo.getIpAddress();
		return (i&0xFF)  + "." +     
				((i >> 8 ) & 0xFF) + "." +  
				((i >> 16 ) & 0xFF) + "." +          
				( i >> 24 & 0xFF) ;
	}
	
	/**
	 * Returns the value cached at the end of onCreate, or the default if onCreate returned early.
	 */
	public static String getLocalIpAddress() {
		return hostIpAddress;
	}

	public static String getSDCardPath() {
		  //判断内存卡是否存在  
	    boolean sdCardExist = Environment.getExternalStorageState()  
	        .equals(Environment.MEDIA_MOUNTED);   
	  
	    // Gives the external storage root only when it is mounted, otherwise an empty string.
	    if (sdCardExist)   
	    {                               
	      File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
           
	      return sdDir.getPath(); 
	    }   
	    return "";
	}
	
	
	/**
	 * Shared by every no-network dialog: the choice is handled on the UI thread, and the clicked
	 * dialog is dismissed right after posting.
	 */
	private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface dialog, final int whichButton) {  
            runOnUiThread(new Runnable() {  
                @Override  
                public void run() {  
                    System.out.println(-whichButton);
                    // Positive ("退出") kills this process. Negative ("重试") discards the old dialog
                    // and shows an identical new one, so the user stays blocked until a connected
                    // callback dismisses it.
                    if(whichButton == DialogInterface.BUTTON_POSITIVE){
                    	int pid = android.os.Process.myPid();  
            	        android.os.Process.killProcess(pid);  
            	        System.exit(0);  
            	        
                    }else if(whichButton == DialogInterface.BUTTON_NEGATIVE){
                    	mDialog.dismiss();
            			mDialog=null;
            			mDialog = new AlertDialog.Builder(GameActivity.this)  
            					.setCancelable(false)
            					.setTitle("无网络")  
            					.setMessage("-_-请确保设备已连接网络，不能就不能继续进行了咧")  
            					.create();  
            			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", mDialogClickListener);  
            			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", mDialogClickListener);  
            			mDialog.show();
                    	
                    }
       
                }  
            });  
            dialog.dismiss();  
        }  
    };
    
	@Override
	public void onConnected(NetType type) {
		// Any type other than NONET dismisses a dialog that is showing. NONET builds a new dialog,
		// replacing the reference held in mDialog.
		if(type!=NetType.NONET){
			if (mDialog != null && mDialog.isShowing()) {
    			mDialog.dismiss();
    		}
    	}else{
    		mDialog = new AlertDialog.Builder(GameActivity.this)  
					.setCancelable(false)
					.setTitle("无网络")  
					.setMessage("-_-请确保设备已连接网络，不能就不能继续进行了咧")  
					.create();  
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", mDialogClickListener);  
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", mDialogClickListener);  
			mDialog.show();
    	}
		
	}
	@Override
	public void onDisConnected() {
		// A fresh dialog is built and shown each time, even if one is already on screen.
		mDialog = new AlertDialog.Builder(GameActivity.this)  
				.setCancelable(false)
				.setTitle("无网络")  
				.setMessage("-_-请确保设备已连接网络，不能就不能继续进行了咧")  
				.create();  
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", mDialogClickListener);  
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "重试", mDialogClickListener);  
		mDialog.show();
	}
	
}
