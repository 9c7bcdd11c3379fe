// Stand-in for the AMap location SDK (com.amap.api.location): one fix, an android.location.Location with an
// error code, a location type and the address fields (empty when unknown).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int ERROR_NO_KEY = 1;
	public static final int ERROR_NO_PERMISSION = 2;
	public static final int ERROR_NO_FIX = 3;
	public static final int TYPE_GPS = 1;
	public static final int TYPE_NETWORK = 2;

	int errorCode;
	String errorInfo = "success";
	int locationType;
	String province = "", city = "", district = "", street = "", streetNum = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() { return errorCode; }
	public String getErrorInfo() { return errorInfo; }
	public int getLocationType() { return locationType; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public String getStreetNum() { return streetNum; }
}
