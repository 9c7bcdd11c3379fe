/*
 * Sends each Zalo social action to its own singleton handler, passing the activity, handling mode,
 * model and listener through unchanged. shareFeed must stay the direct caller of
 * ZaloShareFeeds.start, because start looks for ZaloSocialMng.shareFeed in the stack trace and
 * throws otherwise. Renaming this method or wrapping that call stops sharing.
 */
package vn.com.quadeno.zalosocial;

import android.app.Activity;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;

import vn.com.quadeno.corebusinesslogic.social.AbstractSocial;
import vn.com.quadeno.entity.enums.EFriendsType;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.SocialModel;

public class ZaloSocialMng extends AbstractSocial {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ZaloSocialMng helper = null;

    public static ZaloSocialMng getInstance() {
        if (helper == null) {
            helper = new ZaloSocialMng();
        }
        return helper;
    }


    @Override
    public void shareFeed(Activity activity, EHandleType handleType, SocialModel shareFeedInfo, SocialTaskCompleted listener) throws Exception {
        ZaloShareFeeds.getInstance().start(activity, handleType, shareFeedInfo, listener);
    }

    @Override
    public void inviteFriends(Activity activity, EHandleType eHandleType, SocialModel inviteFriendInfo, SocialTaskCompleted listener) throws Exception {
        ZaloInviteFriends.getInstance().start(activity, eHandleType, inviteFriendInfo, listener);
    }

    @Override
    public void sendMessages(Activity activity, EHandleType eHandleType, SocialModel messageInfo, SocialTaskCompleted listener) throws Exception {
        ZaloSendMessages.getInstance().start(activity, eHandleType, messageInfo, listener);
    }

    @Override
    public void ZaloFriendsList(Activity activity, EFriendsType eFriendsType, SocialTaskCompleted listener) throws Exception {
        ZaloFriendsList.getInstance().request(activity, eFriendsType, listener);
    }
}
