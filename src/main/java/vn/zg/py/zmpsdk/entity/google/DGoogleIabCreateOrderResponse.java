package vn.zg.py.zmpsdk.entity.google;

import vn.zg.py.zmpsdk.entity.DResponse;

/**
 * The payment gateway's answer to /createorder.
 */
public class DGoogleIabCreateOrderResponse extends DResponse {
}
