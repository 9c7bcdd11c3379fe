/*
 * Bridges the AMap location client to Unity. instance() stores the API key and creates the single
 * plugin object, whose constructor posts a message to the main looper so that InitService later
 * builds and configures the client on the main thread. startUpdatingLocation and
 * stopUpdatingLocation control the client once it exists. Each fix arrives in onLocationChanged,
 * which hands it to LocationResult to format and send to the CoreLocationManager object through
 * UnitySendMessage.
 */
package com.veltatra;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.unity3d.player.UnityPlayer;

public class AndroidLocationPlugin implements AMapLocationListener
{

    /**
     * Rewritten on every instance() call but only passed to AMap in InitService when the client is
     * first made, so later keys do not apply.
     */
    private static String ApiKey = "";
    private static AndroidLocationPlugin _instance = null;

    public static  AndroidLocationPlugin instance(String mApiKey)
    {
        ApiKey = mApiKey;
        Log.e("Unity", "=======>> instance()ApiKey:" + ApiKey);
        if (_instance == null)
            _instance = new AndroidLocationPlugin();
        return _instance;
    }

    private Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    public void UnitySendMessage(String go, String m, String p)
    {
        UnityPlayer.UnitySendMessage(go, m, p);
    }

    AMapLocationClient mLocationClient = null;

    /**
     * InitService runs asynchronously after this returns, so a startUpdatingLocation call made
     * right after instance() can still find the client null and only log.
     */
    public AndroidLocationPlugin()
    {
        Log.e("Unity", "=======>> AndroidLocationPlugin()");
        Handler loopHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        if (null == getActivity())
                        {
                            Log.e("Unity", "=======>> AndroidLocationPlugin null == getActivity()");
                        }
                        InitService(getActivity().getApplicationContext());
                        break;
                    default:
                        break;
                }
            }
        };
        Message msg = Message.obtain();
        msg.what = 0;
        loopHandler.sendMessage(msg);
    }

    public void InitService(Context c)
    {
        Log.e("Unity", "=======>> InitService()");
        // Repeat calls keep the existing client and its options.
        if (mLocationClient == null)
        {
            AMapLocationClient.setApiKey(ApiKey);
            AMapLocationClientOption mLocationOption = null;

            mLocationClient = new AMapLocationClient(c);
            mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setGpsFirst(true);
            // 120 * 1000 gives a 120000 ms (two minute) network timeout; fixes are requested every
            // 2000 ms and keep coming, since once-location is off.
            mLocationOption.setHttpTimeOut(120 * 1000);
            mLocationOption.setInterval(2000);
            mLocationOption.setKillProcess(false);
            mLocationOption.setMockEnable(false);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            mLocationClient.setLocationListener(this);
        }
        Log.i("Unity", "LocationClient InitService OK; " + mLocationClient);
    }

    public void startUpdatingLocation()
    {
        Log.i("Unity", "startUpdatingLocation");
        // With no client yet, or one already started, the call only logs; start errors are caught
        // and logged.
        if(mLocationClient == null){
            Log.i("Unity","startUpdatingLocation mLocationClient is null");
        }else if (mLocationClient != null && mLocationClient.isStarted()){
            Log.i("Unity","===>>  mLocationClient.isStarted()");
        }else{
            try
            {
                mLocationClient.startLocation();
            }catch (Exception e){
                Log.e("Unity", "LocationClient Call Start, Exception "+ e.getMessage());
            }
        }
    }

    public void stopUpdatingLocation()
    {
        try
        {
            Log.i("Unity", "stopUpdatingLocation");
            // Stops only a started client; the client object is kept, so a later start reuses it.
            if (mLocationClient != null && mLocationClient.isStarted()){
                mLocationClient.stopLocation();
            }
        }catch (Exception e){
            Log.e("Unity", "LocationClient Call Stop, Exception " +e.getMessage());
        }
    }


    /**
     * Receives every fix from onLocationChanged; a null location is ignored.
     */
    LocationResult locationResult = new LocationResult();

    @Override
    public void onLocationChanged(AMapLocation location) {
        locationResult.gotLocation(location);
    }


    public class LocationResult {

        public void gotLocation(AMapLocation location) {
            if (location != null) {
                try
                {
                    // Only error code 0 is treated as a fix. Other codes send didFailWithError to
                    // Unity with the location type and log the code and info.
                    if (location.getErrorCode() == 0)
                    {
                        Log.i("Unity", "GDLocation Success, getLocType = " + location.getLocationType());
                        //=======>>获取经纬度等信息,需要的数据全部在location里面。
                        SendLcoationToUnity(
                                location.getAltitude(),
                                location.getLatitude(),
                                location.getLongitude(),
                                0.0f,
                                0.0f,
                                location.getSpeed(),
                                0.0f,
                                location.getProvince(),
                                location.getCity(),
                                location.getDistrict(),
                                location.getStreet(),
                                location.getStreetNum().toString()
                        );
                    }else{
                        UnitySendMessage("CoreLocationManager", "didFailWithError", "GDLocation.TypeCacheLocation = " + location.getLocationType());
                        Log.e("Unity", "GDLocation Failed, getLocType = " + location.getLocationType() + "ErrCode:" + location.getErrorCode()+", errInfo:"+location.getErrorInfo());
                    }
                }catch(Exception e){
                        // A null street number or any other exception while reading the fix is
                        // logged here, and nothing is sent to Unity for that fix.
                        Log.e("Unity", "LocationResult getLocation, Exception " + e.getMessage());
                }
            }
        }

        /**
         * Joins the values with '|' into one string; the order puts course before the two
         * accuracies. With altitude 10.0, latitude 39.9, longitude 116.4, speed 1.5 and the zeros
         * from gotLocation, it starts 10.0|39.9|116.4|0.0|0.0|0.0|1.5| followed by the five
         * address parts. A null address part is written as the text null.
         */
        void SendLcoationToUnity(double altitude, double latitude, double longitude, float horizontalAccuracy,
                                 float verticalAccuracy, float speed, float course, String administrativeArea,
                                 String locality, String subLocality, String thoroughfare, String subThoroughfare)
        {
            String locationData = altitude + "|" + latitude + "|" + longitude + "|" + course + "|" + horizontalAccuracy + "|" +
                    verticalAccuracy + "|" + speed + "|" + administrativeArea + "|" + locality + "|" + subLocality + "|" + thoroughfare + "|" + subThoroughfare;

            UnitySendMessage("CoreLocationManager", "locationServicesDidUpdateLocation", locationData);
        }
    }
}
