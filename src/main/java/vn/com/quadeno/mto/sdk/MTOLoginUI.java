/*
 * Builds a vertical login form of channel buttons from a JSON channel list read through
 * ShareReference, and forwards every button tap to an ILoginListener as a view id. initLoginForm
 * drives everything: it parses the list into data_line, sorts it by its "line" number, groups
 * items that share a line into one table row (one full-width button or two half-width ones), adds
 * an optional support footer, then measures the form and writes its height back through
 * ShareReference. Row, table and button widths come from final fields fixed at construction,
 * chosen per call by isPortrait and istablet. isPortrait needs an Activity because
 * getScreenOrientation reads the window's display rotation and metrics.
 */
package vn.com.quadeno.mto.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.m6.guestlogin.listener.ILoginListener;
import com.android.m6.guestlogin.model.M6_LoginChannelItem;
import com.android.m6.guestlogin.utils.ShareReference;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every channel button and the support footer route taps to the ILoginListener by view id only, so
 * the BTN_* constants are how the listener tells channels apart.
 */
public class MTOLoginUI extends RelativeLayout implements View.OnClickListener {
	// define name button;
	public final static int BTN_GUEST = 1000;
	public final static int BTN_RECOVER = 1001;
	public final static int BTN_REGISTER = 1002;
	public final static int BTN_FB = 1003;
	public final static int BTN_GG = 1004;
	public final static int BTN_ZM = 1005;
	public final static int BTN_ZL = 1007;

	private String logo_link = "";
	private float height_loginform = 0;
	private boolean isGU = false;
	private boolean isLO = false;
	private boolean isRE = false;

