/*
 * Contract for sending messages, sharing feeds, listing Zalo friends and inviting friends. Each
 * method takes the calling Activity, reports through a SocialTaskCompleted, and may throw any
 * exception. AbstractSocial implements none of them, so all four fall to its subclasses.
 */
package vn.com.quadeno.corebusinesslogic.social;

import android.app.Activity;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;

import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.SocialModel;

public interface IAlgorithmSocial {
	
	void sendMessages(Activity activity, EHandleType eHandleType, SocialModel socialModel, SocialTaskCompleted listener) throws Exception ;
	void shareFeed(Activity activity, EHandleType eHandleType, SocialModel socialModel, SocialTaskCompleted listener) throws Exception ;

	//Request a list of Zalo friends
	void ZaloFriendsList(Activity activity, EFriendsType eFriendsType, SocialTaskCompleted listener) throws Exception;
	
	//Invite friends
	void inviteFriends(Activity activity, EHandleType eHandleType, SocialModel socialModel, SocialTaskCompleted listener) throws Exception;
	
}
