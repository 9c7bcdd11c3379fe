/*
 * Base server response whose return code defaults to zero and message to null.
 */
package vn.zg.py.zmpsdk.entity;

public class DResponse
        extends DBaseEntity<DResponse> {
    public int returnCode = 0;
    public String returnMessage = null;
    public String zmpTransID;
}
