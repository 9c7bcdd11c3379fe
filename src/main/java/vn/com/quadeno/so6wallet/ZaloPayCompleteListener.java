package vn.com.quadeno.so6wallet;

/**
 * The interface ZaloPay complete listener.
 */
public interface ZaloPayCompleteListener {
    /**
     * On complete.
     */
    void onComplete();

    /**
     * On failed.
     */
    void onFailed();
}
