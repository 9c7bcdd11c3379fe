/*
 * Checks HashMapUti's lookups: each social type name maps to a code, that code maps back to a
 * display name, and three country constants map to short codes. Keys the maps don't hold, such as
 * "LINE" or "france", return null.
 */
package com.android.m6.guestlogin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The code maps (HashMapUti): social types to codes to names, countries to codes. */
public class HashMapUtiTest {

	@Test
	public void socialTypesMapToCodesAndCodesToNames() {
		HashMapUti maps = HashMapUti.Instance();
		String[][] types = {{"ZALO", "Zalo"}, {"GOOGLE", "Google"}, {"FACEBOOK", "Facebook"}, {"ZINGME", "ZingMe"}, {"GUEST", "Guest"}};
		// Each name is checked through both maps, so "ZALO" must come back as "Zalo" after the
		// round trip.
		for (String[] type : types)
			assertEquals(type[0], type[1], maps.getZaloSocialTypeString(maps.getZaloSocialType(type[0])));
		// The Facebook code is not the plain name, so the round trip alone would not catch a
		// change to it.
		assertEquals("FB_ZL", maps.getZaloSocialType("FACEBOOK"));
		assertNull(maps.getZaloSocialType("LINE"));
	}

	@Test
	public void countriesMapToTheirCodes() {
		HashMapUti maps = HashMapUti.Instance();
		assertEquals("VN", maps.getCountryCode(Constants.C_VIETNAM));
		assertEquals("INDO", maps.getCountryCode(Constants.C_INDO));
		assertEquals("OT", maps.getCountryCode(Constants.COUNTRY_OTHER));
		assertNull(maps.getCountryCode("france"));
	}
}
