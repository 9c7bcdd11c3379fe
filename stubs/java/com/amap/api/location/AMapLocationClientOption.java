// Stand-in for the AMap location SDK (com.amap.api.location): the client's options (the ones the project sets); the
// client uses GPS first, the interval, the address and once-only; the others mean nothing without AMap's servers.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }

	boolean gpsFirst;
	long interval = 2000;
	boolean needAddress = true;
	boolean onceLocation;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; return this; }
	public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) { return this; }
	public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
	public AMapLocationClientOption setKillProcess(boolean killProcess) { return this; }
	public AMapLocationClientOption setMockEnable(boolean mockEnable) { return this; }
	public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; return this; }
	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) { return this; }
}
