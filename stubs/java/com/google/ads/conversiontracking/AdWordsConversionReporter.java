// Stand-in for Google's AdWords conversion-tracking SDK: an ad service, not rebuilt; it logs each
// reported conversion.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		Log.d("AdWordsConversion", "conversion " + conversionId + "/" + label + " value " + value
				+ (isRepeatable ? " (repeatable)" : ""));
	}
}
