/*
 * Builds one colon-separated log line holding the timestamp, the current app transaction ID, the
 * response code and the message, ending in CRLF.
 */
package vn.zg.py.zmpsdk.entity;

import vn.zg.py.zmpsdk.data.GlobalData;

public class DLogger {
    private StringBuilder mWebHistory = new StringBuilder();

    public DLogger(int pResponse, String pMessage) {
        mWebHistory.append(System.currentTimeMillis());
        mWebHistory.append(':');
        // The transaction ID is read from shared GlobalData when the object is built, not when
        // getHistory is called.
        mWebHistory.append(GlobalData.getPtInfo().appTransID);
        mWebHistory.append(':');
        mWebHistory.append(String.valueOf(pResponse));
        mWebHistory.append(':');
        mWebHistory.append(pMessage);
        mWebHistory.append("\r\n");
    }

    /**
     * Returns a fixed code whatever was logged.
     */
    public String getBankCode() {
        return "IAB";
    }

    public String getHistory() {
        return mWebHistory.toString();
    }
}
