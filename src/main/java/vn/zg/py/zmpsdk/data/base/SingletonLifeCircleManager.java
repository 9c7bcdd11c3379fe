package vn.zg.py.zmpsdk.data.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the class of every singleton of the SDK, once each.
 */
public class SingletonLifeCircleManager {
    private static final List<Class<?>> mSingletons = new ArrayList<Class<?>>();

    public static synchronized void register(Class<?> pClass) {
        if (!mSingletons.contains(pClass)) {
            mSingletons.add(pClass);
        }
    }
}
