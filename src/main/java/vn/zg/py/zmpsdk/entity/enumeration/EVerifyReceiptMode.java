/*
 * Lists the three modes in which receipt verification can run.
 */
package vn.zg.py.zmpsdk.entity.enumeration;

public enum EVerifyReceiptMode {
    NORMAL,
    RETRY,
    RETRY_FROM_DATABASE
}
