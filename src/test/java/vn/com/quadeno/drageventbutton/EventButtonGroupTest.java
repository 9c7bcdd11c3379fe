/*
 * Shows the event-button group in the game activity and inspects it as the ExpandableSelector
 * found among the content view's children. The server's list becomes buttons whose images mark
 * unseen pages with a red dot. The toggle expands and collapses the group, an event button opens
 * its page in a web view and records it as seen, and the last button opens customer support.
 * VNGButtonHide and EventButton.hide remove the group.
 */
package vn.com.quadeno.drageventbutton;

import static com.android.m6.guestlogin.TestServers.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.utils.FileUtils;
import com.gs5.auvng.StandInGameCase;
import com.quadeno.mb.sdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The event-button group in the game's activity: M6_LoginManager.VNGButtonShow / VNGButtonHide and EventButton. */
public class EventButtonGroupTest extends StandInGameCase {

	/**
	 * Returns the first ExpandableSelector directly under android.R.id.content, or null when none
	 * is shown. The tests use null to confirm that hide removed the group.
	 */
	private ExpandableSelector group() {
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ExpandableSelector)
				return (ExpandableSelector) content.getChildAt(i);
		return null;
	}

	/** The buttons in list order (the toggle, item 0, is added last). */
	private ImageButton button(int index) {
		ExpandableSelector group = group();
		// Children are stored in reverse list order. With 4 children, index 0 maps to child 3 and
		// index 3 maps to child 0.
		return (ImageButton) group.getChildAt(group.getChildCount() - 1 - index);
	}

	private int image(int index) {
		// Returns the drawable resource id that the button's image was created from, so it can be
		// compared with R.drawable values.
		return shadowOf(button(index).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theServersButtonsExpandOpenTheirPagesAndCollapse() throws Exception {
		// Stores a Zalo login with token-9 and user u9. The event page URL and the support URL
		// below carry these values.
		FileUtils.storeLastestSocial(game, null, "token-9", "u9", "ZL");
		final List<String> heard = new ArrayList<String>();
		M6_LoginManager.getInstance().VNGButtonShow(game, M6_LoginManager.BUTTOM_RIGHT, () -> heard.add("closed"));
		await(() -> group() != null);
		// The four buttons are the toggle, two event pages and support, as the images below show.
		assertEquals(4, group().getChildCount());
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) button(0).getLayoutParams()).gravity);
		assertEquals(asList(R.drawable.button_first_reddot, R.drawable.button_web_reddot, R.drawable.button_web_reddot,
				R.drawable.button_cs), asList(image(0), image(1), image(2), image(3)));
		// Before expansion the event buttons are invisible, and only the toggle shows.
		assertEquals(View.INVISIBLE, button(1).getVisibility());

		button(0).performClick();
		assertTrue(group().isExpanded());
		assertEquals(View.VISIBLE, button(1).getVisibility());
		button(1).performClick();
		assertEquals(server.url() + "/event/1?userID=u9", shadowOf(webView()).getLastLoadedUrl());
		// Opening page 1 stores a value under button_1 and swaps its image to plain button_web,
		// while the toggle keeps button_first_reddot.
		assertEquals("1700000000", FileUtils.getEventButtonInfo(game, "button_1"));
		assertEquals(R.drawable.button_web, image(1));
		assertEquals(R.drawable.button_first_reddot, image(0));
		// A store link loaded in the page leads to an ACTION_VIEW activity being started from the
		// game.
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://play.google.com/store/apps");
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		// Back in the web view closes the page and runs the close callback that was passed to
		// VNGButtonShow.
		webView().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(asList("closed"), heard);

		button(3).performClick();
		// The support URL carries the stored token, account type ZL and user id as query
		// parameters.
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/?do=Cskh.show&token=token-9&accType=ZL&userId=u9&"));

		button(0).performClick();
		assertFalse(group().isExpanded());
		// Collapsing is animated, so five seconds of looper time let it finish before the event
		// button is checked as invisible again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.INVISIBLE, button(1).getVisibility());
		M6_LoginManager.getInstance().VNGButtonHide();
		assertNull(group());
	}

	/** Without a login the members' event is not listed; a page seen before shows no red dot. */
	@Test
	public void aGuestSeesThePublicEventWithoutRedDotOnceSeen() throws Exception {
		// No social login is stored here, so the group has three buttons and the members' event is
		// left out. button_1 is marked with the same value the first test found stored, so its
		// image has no red dot.
		FileUtils.setEventButtonInfo(game, "1700000000", "button_1");
		M6_LoginManager.getInstance().VNGButtonShow(game, M6_LoginManager.LEFT_CENTER);
		await(() -> group() != null);
		assertEquals(asList(R.drawable.button_first, R.drawable.button_web, R.drawable.button_cs),
				asList(image(0), image(1), image(2)));
	}

	@Test
	public void theGroupStandsAtEachOfTheEightPositions() {
		// Expected gravities for positions 1 to 8, running clockwise from top left.
		int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.BOTTOM, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.LEFT | Gravity.CENTER_VERTICAL};
		for (int position = 1; position <= 8; position++) {
			// Item 0 becomes the toggle and item 1 becomes one event button, so button(1) is the
			// event button whose gravity is checked.
			ArrayList<Item> items = new ArrayList<Item>(asList(new Item("", "", "", "0"), new Item("true", "5", "http://e/1", "1")));
			EventButton.getInstance().showButton(game, position, items, null);
			assertEquals(gravities[position - 1], ((FrameLayout.LayoutParams) button(1).getLayoutParams()).gravity);
			button(0).performClick();
			// Expanding is animated, so one second of looper time lets the translation settle and
			// its sign shows which way the group fans out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// the right-side positions fan out to the left
			assertEquals(position >= 3 && position <= 5, button(1).getTranslationX() < 0);
		}
		// A single hide removes the group after eight showButton calls.
		EventButton.getInstance().hide();
		assertNull(group());
	}
}