	private double sizescreen = 0;
	private Context ctx;
	private ILoginListener listner;
	/**
	 * Widths are final and computed once at construction as fractions of the display width in
	 * pixels, so they keep their values if the screen later rotates; field initializers run after
	 * super(context), so getResources() already works here. The first value of each pair sizes the
	 * form, table and row layout params, the "button" value sizes rows and buttons. With a 1080 px
	 * wide portrait phone, width_portrait is (int) 939.6 = 939 and widthbutton_portrait is (int)
	 * 885.6 = 885.
	 */
	public final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.55f);
	private final int widthbutton = (int) (getResources().getDisplayMetrics().widthPixels * 0.52f);

	private final int widthTablet = (int) (getResources().getDisplayMetrics().widthPixels * 0.4f);
	private final int widthbuttonTablet = (int) (getResources().getDisplayMetrics().widthPixels * 0.37f);

	private final int width_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.87f);
	private final int widthbutton_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.82f);

	private final int widthTablet_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
	private final int widthbuttonTablet_portrait = (int) (getResources().getDisplayMetrics().widthPixels * 0.57f);

	private RelativeLayout loginContainer = null;
	private String isShowCS = "";
	private String align = "center";

	public MTOLoginUI(Context context, ILoginListener _lis) {
		super(context);
		this.ctx = context;
		this.listner = _lis;
	}

	/**
	 * Reads the SDK's boolean resource, so the answer follows whichever resource variant the
	 * system selects for the current device configuration.
	 */
	private boolean istablet() {
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		return isTablet;
	}

	/**
	 * Rebuilt from scratch on every initLoginForm call, then sorted in place by numeric line
	 * before rows are laid out.
	 */
	private ArrayList<M6_LoginChannelItem> data_line;
	public static String ZALO_SOCIAL;
	public static String FACEBOOK_SOCIAL;
	public static String GOOGLE_SOCIAL;
	public static String ZINGID_SOCIAL;
	public static String GU_SOCIAL;

	private static final String ZING = "ZM";
	private static final String ZALO = "ZL";
	private static final String FACEBOOK = "FB";
	private static final String GOOGLE = "GG";
	private static final String GUEST = "GU";
	@SuppressLint("NewApi")
	public LinearLayout initLoginForm(final Activity ctx) {
		try {
			data_line = new ArrayList<M6_LoginChannelItem>();
			// Expected shape: an object with a "list" array of items carrying "line", "index" and
			// "name", a "support" object with "is_show", plus "logo_url" and "align".
			// getJSONObject and getString throw on a missing key, while the optString reads turn a
			// missing item field into "".
			String data = ShareReference.get(ctx, "list_channel_login");
			JSONObject object = new JSONObject(data);
			JSONArray list = object.getJSONArray("list");

			JSONObject supportdata = object.getJSONObject("support");
			isShowCS = supportdata.getString("is_show");
			logo_link = object.getString("logo_url");
			this.align = object.getString("align");
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonObject = list.getJSONObject(i);
				String _line = jsonObject.optString("line");
				String _index = jsonObject.optString("index");
				String _name = jsonObject.optString("name");
				data_line.add(new M6_LoginChannelItem(_line, _index, _name));
				// Called once per parsed item, in JSON order, with the item's line value and the
				// literal "checkingscale".
				ShareReference.set(ctx, _line, "checkingscale");
			}
			// Reached only when the whole JSON parse succeeds; on failure height_loginform keeps
			// its previous value, which starts at 0.
			height_loginform = 0.45f;
		} catch (Exception ex) {
			System.out.println("Error in Login Form: " + ex.getMessage());
		}

		LinearLayout layout = this.createloginform(ctx);
		TableLayout tblayout = getTable(ctx);
		TableRow.LayoutParams lt_lp;
		if (isPortrait(ctx)) {
			lt_lp = new TableRow.LayoutParams(
					(istablet() ? this.widthTablet_portrait
							: this.width_portrait),
					TableRow.LayoutParams.WRAP_CONTENT);
		} else {
			lt_lp = new TableRow.LayoutParams(
					(istablet() ? this.widthTablet : this.width),
					TableRow.LayoutParams.WRAP_CONTENT);
		}

		// Orders by the integer value of line, so "10" sorts after "2". Collections.sort is
		// stable, so items on the same line keep their JSON order, which sets left and right
		// placement; the index field plays no part. A line that is not an integer, including the
		// "" from a missing field, makes parseInt throw here, outside any try.
		Collections.sort(data_line, new Comparator<M6_LoginChannelItem>() {
			public int compare(M6_LoginChannelItem obj1, M6_LoginChannelItem obj2) {
				// Sort from least to highest
				if (Integer.parseInt(obj1.getLine()) < Integer.parseInt(obj2
						.getLine())) {
					return -1;
				} else if (Integer.parseInt(obj1.getLine()) > Integer
						.parseInt(obj2.getLine())) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		try {
			// Since the list is now ascending, this repeats the set call with the highest line
			// value. On an empty list get(-1) throws and the empty catch skips the call.
			ShareReference.set(ctx, data_line.get(data_line.size() - 1)
					.getLine()
					+ "", "checkingscale");

		} catch (Exception ex) {

		}

		String checktoignore = "";
		for (int i = 0; i < data_line.size(); i++) {
			String line = data_line.get(i).getLine();
			if (!checktoignore.equalsIgnoreCase(line)) {
				// Collects copies of every item on the current line by scanning the whole list,
				// not only the adjacent ones.
				ArrayList<M6_LoginChannelItem> line_i = new ArrayList<M6_LoginChannelItem>();
				for (int k = 0; k < data_line.size(); k++) {

					if (data_line.get(k).getLine().equalsIgnoreCase(line)) {
						line_i.add(new M6_LoginChannelItem(data_line.get(k)
								.getLine(), data_line.get(k).getIndex(),
								data_line.get(k).getName()));
					}
				}
				// lr1 is used both for the view placed in the row and for adding the row to the
				// table, so both share this width, centre gravity and vertical margins.
				TableRow r1 = this.createRow(ctx);
				TableRow.LayoutParams lr1;

				if (isPortrait(ctx)) {
					lr1 = new TableRow.LayoutParams(
							(istablet() ? widthTablet_portrait
									: width_portrait),
							TableRow.LayoutParams.WRAP_CONTENT);
				} else {
					lr1 = new TableRow.LayoutParams(
							(istablet() ? widthTablet
									: width),
							TableRow.LayoutParams.WRAP_CONTENT);

				}
				lr1.gravity = Gravity.CENTER;
				// Rows get 8 px top and bottom margins where isEmulator reports true, 5 px
				// otherwise.
				if (isEmulator(ctx))
					lr1.setMargins(0, 8, 0, 8);
				else
					lr1.setMargins(0, 5, 0, 5);
				if (line_i.size() > 0) {
					if (isPortrait(ctx)) {
						// Two or more channels on one line share the row through Create2Button.
						// Example: items (2,FB) then (2,GG) put the FB button on the left and GG
						// on the right, each w/2 - w/20 wide.
						if (line_i.size() > 1) {

							Button btn1 = null;
							Button btn2 = null;
							// add to list of button
							for (int j = 0; j < line_i.size(); j++) {
								Button b = null;
								switch (line_i.get(j).getName()) {
								case GOOGLE: {
									b = this
											.GGButton(
													ctx,
													istablet() ? widthbuttonTablet_portrait
															: widthbutton_portrait);
									break;
								}
								case FACEBOOK: {
									b = this
											.FBButton(
													ctx,
													istablet() ? widthbuttonTablet_portrait
															: widthbutton_portrait);
									break;
								}
								case GUEST: {
									b = this.GuestButton(
											ctx,
											istablet() ? widthbuttonTablet_portrait
													: widthbutton_portrait, 150);
									break;
								}
								case ZALO: {
									b = this
											.ZLButton(
													ctx,
													istablet() ? widthbuttonTablet_portrait
															: widthbutton_portrait);
									break;
								}
								case ZING: {
									b = this
											.ZMButton(
													ctx,
													istablet() ? widthbuttonTablet_portrait
															: widthbutton_portrait);
									break;
								}
								default: {
									break;
								}
								}
								// Only two slots exist: item 0 goes left, and each later item
								// overwrites btn2, so with three items on a line the last one is
								// shown on the right. An unrecognised name leaves b null, and
								// Create2Button leaves that slot empty.
								if (j == 0)
									btn1 = b;
								else
									btn2 = b;
							}

							// add button in a row
							View v2 = this.Create2Button(
									ctx,
									(istablet() ? widthbuttonTablet_portrait
											: widthbutton_portrait), btn1, btn2);
							r1.addView(v2, lr1);

						} else {
							// A single channel fills the row through CreateButton at the full
							// button width; an unknown name adds nothing, so the table still gets
							// an empty row.
							switch (line_i.get(0).getName()) {
							case GOOGLE: {
								View v = this
										.CreateButton(
												ctx,
												(istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait),
												this.GGButton(
														ctx,
														(istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)));
								r1.addView(v, lr1);
								break;
							}
							case FACEBOOK: {
								View v = this
										.CreateButton(
												ctx,
												(istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait),
												this.FBButton(
														ctx,
														(istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)));
								r1.addView(v, lr1);
								break;
							}
							case GUEST: {
								// isGU is set only when the guest button sits alone on its line,
								// not when it shares a row.
								isGU = true;
								View v = this
										.CreateButton(
												ctx,
												(istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait),
												this.GuestButton(
														ctx,
														(istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait),
														150));
								r1.addView(v, lr1);
								break;
							}
							case ZALO: {
								View v = this
										.CreateButton(
												ctx,
												(istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait),
												this.ZLButton(
														ctx,
														(istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)));
								r1.addView(v, lr1);
								break;
							}
							case ZING: {
								View v = this
										.CreateButton(
												ctx,
												(istablet() ? widthbuttonTablet_portrait
														: widthbutton_portrait),
												this.ZMButton(
														ctx,
														(istablet() ? widthbuttonTablet_portrait
																: widthbutton_portrait)));
								r1.addView(v, lr1);
								break;
							}
							default: {
								break;
							}
							}

						}
					} else {
						// Landscape mirrors the portrait branch exactly, only swapping in the
						// landscape phone and tablet widths.
						if (line_i.size() > 1) {

							Button btn1 = null;
							Button btn2 = null;
							// add to list of button
							for (int j = 0; j < line_i.size(); j++) {
								Button b = null;
								switch (line_i.get(j).getName()) {
								case GOOGLE: {
									b = this.GGButton(ctx,
											istablet() ? widthbuttonTablet
													: widthbutton);
									break;
								}
								case FACEBOOK: {
									b = this.FBButton(ctx,
											istablet() ? widthbuttonTablet
													: widthbutton);
									break;
								}
								case GUEST: {
									b = this
											.GuestButton(ctx,
													istablet() ? widthbuttonTablet
															: widthbutton, 150);
									break;
								}
								case ZALO: {
									b = this
											.ZLButton(ctx,
													istablet() ? widthbuttonTablet
															: widthbutton);
									break;
								}
								case ZING: {
									b = this.ZMButton(ctx,
											istablet() ? widthbuttonTablet
													: widthbutton);
									break;
								}
								default: {
									break;
								}
								}
								if (j == 0)
									btn1 = b;
								else
									btn2 = b;
							}

							// add button in a row
							View v = this.Create2Button(ctx, (istablet() ? widthbuttonTablet
									: widthbutton), btn1, btn2);
							r1.addView(v, lr1);

						} else {
							switch (line_i.get(0).getName()) {
							case GOOGLE: {
								View v = this.CreateButton(
										ctx,
										(istablet() ? widthbuttonTablet
												: widthbutton), this.GGButton(
												ctx,
												(istablet() ? widthbuttonTablet
														: widthbutton)));
								r1.addView(v, lr1);
								break;
							}
							case FACEBOOK: {
								View v = this.CreateButton(
										ctx,
										(istablet() ? widthbuttonTablet
												: widthbutton), this.FBButton(
												ctx,
												(istablet() ? widthbuttonTablet
														: widthbutton)));
								r1.addView(v, lr1);
								break;
							}
							case GUEST: {
								isGU = true;
								View v = this.CreateButton(ctx,
										(istablet() ? widthbuttonTablet
												: widthbutton),
										this.GuestButton(ctx, (istablet() ? widthbuttonTablet
												: widthbutton), 150));
								r1.addView(v, lr1);
								break;
							}
							case ZALO: {
								View v = this.CreateButton(
										ctx,
										(istablet() ? widthbuttonTablet
												: widthbutton), this.ZLButton(
												ctx,
												(istablet() ? widthbuttonTablet
														: widthbutton)));
								r1.addView(v, lr1);
								break;
							}
							case ZING: {
								View v = this.CreateButton(
										ctx,
										(istablet() ? widthbuttonTablet
												: widthbutton), this.ZMButton(
												ctx,
												(istablet() ? widthbuttonTablet
														: widthbutton)));
								r1.addView(v, lr1);
								break;
							}
							default: {
								break;
							}
							}
						}

					}
				}

				tblayout.addView(r1, lr1);
			}
			// Updated for every item, including skipped ones, so the comparison always uses the
			// item directly before.
			checktoignore = line;
		}

		// add support footer
		if (this.isShowCS.equalsIgnoreCase("1")) {
			// Added only when support.is_show equals "1", ignoring case; the footer row is built
			// by setFooterText and nested inside this row.
			TableRow r1 = this.createRow(ctx);
			View vv = this.setFooterText(ctx);
			r1.addView(vv);
			tblayout.addView(r1);
		}
		layout.addView(tblayout);

		// Measuring with UNSPECIFIED yields the form's natural height before it is attached
		// anywhere; that pixel height is then written as text under "sizeloginform" for other code
		// to read.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		ShareReference.set(ctx, layout.getMeasuredHeight() + "", "sizeloginform");
		return layout;
	}

	/**
	 * Table width matches the form width for the current orientation and device type, and its
	 * children are centred.
	 */
	private TableLayout getTable(final Activity ctx) {
		TableLayout tablelayout = new TableLayout(ctx);
		int width = -1;
		if (isPortrait(ctx)) {
			width = (istablet() ? this.widthTablet_portrait
					: this.width_portrait);

		} else {
			width = (istablet() ? this.widthTablet : this.width);

		}
		int height = (int) (getResources().getDisplayMetrics().heightPixels * height_loginform);
		tablelayout.setLayoutParams(new TableLayout.LayoutParams(width,
				TableLayout.LayoutParams.WRAP_CONTENT));
		tablelayout.setGravity(Gravity.CENTER);
		return tablelayout;
	}

	/**
	 * Returns an empty vertical LinearLayout; initLoginForm adds the table to it and later
	 * measures it.
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout createloginform(final Activity ctx) {
		LinearLayout form = new LinearLayout(ctx);
		int width = -1;
		if (isPortrait(ctx)) {
			width = (istablet() ? this.widthTablet_portrait
					: this.width_portrait);
		} else {
			width = (istablet() ? this.widthTablet : this.width);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		form.setOrientation(LinearLayout.VERTICAL);
		return form;
	}

	/**
	 * Decides from fixed Build fields: any matching fingerprint, model, manufacturer, brand with
	 * device, product or hardware pattern returns true. The assignment in finally always runs and
	 * replaces whatever the try block stored, so the TelephonyManager check never decides the
	 * result.
	 */
	public static boolean isEmulator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean istest = false;
		try {
			// getDeviceId can throw without phone-state permission or without telephony; the catch
			// swallows that.
			istest = tm.getDeviceId() == null;
		} catch (Exception ex) {

		} finally {
			// double check
			istest = (Build.FINGERPRINT.startsWith("generic")
					|| Build.FINGERPRINT.startsWith("unknown")
					|| Build.MODEL.contains("google_sdk")
					|| Build.MODEL.contains("Emulator")
					|| Build.MODEL.contains("Android SDK built for x86")
					|| Build.MANUFACTURER.contains("Genymotion")
					|| Build.FINGERPRINT.startsWith("generic")
					|| (Build.BRAND.startsWith("generic") && Build.DEVICE
							.startsWith("generic"))
					|| "google_sdk".equals(Build.PRODUCT)
					|| Build.HARDWARE.equals("goldfish")
					|| Build.HARDWARE.equals("vbox86")
					|| Build.FINGERPRINT.contains("generic/sdk/generic")
					|| Build.FINGERPRINT
							.contains("generic_x86/sdk_x86/generic_x86")
					|| Build.FINGERPRINT.contains("generic_x86_64")
					|| Build.FINGERPRINT
							.contains("generic/google_sdk/generic")
					|| Build.FINGERPRINT.contains("vbox86p")
					|| Build.FINGERPRINT
							.contains("generic/vbox86p/vbox86p") || Build.PRODUCT
						.matches(".*_?sdk_?.*"));
		}

		return istest;
	}

	/**
	 * Maps the configuration size class to 1 for small, 2 for normal, 3 for large and 4 for
	 * xlarge; an undefined size class also gives 2.
	 */
	private int typeofScreen() {
		int screenSize = this.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screenSize = 4;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSize = 3;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSize = 2;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSize = 1;
			break;
		default:
			screenSize = 2;
			break;
		}
		return screenSize;
	}

	/**
	 * Inflates the footer_login layout at button width and wires its support view so a tap reaches
	 * the listener with that view's id.
	 */
	private TableRow setFooterText(final Activity ctx) {
		TableRow tableRow = new TableRow(ctx);
		TableRow.LayoutParams lr;
		if (isPortrait(ctx)) {
			lr = new TableRow.LayoutParams(
					(istablet() ? this.widthbuttonTablet_portrait
							: this.widthbutton_portrait), TableRow.LayoutParams.WRAP_CONTENT);
		} else
			lr = new TableRow.LayoutParams(
					(istablet() ? this.widthbuttonTablet
							: this.widthbutton), TableRow.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.footer_login, null);
		RelativeLayout btnsupport = (RelativeLayout) view
				.findViewById(R.id.support);

		btnsupport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the channel buttons, the id here comes from the inflated layout rather
				// than a BTN_* constant.
				listner.onClick(v.getId());
			}
		});
		
		tableRow.setGravity(Gravity.CENTER);
		tableRow.addView(view, lr);
		return tableRow;
	}

	/**
	 * Rows use the button width for the orientation and centre their children horizontally.
	 */
	private TableRow createRow(final Activity ctx) {
		TableRow tableRow = new TableRow(ctx);
		int width = -1;

		if (isPortrait(ctx)) {
			width = (istablet() ? this.widthbuttonTablet_portrait
					: this.widthbutton_portrait);
		} else
			width = (istablet() ? this.widthbuttonTablet : this.widthbutton);
		tableRow.setLayoutParams(new TableLayout.LayoutParams(width,
				TableLayout.LayoutParams.WRAP_CONTENT));
		tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
		return tableRow;

	}

	// fb login
	private Button FBButton(Context ctx, int w) {
		// Each channel builder gives its button a fixed BTN_* id, this view as click listener, a
		// background and a left icon, then a layout width of w and wrap-content height.
		Button btnFB = new Button(ctx);
		btnFB.setId(BTN_FB);
		btnFB.setText("Facebook");
		btnFB.setOnClickListener(this);
		btnFB.setTypeface(null, Typeface.BOLD);
		btnFB.setTextColor(Color.WHITE);
		btnFB.setBackgroundResource(R.drawable.zalosdk_fb);

		Drawable d = getResources().getDrawable(R.drawable.ic_fb);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
		// here the icon is 70% of its intrinsic size, e.g. a 48x48 icon is drawn at 33x33.
		d.setBounds(0, 0,
				(int) (d.getIntrinsicWidth() * 0.7),
				(int) (d.getIntrinsicHeight() * 0.7));
		btnFB.setCompoundDrawables(d, null, null, null);

		// Only the left padding changes, to 10 px, keeping the theme's other paddings.
		btnFB.setPadding(10, btnFB.getPaddingTop(), btnFB.getPaddingRight(),
				btnFB.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnFB.setLayoutParams(lp);

		return btnFB;
	}

	// GG login
	private Button GGButton(Context ctx, int w) {
		// Unlike the other builders this one sets a 16 sp text size, no bold typeface, and
		// TableRow layout params.
		Button btnGG = new Button(ctx);
		btnGG.setId(BTN_GG);
		btnGG.setOnClickListener(this);
		btnGG.setText("Google");
		btnGG.setTextSize(16.0f);
		btnGG.setTextColor(Color.WHITE);
		btnGG.setBackgroundResource(R.drawable.zalosdk_google);

		Drawable d = getResources().getDrawable(R.drawable.ic_google);
		d.setBounds(0, 0,
				(int) (d.getIntrinsicWidth() * 0.7),
				(int) (d.getIntrinsicHeight() * 0.7));
		btnGG.setCompoundDrawables(d, null, null, null);

		btnGG.setPadding(10, btnGG.getPaddingTop(), btnGG.getPaddingRight(),
				btnGG.getPaddingBottom());

		TableRow.LayoutParams lr = new TableRow.LayoutParams(w,
				TableRow.LayoutParams.WRAP_CONTENT);
		btnGG.setLayoutParams(lr);
		return btnGG;
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException; returns the default
	 * display's pixel height.
	 */
	public static int ScreenHeight(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		return metrics.heightPixels;
	}

	/**
	 * Same Activity requirement as ScreenHeight; returns the default display's pixel width.
	 */
	public static int ScreenWidth(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		return metrics.widthPixels;
	}

	// guest login
	@SuppressWarnings("deprecation")
	private Button GuestButton(Context ctx, int w, int h) {
		Button btnGuest = new Button(ctx);
		btnGuest.setId(BTN_GUEST);
		// The label comes from a string resource, so it follows the app's locale, while the other
		// buttons use fixed text.
		btnGuest.setText(ctx.getResources().getString(
				R.string.mto_text_guestlogin));
		btnGuest.setOnClickListener(this);
		btnGuest.setTypeface(null, Typeface.BOLD);
		btnGuest.setTextColor(Color.WHITE);
		btnGuest.setBackgroundResource(R.drawable.zalosdk_guest);

		Drawable d = getResources().getDrawable(R.drawable.ic_guest);
		d.setBounds(0, 0,
				(int) (d.getIntrinsicWidth() * 0.7),
				(int) (d.getIntrinsicHeight() * 0.7));
		btnGuest.setCompoundDrawables(d, null, null, null);

		btnGuest.setPadding(10, btnGuest.getPaddingTop(),
				btnGuest.getPaddingRight(), btnGuest.getPaddingBottom());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		btnGuest.setLayoutParams(lp);
		return btnGuest;
	}

	// Zalo
	private Button ZLButton(Context ctx, int w) {
		// Same construction as FBButton with its own id, label, background and icon.
		Button btnZalo = new Button(ctx);
		btnZalo.setId(BTN_ZL);
		btnZalo.setText("Zalo");
		btnZalo.setOnClickListener(this);
		btnZalo.setTypeface(null, Typeface.BOLD);
		btnZalo.setTextColor(Color.WHITE);
		btnZalo.setBackgroundResource(R.drawable.zalosdk_zalo);

		Drawable d = getResources().getDrawable(R.drawable.ic_zalo);
		d.setBounds(0, 0,
				(int) (d.getIntrinsicWidth() * 0.7),
				(int) (d.getIntrinsicHeight() * 0.7));
		btnZalo.setCompoundDrawables(d, null, null, null);

		btnZalo.setPadding(10, btnZalo.getPaddingTop(),
				btnZalo.getPaddingRight(), btnZalo.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnZalo.setLayoutParams(lp);

		return btnZalo;
	}
	// ZingMe login
	private Button ZMButton(Context ctx, int w) {
		// Same construction as FBButton with its own id, label, background and icon.
		Button btnZing = new Button(ctx);
		btnZing.setId(BTN_ZM);
		btnZing.setText("Zing ID");
		btnZing.setOnClickListener(this);
		btnZing.setTypeface(null, Typeface.BOLD);
		btnZing.setTextColor(Color.WHITE);
		btnZing.setBackgroundResource(R.drawable.zalosdk_zing);

		Drawable d = getResources().getDrawable(R.drawable.ic_zing);
		d.setBounds(0, 0,
				(int) (d.getIntrinsicWidth() * 0.7),
				(int) (d.getIntrinsicHeight() * 0.7));
		btnZing.setCompoundDrawables(d, null, null, null);

		btnZing.setPadding(10, btnZing.getPaddingTop(),
				btnZing.getPaddingRight(), btnZing.getPaddingBottom());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnZing.setLayoutParams(lp);

		return btnZing;
	}

	@Override
	public void onClick(View v) {
		// Shared by every channel button built above; the listener receives only the id, e.g. 1003
		// for the FB button.
		listner.onClick(v.getId());
	}

	// android kernel
	public static boolean isx86Port() {
		// Reads the kernel version from the os.version system property and reports true only when
		// it contains "x86"; a missing property gives false.
		String kernelVersion = System.getProperty("os.version");
		return (kernelVersion != null && kernelVersion.contains("x86"));
	}

	private LinearLayout Create2Button(Context ctx, int w, Button btn1,
			Button btn2) {

		// Wraps a left and a right button in a RelativeLayout of width w. Each slot is w/2 - w/20
		// wide, leaving a gap in the middle: for w = 885 each button gets 442 - 44 = 398 px and
		// the gap is 89 px.
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout layout2btn = new RelativeLayout(ctx);
		layout2btn.setLayoutParams(new TableRow.LayoutParams(w,
				LayoutParams.WRAP_CONTENT));

		// button1
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w / 2 - w / 20,
				LayoutParams.WRAP_CONTENT);
		// Each slot gets 5 px top and bottom margins, added to the row's own margins.
		lp.setMargins(0, 5, 0, 5);

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// A null button leaves its side empty rather than failing, which covers channel names no
		// case matched.
		if (btn1 != null)
			layout2btn.addView(btn1, lp);
		// button2
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w / 2 - w / 20,
				LayoutParams.WRAP_CONTENT);

		lp2.setMargins(0, 5, 0, 5);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if (btn2 != null)
			layout2btn.addView(btn2, lp2);

		layout2btn.setGravity(Gravity.CENTER);

		layoutmain.addView(layout2btn);
		return layoutmain;
	}

	private LinearLayout CreateButton(Context ctx, int w, Button btn) {

		// Wraps one button in a vertical LinearLayout that fills the row; w is not applied here,
		// the button keeps the width its builder gave it.
		LinearLayout layoutmain = new LinearLayout(ctx);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutmain.setLayoutParams(layoutParams);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		layoutmain.addView(btn);
		return layoutmain;
	}

	public static int getScreenOrientation(Activity act)
	{
	    // Works out the device's natural orientation by comparing rotation with the current
	    // metrics, then maps the rotation to an ActivityInfo constant.
	    int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
	    DisplayMetrics dm = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int orientation;
	    // if the device's natural orientation is portrait:
	    if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || 
	        (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
	        // Natural portrait: rotation 0 and a tall screen, or rotation 90/270 and a wide one.
	        // Example: a phone turned sideways reports rotation 90 with 2340x1080 metrics, giving
	        // LANDSCAPE.
	        switch(rotation) {
	            case Surface.ROTATION_0:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	            case Surface.ROTATION_90:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	            case Surface.ROTATION_180:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                break;
	            case Surface.ROTATION_270:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                break;
	            default:
	                Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to " + "portrait.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;                    
	                break;
	        }                
	    }
	    // if the device's natural orientation is landscape or if the device
	    // is square:
	    else {
	        // Natural landscape, and also a square screen since neither comparison holds. Example:
	        // a landscape-native tablet at rotation 0 with 1920x1200 gives LANDSCAPE, and at
	        // rotation 90 gives PORTRAIT.
	        switch(rotation) {
	            case Surface.ROTATION_0:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                break;
	            case Surface.ROTATION_90:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                break;
	            case Surface.ROTATION_180:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	                break;
	            case Surface.ROTATION_270:
	                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                break;
	            default:
	                Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to " + "landscape.");
	                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;                    
	                break;
	        }                
	    }

	    return orientation;
	}
	
	/**
	 * True for both PORTRAIT and REVERSE_PORTRAIT, so a device held upside down gets the portrait
	 * widths too.
	 */
	private boolean isPortrait(final Activity ctx) {
		int orientation = getScreenOrientation(ctx);
		boolean isTablet = this.getResources().getBoolean(
				R.bool.isTablet);
		return (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

}
