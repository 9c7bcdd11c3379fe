/*
 * Constructing any subclass registers its runtime class, through getClass(), with
 * SingletonLifeCircleManager.
 */
package vn.zg.py.zmpsdk.data.base;

public abstract class SingletonBase {
    public SingletonBase() {
        SingletonLifeCircleManager.register(getClass());
    }
}
