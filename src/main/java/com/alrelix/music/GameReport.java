/*
 * Gives Unity a single Java object that forwards analytics events and identifier lookups to the
 * RenRen games kit. It also reads device facts such as the MAC address, OS release and model, and
 * reads and writes plain text on the system clipboard. Every call uses the same Activity, which is
 * fetched from UnityPlayer.currentActivity on first use and cached from then on. Device getters
 * turn an empty or missing value into the literal string "null" instead of returning null.
 */
package com.alrelix.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.renren.gameskit.renren.RenRenGamesKitHttpService;
import com.renren.gameskit.renren.RenRenGamesKitUtil;
import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class GameReport
{
	/**
	 * Prefix for every stdout log line written by this class.
	 */
	private static String log = "android logcat GameReport ";
	/**
	 * Filled on the first getActivity call and never refreshed, so all later calls keep using that
	 * first Activity.
	 */
	private static Activity _activity = null;
	private static GameReport instance = null;
	/**
	 * Shared by both clipboard methods: getClipBoardContent always reassigns it, while
	 * copyTextToClipboard fetches it only while it is still null.
	 */
	public static ClipboardManager clipboard = null;

	private static Activity getActivity()
	{
		if (_activity == null)
		{
			_activity = UnityPlayer.currentActivity;
		}
		
		return _activity;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GameReport getInstance()
	{
		if (instance == null)
		{
			instance = new GameReport();
		}

		return instance;
	}

	public void reportActivateEvent(String gameid, String fvalue, String domain, String appid, String versionid)
	{
		// Passes the event straight to the kit's shared HTTP service for the cached Activity.
		RenRenGamesKitHttpService.getSharedInstance(getActivity()).reportActivateEvent(gameid, fvalue, domain, appid, versionid);
	}

	public void reportLoginEvent(String userid, String roleid, String gameid, String platformid)
	{
		RenRenGamesKitHttpService.getSharedInstance(getActivity()).reportLoginEvent(userid, roleid, gameid, platformid);
	}

	public String getAppID()
	{
		return RenRenGamesKitUtil.getAppID(getActivity());
	}

	public String getAppVersion()
	{
		return RenRenGamesKitUtil.getAppVersion(getActivity());
	}

	@SuppressLint("MissingPermission")
	public String getMAC()
	{
		String retValue = null;
		
		try
		{
			// From API 23 (M) on, the MAC is read from the network interface instead of from
			// WifiInfo.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				retValue = getWifiMacAddress();
			} else {
				WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				if (wifi != null) {
					WifiInfo info = wifi.getConnectionInfo();
					if (info != null) {
						String macaddress = info.getMacAddress();
						if (macaddress != null && macaddress.length() > 0) {
							retValue = macaddress;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println(log + "getMAC: " + e);
		}
		
		// A null or empty result, including one left by a caught exception, becomes the string
		// "null".
		if (null == retValue || retValue.length() <= 0)
		{
			retValue ="null";
		}
		
		System.out.println(log + "getMAC: " + retValue);
		return retValue;
	}
	
	/**
	 * Looks for the interface named wlan0, ignoring case. Returns "" when there is no such
	 * interface, when it has no hardware address, or when any exception occurs.
	 */
	private static String getWifiMacAddress() {
		try {
			String interfaceName = "wlan0";
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)){
					continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac==null){
					return "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					// %02X writes a byte as two unsigned hex digits, so bytes 0x0A and -1 give
					// "0A:FF:".
					buf.append(String.format("%02X:",aMac));
				}
				if (buf.length()>0) {
					// Removes the trailing colon, turning "0A:FF:" into "0A:FF". The length check
					// guards the case of an empty address array.
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public String getDeviceVersion()
	{
		// The OS release string, with the same "null" fallback as getMAC.
		String dv = Build.VERSION.RELEASE;
		if (null == dv || dv.length() <= 0)
		{
			dv = "null";
		}
		
		System.out.println(log + "getDeviceVersion " + dv);
		return dv;
	}

	public String getUUID2()
	{
		return RenRenGamesKitUtil.getUUID2(getActivity());
	}

	public String getDeviceType()
	{
		// Build.MODEL is the model name of the device.
		String dt = Build.MODEL;
		if (null == dt || dt.length() <= 0)
		{
			dt = "null";
		}
		
		System.out.println(log + "getDeviceType " + dt);
		return dt;
	}

	public String getDetailDeviceType()
	{
		return RenRenGamesKitUtil.getDetailDeviceType();
	}

	public String getRRFastLoginID()
	{
		return RenRenGamesKitUtil.getRRFastLoginID(getActivity());
	}

	public String getF()
	{
		return RenRenGamesKitUtil.getF(getActivity());
	}

	public String getClipBoardContent()
	{
		System.out.println(log + "getClipBoardContent :Star");
		// Gives the calling thread a Looper when it has none, because the clipboard service may
		// build a Handler on the thread that fetches it.
		if (Looper.myLooper() == null)
			Looper.prepare();

		System.out.println(log + "getClipBoardContent :Star1");
		clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		System.out.println(log + "getClipBoardContent :Star2");
		if (clipboard != null)
		{
					if (clipboard.hasPrimaryClip())
					{
						// Text is returned only when the primary clip declares text/plain. In
						// every other case the method falls through and returns null.
						if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
						{
							System.out.println(log + "getClipBoardContent :Star3");
							ClipData cdText = clipboard.getPrimaryClip();
							System.out.println(log + "getClipBoardContent :Star4");
							// Only the first item of the clip is read; any further items are
							// ignored.
							ClipData.Item item = cdText.getItemAt(0);
							System.out.println(log + "getClipBoardContent " + item.getText().toString());
							return item.getText().toString();
						}
						else
						{
							System.out.println(log + "getClipBoardContent ->hasMimeType :Null");
							System.out.println(log + "getClipBoardContent ->hasMimeType :Null" + clipboard.getPrimaryClipDescription().toString());
						}
					}
					else
					{ 
						System.out.println(log + "getClipBoardContent ->hasPrimaryClip :Null");
					}	
		}
		
		System.out.println(log + "getClipBoardContent :Null");
		return null;	
	}
		
	/**
	 * Copy the pStr to clipboard
	 * @param pStr
	 */
	public void copyTextToClipboard(String pStr)
	{
		Log.e("unity", "copyTextToClipboard 0"+pStr);
		if (Looper.myLooper() == null)
			Looper.prepare();

		// Reuses the manager cached by an earlier clipboard call when one exists.
		if (clipboard == null)
		{
			clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			Log.e("unity", "copyTextToClipboard 1"+pStr);
		}

		if (clipboard != null)
		{
			// The label "text" is the clip's description label, not part of the copied content.
			ClipData cdText = ClipData.newPlainText("text", pStr);

			clipboard.setPrimaryClip(cdText);
			Log.e("unity", "copyTextToClipboard setPrimaryClip"+pStr);
		}
	}

}
