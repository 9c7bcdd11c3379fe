/*
 * Fills the share dialog in onCreate from the caller's login info and share model, then waits for
 * the Share button. The preview shows the model's title, description, link and image, together
 * with the player's avatar. Only the link and the edited text are posted. The caller's model is
 * read but never written.
 */
package vn.com.quadeno.zalosocial.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.quadeno.mb.sdk.R;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.entity.enums.EHandleType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.ZaloShareFeedModel;
import vn.com.quadeno.zalosocial.ZaloSocialMng;

/**
 * Zalo share dialog: the player's avatar, an editable message and the link to share. "Share" posts
 * the link with the message through the API, and the listener hears the answer. Back or a tap
 * outside cancels the dialog, so the caller's cancel listener can ask for confirmation.
 */
public class ZaloShareDialog extends Dialog {

	private final Activity activity;
	/**
	 * Read only for the avatar URL.
	 */
	private final LoginInfo loginInfo;
	private final ZaloShareFeedModel zlShareModel;
	private final SocialTaskCompleted socialTaskCompleted;

	public ZaloShareDialog(Activity context, LoginInfo loginInfo, ZaloShareFeedModel shareFeed, SocialTaskCompleted listener) {
		super(context);
		activity = context;
		this.loginInfo = loginInfo;
		zlShareModel = shareFeed;
		socialTaskCompleted = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setWindowAnimations(R.style.DialogNoAnimation);
		setContentView(R.layout.zalo_share_dialog);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		boolean portrait = metrics.heightPixels >= metrics.widthPixels;
		// Width is 95% in portrait and 60% in landscape, so a 1080-wide portrait screen gives
		// 1026; the height wraps the content.
		getWindow().setLayout((int) (metrics.widthPixels * (portrait ? 0.95 : 0.6)), WindowManager.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		// One loader serves both images; each loads only when its URL is non-empty, otherwise the
		// layout's own image stays.
		ImageLoader imageLoader = new ImageLoader(activity);
		if (!TextUtils.isEmpty(loginInfo.getUrlAvatar())) {
			imageLoader.DisplayImage(loginInfo.getUrlAvatar(), (ImageView) findViewById(R.id.ivAvatar));
		}
		if (!TextUtils.isEmpty(zlShareModel.urlImage)) {
			imageLoader.DisplayImage(zlShareModel.urlImage, (ImageView) findViewById(R.id.ivLinkImage));
		}
		((TextView) findViewById(R.id.tvLinkTitle)).setText(zlShareModel.title);
		((TextView) findViewById(R.id.tvLinkDescription)).setText(zlShareModel.description);
		((TextView) findViewById(R.id.tvLink)).setText(zlShareModel.urlShare);
		final EditText messageText = (EditText) findViewById(R.id.etContext);
		messageText.setText(zlShareModel.messageContext);

		((Button) findViewById(R.id.btnShare)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty message shows an error popup and keeps the dialog open for another try.
				if (TextUtils.isEmpty(messageText.getText().toString())) {
					ZaloInviteFriendsDialog.showPopup(activity, activity.getResources().getString(R.string.error_message_invite0));
					return;
				}
				// The link is already made: only the link and the message go to the API.
				ZaloShareFeedModel post = new ZaloShareFeedModel();
				post.urlShare = zlShareModel.urlShare;
				post.messageContext = messageText.getText().toString();
				try {
					ZaloSocialMng.getInstance().shareFeed(activity, EHandleType.API, post, socialTaskCompleted);
				} catch (Exception e) {
					// A thrown call is reported with an empty error code and the exception's
					// message.
					socialTaskCompleted.onFailure("", e.getMessage());
				}
				// Closed whether or not the call threw; the result comes only through the
				// listener.
				dismiss();
			}
		});
	}
}
