/*
 * produce always returns a new AdapterGoogleIAB built around the given owner activity.
 */
package vn.zg.py.zmpsdk.business;

import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.view.PtClActivity;

public class AdapterFactory {

	public static AdapterBase produce(PtClActivity pOwner) {

		return new AdapterGoogleIAB(pOwner);
	}
}
