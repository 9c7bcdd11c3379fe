package vn.com.quadeno.so6wallet;

/**
 * Interface get ip client.
 */
public interface CheckIPListener {
    /**
     * Delivers the client IP result as a string; no failure callback is declared.
     */
    void onSucess(String result);
}
