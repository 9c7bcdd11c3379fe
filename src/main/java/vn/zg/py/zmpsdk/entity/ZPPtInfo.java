/*
 * Plain data holder for one payment order, with app, user, amount and display details plus a list
 * of items.
 */
package vn.zg.py.zmpsdk.entity;

import java.util.List;

public class ZPPtInfo
        extends DBaseEntity<ZPPtInfo> {
    public String accountID;
    public long amount;
    public long appID;
    public long appTime;
    public String appTransID;
    public String appUser;
    public String description;
    public String displayInfo;
    public String displayName;

    public String embedData;
    /**
     * Stays null until it is assigned.
     */
    public List<vn.zg.py.zmpsdk.entity.ZPPtItem> items;

    public String mac;
    public String skuID;
}
