/*
 * Contract for social login features. AbstractFeatures implements requestAPI and forceLogin and
 * leaves start to subclasses.
 */
package vn.com.quadeno.corebusinesslogic.social;

import android.app.Activity;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;

import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;

public interface IAlgorithmFeaturesSocial {

	void start(Activity activity, EHandleType eHandleType, SocialModel socialModel, SocialTaskCompleted listener)
			throws Exception;

	void requestAPI(Activity activity, LoginInfo logininfo, SocialModel socialModel, SocialTaskCompleted listener);

	/**
	 * Unlike the other two methods, this one reports through a LoginSocialListener, and it
	 * declares no checked exception.
	 */
	void forceLogin(Activity activity, ESocialType eSocialType, LoginSocialListener listener);


}
