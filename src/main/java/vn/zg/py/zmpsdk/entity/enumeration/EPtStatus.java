package vn.zg.py.zmpsdk.entity.enumeration;

/**
 * How a payment ended.
 */
public enum EPtStatus {
    COMPLETED,
    FAILED,
    CANCELLED
}
