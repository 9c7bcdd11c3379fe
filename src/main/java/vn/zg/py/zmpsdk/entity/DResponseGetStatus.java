/*
 * Status-query response that adds a processing flag, false by default, and a value.
 */
package vn.zg.py.zmpsdk.entity;

public class DResponseGetStatus extends DResponse {
    public boolean isProcessing = false;
    public long ppValue;
}
