/*
 * Callback pair: onPre takes no arguments, and onPos takes a SourceContent plus an isNull flag.
 */
package com.braririo;

public interface LinkPreviewCallback {
	public void onPre();
	public void onPos(SourceContent sourceContent, boolean isNull);
}
