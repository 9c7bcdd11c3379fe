/*
 * Payment line item with an ID, name, price and quantity, parsed from JSON by Gson.
 */
package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

public class ZPPtItem
        extends DBaseEntity<ZPPtItem> {
    public static ZPPtItem fromJson(String pJson) {
        return new Gson().fromJson(pJson, ZPPtItem.class);
    }

    public String itemID;
    public String itemName;
    public long itemPrice;
    public long itemQuantity;
}
