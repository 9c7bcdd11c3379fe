// Stand-in for the AMap location SDK (com.amap.api.location): the client's options (the ones the project sets).
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }

	AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
	boolean gpsFirst;
	long httpTimeOut = 30000;
	long interval = 2000;
	boolean killProcess;
	boolean mockEnable;
	boolean needAddress = true;
	boolean onceLocation;
	boolean wifiActiveScan = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; return this; }
	public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) { this.httpTimeOut = httpTimeOut; return this; }
	public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
	public AMapLocationClientOption setKillProcess(boolean killProcess) { this.killProcess = killProcess; return this; }
	public AMapLocationClientOption setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; return this; }
	public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }
	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; return this; }
}
