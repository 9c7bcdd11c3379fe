package vn.zg.py.zmpsdk.entity.enumeration;

/**
 * Events that a payment task raises to its adapter.
 */
public enum EEventType {
    ON_CREATE_ORDER_COMPLETED
}
