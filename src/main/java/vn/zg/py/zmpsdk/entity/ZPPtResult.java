/*
 * Payment result that bundles order info, status, client details and the Google billing result and
 * purchase, and can be parsed from JSON with Gson.
 */
package vn.zg.py.zmpsdk.entity;

import com.google.gson.Gson;

import vn.zg.py.zmpsdk.entity.enumeration.EPtStatus;
import vn.zg.py.zmpsdk.helper.google.IabResult;
import vn.zg.py.zmpsdk.helper.google.Purchase;

public class ZPPtResult
        extends DBaseEntity<ZPPtResult> {
    /**
     * By default Gson matches fields by exact name, so renaming the capitalized fields changes
     * which JSON keys are read.
     */
    public static ZPPtResult fromJson(String pJson) {
        return new Gson().fromJson(pJson, ZPPtResult.class);
    }

    public String ClDetail;
    public String ClID;
    public ZPPtInfo PtInfo;
    public EPtStatus PtStatus;
    public IabResult iabResult;
    public Purchase purchase;

    /**
     * The billing fields stay null unless they are set later.
     */
    public ZPPtResult(ZPPtInfo pPtInfo, EPtStatus pPtStatus) {
        PtInfo = pPtInfo;
        PtStatus = pPtStatus;
    }
}
