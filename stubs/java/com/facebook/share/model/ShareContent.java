// Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent): what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
