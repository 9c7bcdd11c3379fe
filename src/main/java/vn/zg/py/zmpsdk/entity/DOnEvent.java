/*
 * Pairs an event type with an array of arguments, which getParams returns as stored.
 */
package vn.zg.py.zmpsdk.entity;

import vn.zg.py.zmpsdk.entity.enumeration.EEventType;

public class DOnEvent
        extends DBaseEntity<DOnEvent> {
    private EEventType mEventType;
    private Object[] mParams;

    /**
     * Passing no extra arguments stores an empty array.
     */
    public DOnEvent(EEventType pEventType, Object... pParams) {
        mEventType = pEventType;
        mParams = pParams;
    }

    public EEventType getEventType() {
        return mEventType;
    }

    public Object[] getParams() {
        return mParams;
    }
}
