/*
 * Runs as a started Android service that asks the server whether to show a floating event button
 * and, when the answer is "true", adds an overlay window holding three stacked image buttons at
 * the right screen edge. onCreate posts the request, and its success callback stores the static
 * show, red-dot and URL values and then calls CreateFloatButton, which builds the windows and
 * fades the buttons. Dragging the toggle button moves the overlay. Clicking it either slides the
 * web and support buttons out along x or slides them back and arms a five-second fade timer. The
 * web and support buttons hide every button and hand the shared button list to GrossPromotion2 or
 * CustomerSupport2. The activity taken from Globals is used for the popup, the display metrics and
 * the system UI flags.
 */
package vn.com.quadeno.eventbutton;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.FileUtils;
import vn.com.quadeno.drageventbutton.ExpandableSelectorAnimator;
import vn.com.quadeno.drageventbutton.ExpandableSelectorAnimator.Listener;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Service that shows a floating event button overlay on the right edge of the screen.
 */
public class VngEventButton extends Service implements OnTouchListener, OnClickListener {

    private static final int animationDuration = 200;
    private static final float CONTAINER_ANIMATION_OFFSET = 0f;
    /**
     * Width of the child layout holding the buttons.
     */
    private float width = 0;
    /**
     * List of sub Button
     */
    private List<ImageButton> buttons = new ArrayList<ImageButton>();
    /**
     * Reassigned in CreateFloatButton to the same list object as buttons, so both fields then
     * refer to one live list and changes to either are seen through the other.
     */
    private List<ImageButton> buttondefault = new ArrayList<ImageButton>();
    /**
     * Window manager that owns both overlay windows; every add, update and remove of mainLayout
     * and topLeftView goes through it.
     */
    private WindowManager wm;
    /**
     * Becomes true once a gesture has travelled more than 10 px from its ACTION_DOWN point, and is
     * reset on each new ACTION_DOWN; onTouch returns it to decide whether the gesture counts as a
     * drag.
     */
    private boolean moving;
    /**
     * Window x and y of mainLayout captured at ACTION_DOWN; each ACTION_MOVE adds the finger's
     * travel to these values, not to the current position.
     */
    private int originalXPos;
    private int originalYPos;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, the origin for both the drag threshold
     * and the drag distance.
     */
    private float offsetX;
    private float offsetY;
    private ImageButton overlayedButton;
    private ImageButton webButton;
    private ImageButton supportButton;
    private ImageButton toggleButton;
    private View topLeftView;
    private boolean hideFirstItemOnCollapse;
    RelativeLayout mainLayout;
    RelativeLayout childLayout;
    /**
     * True while the web and support buttons sit under the toggle button; onClick for the toggle
     * and the popup's touch interceptor both read and flip it.
     */
    private boolean isCollapsed = true;
    /**
     * Set while the popup is open so that repeated clicks do not stack a second popup; the popup's
     * touch interceptor clears it.
     */
    private boolean isShowPopup = false;
    /**
     * Guards the server request in onCreate and is set once a response arrives.
     */
    private boolean isCall = false;
    /**
     * Set in onDestroy so that a response arriving after the service stops does not build the
     * overlay.
     */
    private boolean destroyed = false;
    /**
     * Host activity obtained from Globals in onCreate; the popup, the display metrics and
     * toggleHideyBar all go through it, so it must be set before the service starts.
     */
    private Activity act = null;
    /**
     * Smaller screen dimension in dp, filled in CreateFloatButton; it picks the margin between
     * fanned-out buttons and stays 0 if the metrics lookup fails.
     */
    private float smallestWidth = 0;
    /**
     * Static values copied from the server response: whether to show the button, whether the
     * toggle uses the red-dot icon, and the URL later passed to GrossPromotion2.
     */
    private static boolean showButton = false;
    private static boolean redDot = false;
    /**
     * True while the buttons are fanned out; the five-second timer in InvisibleEventButton skips
     * the fade while it is true.
     */
    private boolean expand = false;
    private static String urlButton = "";
    /**
     * Screen position passed to showPopup, offset there by 1 px on each axis.
     */
    Point p = new Point(0, 0);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is used only as a started
        // service.
        return null;
    }

    public void onCreate() {
        super.onCreate();

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Globals g = Globals.getInstance();
        act = g.getData();
        // Form parameters for the POST: an action name, the OS and the user id read through
        // FileUtils from the host activity.
        RequestParams paramsrequest = new RequestParams();
        paramsrequest.put("do", "EventButton.show");
        paramsrequest.put("os", "android");
        paramsrequest.put("userID", FileUtils.getLastestSupport(act, "userId"));
        if (!isCall) {
            // The request is asynchronous, so onCreate returns before any button exists; all
            // overlay construction happens inside this callback.
            M6_HTTPModel.doPost(Constants.getURL(getApplicationContext()), paramsrequest, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    isCall = true;
                    // Decodes the response bytes with the platform default charset before JSON
                    // parsing.
                    String mResponse = new String(response);
                    try {
                        JSONObject localJson = new JSONObject(mResponse);
                        System.out.println(localJson);
                        String show = localJson.getString("show");
                        String reddot = localJson.getString("reddot");
                        String notify = localJson.getString("notify");
                        // The button is built only when "show" is exactly "true" and the service is
                        // not destroyed yet. A missing key or a JSON parse error falls into the empty
                        // catch, and nothing is shown.
                        if (show.equals("true") && !destroyed) {
                            showButton = true;
                            redDot = reddot.equals("true");
                            // The notify string is kept as the URL that the web button later opens
                            // through GrossPromotion2.
                            urlButton = notify;
                            CreateFloatButton();
                            isCall = true;
                        }


                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        }

    }

    /**
     * Create the float button at the right of the screen.
     */
    private void CreateFloatButton() {
        System.out.println("Starting create event button");
        // TYPE_SYSTEM_ALERT requires the system alert window permission. FLAG_NOT_FOCUSABLE
        // together with FLAG_NOT_TOUCH_MODAL keeps key input with the app and lets touches outside
        // the small window pass through to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE |
                        LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT;

        mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mainLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, -1);

        childLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        webButton = new ImageButton(this);
        webButton.setImageResource(R.drawable.button_web);
        webButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webButton.setOnClickListener(this);
        // These ids (1001 web, 1002 support, 1003 toggle) are the only values the switch in
        // onClick dispatches on.
        webButton.setId(1001);
        // List order matters: index 0 (webButton) sizes the collapsed container, and the last entry
        // (toggleButton) is the one the fade and visibility helpers treat differently.
        buttons.add(webButton);

        // All three buttons share one layout-params object with no position rules, so they stack
        // in the same corner and toggleButton, added last, is drawn on top. moveView1ByAnimation later
        // shifts webButton and supportButton out from under it.
        childLayout.addView(webButton, buttonLayoutParams);

        supportButton = new ImageButton(this);
        supportButton.setImageResource(R.drawable.button_cs);
        supportButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        supportButton.setOnClickListener(this);
        supportButton.setId(1002);
        buttons.add(supportButton);
        childLayout.addView(supportButton, buttonLayoutParams);

        toggleButton = new ImageButton(this);
        // The toggle icon is chosen once, here, from the red-dot flag that the response stored
        // before this method runs.
        toggleButton.setImageResource(redDot ? R.drawable.button_first_reddot : R.drawable.button_first);
        // Only the toggle button gets the touch listener, so dragging works only from it. The web
        // and support buttons respond only to clicks.
        toggleButton.setOnTouchListener(this);
        toggleButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        toggleButton.setOnClickListener(this);
        toggleButton.setId(1003);
        buttons.add(toggleButton);
        childLayout.addView(toggleButton, buttonLayoutParams);

        mainLayout.addView(childLayout, mainLayoutParams);

        // From here mainLayout is a live window, so onDestroy must remove it through wm.
        wm.addView(mainLayout, params);

        // A second, zero-sized overlay window with FLAG_WATCH_OUTSIDE_TOUCH. onDestroy removes it
        // together with mainLayout.
        topLeftView = new View(this);
        LayoutParams topLeftParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        LayoutParams.FLAG_NOT_FOCUSABLE |
                        LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        topLeftParams.gravity = Gravity.RIGHT;
        topLeftParams.format = PixelFormat.TRANSLUCENT;
        topLeftParams.width = 0;
        topLeftParams.height = 0;
        topLeftView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        wm.addView(topLeftView, topLeftParams);

        buttondefault = buttons;
        // Starts the overlay in its faded state, with the web and support buttons at 0.1 alpha and
        // the toggle at 0.5.
        configureButtonContentChangeInvisible();

        width = childLayout.getWidth();


        System.out.println("Ending of creating event button");
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            float scaleFactor = metrics.density;
            // Pixels are divided by density to get dp. For example, 1080 x 1920 px at density 3
            // gives 360 x 640 dp, so smallestWidth is 360, which later selects a margin of 20. If
            // the lookup throws, smallestWidth stays 0 and the margin is also 20.
            float widthDp = widthPixels / scaleFactor;
            float heightDp = heightPixels / scaleFactor;
            smallestWidth = Math.min(widthDp, heightDp);
        } catch (Exception e) {
        }
    }

    private void InvisibleEventButton() {
        // Fires once after 5000 ms; the 1000 ms ticks do nothing. The fade is applied only if the
        // buttons were not expanded again in the meantime.
        CountDownTimer t = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (expand == false) {
                    configureButtonContentChangeInvisible();
                }
            }
        }.start();
    }

    public void onDestroy() {

        super.onDestroy();
        // Setting the flag first stops a late server response from adding windows to a service
        // that is shutting down.
        destroyed = true;
        if (overlayedButton != null) {
            wm.removeView(overlayedButton);
            wm.removeView(topLeftView);
            overlayedButton = null;
            topLeftView = null;
        }
        // mainLayout is null when the server did not ask for the button, in which case there are
        // no windows to remove.
        if (mainLayout != null) {
            mainLayout.removeView(childLayout);
            wm.removeView(mainLayout);
            mainLayout = null;

            wm.removeView(topLeftView);
            topLeftView = null;


        }

    }

    /**
     * Drags the overlay along the screen; a touch that has moved is not a click.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cast works because mainLayout was added to the window manager with
        // WindowManager.LayoutParams.
        LayoutParams params = (LayoutParams) mainLayout.getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moving = false;
            originalXPos = params.x;
            originalYPos = params.y;
            offsetX = event.getRawX();
            offsetY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The threshold is the sum of horizontal and vertical travel. Moving 6 px right and 5
            // px down gives 11, which is over 10 and starts a drag. Once true, it stays true until
            // the next ACTION_DOWN.
            moving |= Math.abs(event.getRawX() - offsetX) + Math.abs(event.getRawY() - offsetY) > 10;
            if (moving) {
                // gravity RIGHT: x counts from the right edge
                params.x = originalXPos - (int) (event.getRawX() - offsetX);
                // Dragging 50 px down adds 50 to y, because y grows downward like the raw
                // coordinates.
                params.y = originalYPos + (int) (event.getRawY() - offsetY);
                wm.updateViewLayout(mainLayout, params);
            }
        }
        // Returning true consumes the event, so after a real drag the ACTION_UP never reaches the
        // button's click handling and no onClick fires. A short tap returns false and clicks
        // normally.
        return moving;
    }

    public void moveView1ByAnimation() {
        // The margin between fanned-out buttons depends on the smallest screen width in dp: 10
        // above 600 dp, otherwise 20, which also covers the case where the metrics were
        // unavailable.
        int margin = 0;
        if (smallestWidth > 720) {
            margin = 10;
        } else if (smallestWidth > 600) {
            margin = 10;
        } else {
            margin = 20;
        }

        // Offsets come from webButton's drawable width. With a 96 px icon and a margin of 20, webButton
        // moves to 116 and supportButton to 232, so the two buttons fan out one slot apart.
        int buttonWidth = webButton.getDrawable().getIntrinsicWidth();
        ObjectAnimator webButtonAnimator = ObjectAnimator.ofFloat(webButton, "translationX", 0f, (buttonWidth + margin));
        webButtonAnimator.setDuration(350);
        webButtonAnimator.start();

        ObjectAnimator supportButtonAnimator = ObjectAnimator.ofFloat(supportButton, "translationX", 0f, margin * 2 + buttonWidth + buttonWidth);
        supportButtonAnimator.setDuration(350);
        supportButtonAnimator.start();
        // The flag is set when the animators start, not when they end, so a fade timer finishing
        // during the slide already sees the expanded state.
        expand = true;
    }

    /**
     * Mirrors moveView1ByAnimation with the same margin rule, animating each button from its
     * expanded offset back to 0 over the given number of milliseconds. It starts from the expanded
     * offsets whatever the current translation is.
     */
    public void comeBackView1(int speed) {
        int margin = 0;
        if (smallestWidth > 720) {
            margin = 10;
        } else if (smallestWidth > 600) {
            margin = 10;
        } else {
            margin = 20;
        }
        int buttonWidth = webButton.getDrawable().getIntrinsicWidth();

        ObjectAnimator webButtonAnimator = ObjectAnimator.ofFloat(webButton, "translationX", buttonWidth + margin, 0f);
        webButtonAnimator.setDuration(speed);
        webButtonAnimator.start();

        ObjectAnimator supportButtonAnimator = ObjectAnimator.ofFloat(supportButton, "translationX", (margin * 2) + buttonWidth + buttonWidth, 0);
        supportButtonAnimator.setDuration(speed);
        supportButtonAnimator.start();
        // Cleared right away so that the five-second timer started after collapsing will apply the
        // fade.
        expand = false;
    }

    private void showPopup(final Activity context, Point p) {
        // Marked before the window is built so that onClick does not open a second popup while
        // this one is showing.
        isShowPopup = true;
        int popupWidth = 100;
        int popupHeight = 100;

        // Inflate the popup_layout.xml
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates popup_layout into the activity's R.id.popup container when the activity has
        // one.
        View layout1 = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout1);
        // Popup size is a fixed 100 x 100 px, independent of screen density.
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // A focusable popup that is outside-touchable receives the next touch anywhere, which the
        // interceptor below uses.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);


        // Small offset applied to the popup position.
        int OFFSET_X = 1;
        int OFFSET_Y = 1;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout1, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
        // On the first ACTION_DOWN the popup closes, and if the overlay is expanded it collapses
        // in 100 ms and arms the five-second fade, the same steps as clicking the toggle while
        // expanded. Returning true consumes every touch the popup sees.
        popup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isShowPopup = false;
                    popup.dismiss();
                    if (isCollapsed == false) {
                        comeBackView1(100);
                        collapseContainer(new ExpandableSelectorAnimator.Listener() {

                            @Override
                            public void onAnimationFinished() {
                            }
                        });
                        isCollapsed = true;
                        InvisibleEventButton();
                    }
                }
                return true;
            }
        });

    }

    private void setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }


    /**
     * Changes visibility for the buttons in list order, stopping before the last entry unless
     * hideFirstItemOnCollapse is set.
     */
    private void changeButtonsVisibility(int visibility) {
        int lastItem;
        // When hideFirstItemOnCollapse is false, the last list entry (toggleButton) keeps its visibility
        // and only the earlier buttons change.
        if (hideFirstItemOnCollapse) {
            lastItem = buttons.size();
        } else {
            lastItem = buttons.size() - 1;
        }
        for (int i = 0; i < lastItem; i++) {
            View button = buttons.get(i);
            button.setVisibility(visibility);
        }
    }

    /**
     * Returns the first button's height plus its right margin.
     */
    public int getSumWidth() {
        View btn = buttons.get(0);
        return buttons.get(0).getHeight() + getMarginRight(btn);
    }

    /**
     * Adds each button's height and its left and right padding. Three buttons 96 px high with 8 px
     * padding on each side give 3 x (96 + 16) = 336.
     */
    public int getSumHeight() {
        int sumHeight = 0;
        for (View button : buttons) {
            sumHeight += (button.getHeight() + button.getPaddingRight() + button.getPaddingLeft());
        }
        return sumHeight;


    }

    /**
     * Returns the sum of all button widths; three 96 px buttons give 288. The smallest-width
     * branches do not change the result.
     */
    public int getSumWidth1() {
        if (smallestWidth > 720) {

        } else if (smallestWidth > 600) {

        } else {

        }


        int sumWidth = 0;
        int firstButtonWidth = 0;
        for (View button : buttons) {
            sumWidth += (button.getWidth());
            if (firstButtonWidth == 0) {
                firstButtonWidth = button.getWidth();
            }

        }
        return sumWidth;


    }

    /**
     * The cast requires the view to sit in a RelativeLayout; the buttons qualify because they were
     * added to childLayout with RelativeLayout.LayoutParams.
     */
    private int getMarginRight(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams.rightMargin;
    }

    private int getMarginLeft(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return layoutParams.leftMargin;
    }


    private Interpolator getContainerAnimationInterpolator() {
        // With a null attribute set, the container_interpolator value can come only from the
        // theme. When it is not set, the decelerate interpolator is used.
        TypedArray attributes = getBaseContext().obtainStyledAttributes(null, R.styleable.expandable_selector);
        int containerInterpolatorId = attributes.getResourceId(R.styleable.expandable_selector_container_interpolator,
                android.R.anim.decelerate_interpolator);
        return AnimationUtils.loadInterpolator(childLayout.getContext(), containerInterpolatorId);
    }

    private ResizeAnimation createResizeAnimation(float toWidth, Interpolator interpolator, float toHeight,
                                                  final Listener listener) {
        ResizeAnimation resizeAnimation = new ResizeAnimation(childLayout, toWidth, toHeight);
        resizeAnimation.setInterpolator(interpolator);
        // A duration of 0 makes the resize jump straight to its target size rather than animate,
        // and the listener runs as soon as that single step ends.
        resizeAnimation.setDuration(0);
        resizeAnimation.setAnimationListener(new AbstractAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationFinished();
            }
        });
        return resizeAnimation;
    }

    /**
     * Resizes childLayout toward the total of the button heights from getSumHeight2 and the
     * layout's current width. When the resize ends, the listener runs, which in onClick toggles
     * the system bars.
     */
    private void expandContainer(Listener listener) {
        float toWidth = childLayout.getWidth();
        float toHeight = getSumHeight2();
        System.out.println(toHeight + "fdfdfd" + toWidth);
        Interpolator interpolator = getContainerAnimationInterpolator();
        ResizeAnimation resizeAnimation = createResizeAnimation(toHeight, interpolator, toWidth, listener);
        childLayout.startAnimation(resizeAnimation);
    }

    /**
     * Adds only the buttons' heights with no padding or margins; three 96 px buttons give 288.
     */
    public int getSumHeight2() {
        int paddingRight = 0;
        int sumHeight = 0;
        for (View button : buttons) {
            sumHeight += (button.getHeight());
            if (paddingRight == 0) {
                paddingRight = button.getPaddingRight();
            }

        }
        return sumHeight;

    }

    /**
     * Returns the first button's height alone; margins are not added to the result.
     */
    private float getFirstItemHeight() {
        View firstButton = buttons.get(0);

        int height = firstButton.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstButton.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int bottomMargin = layoutParams.bottomMargin;
        return height;
    }

    private float getFirstItemWidth() {
        View firstButton = buttons.get(0);

        int width = firstButton.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstButton.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        int bottomMargin = layoutParams.bottomMargin;
        return width;
    }

    /**
     * Shrinks childLayout to the size of buttons.get(0), the web button, through the same
     * zero-duration resize used for expanding.
     */
    private void collapseContainer(Listener listener) {
        float toWidth = getFirstItemWidth();
        float toHeight = getFirstItemHeight();
        Interpolator interpolator = getContainerAnimationInterpolator();
        ResizeAnimation resizeAnimation = createResizeAnimation(toWidth, interpolator, toHeight, listener);
        childLayout.startAnimation(resizeAnimation);
    }


    /**
     * Marks the overlay as expanded before the resize starts; the mode argument does not affect
     * what happens.
     */
    public void expand(Listener listener, int mode) {

        setCollapsed(false);
        expandContainer(listener);
    }


    public void onClick(View v) {


        // Any click first restores full alpha on every button and opens the popup if none is open,
        // so the fade is undone before the per-button handling below.
        configureButtonContentChangeVisible();
        if (isShowPopup == false) {
            showPopup(act, p);
        }

        switch (v.getId()) {
            case 1001:

                // Hides all three buttons, toggle included, at alpha 0, then passes the shared
                // list to GrossPromotion2 along with the URL from the server response.
                for (int i = 0; i < buttons.size(); i++) {
                    ImageButton imageButton = buttons.get(i);
                    imageButton.setAlpha(0f);
                    imageButton.setVisibility(View.INVISIBLE);
                }
                GrossPromotion2.show(act, urlButton, buttondefault, null);

                break;
            case 1002:
                // Hides all buttons the same way as the web case, then hands the shared list to
                // CustomerSupport2 with empty strings for its text arguments.
                for (int i = 0; i < buttons.size(); i++) {
                    ImageButton imageButton = buttons.get(i);
                    imageButton.setAlpha(0f);
                    imageButton.setVisibility(View.INVISIBLE);
                }
                CustomerSupport2.show(act, "", "", "", "", "", buttondefault, null);
                break;
            case 1003:
                // toggleButton toggles between expanded and collapsed. Expanding slides over 350 ms, while
                // collapsing slides back in 100 ms and then arms the 5-second fade.
                if (isCollapsed) {

                    moveView1ByAnimation();
                    configureButtonContentChangeVisible();
                    expandContainer(new ExpandableSelectorAnimator.Listener() {

                        @Override
                        public void onAnimationFinished() {
                            toggleHideyBar();

                        }
                    });

                    isCollapsed = false;
                } else {

                    // Collapsing reverses the slide in 100 ms, while expanding took 350 ms.
                    comeBackView1(100);
                    collapseContainer(new ExpandableSelectorAnimator.Listener() {

                        @Override
                        public void onAnimationFinished() {
                            // Each finished resize, expand or collapse, flips the host activity's
                            // immersive system UI flags.
                            toggleHideyBar();

                        }
                    });
                    isCollapsed = true;
                    InvisibleEventButton();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Fades every button except the last list entry to 0.1 alpha.
     */
    private void configureButtonContentChangeInvisible() {
        for (int i = 0; i < buttons.size() - 1; i++) {
            ImageButton item = buttons.get(i);
            item.setAlpha(0.1f);
        }

        // Index 2 is toggleButton, the third button added in CreateFloatButton, so this needs at least
        // three buttons in the list. It fades to 0.5 rather than the 0.1 used for the other
        // buttons, which keeps the toggle button easier to see.
        final ImageButton imageButton = buttons.get(2);

        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.2f);
        // The 1 ms animation ends almost at once, and its end callback sets the toggle's lasting
        // alpha of 0.5.
        alphaAnim.setDuration(1);
        alphaAnim
                .setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        imageButton.setAlpha(0.5f);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                });

        imageButton.startAnimation(alphaAnim);
    }

    /**
     * Sets every button, including the toggle, to full alpha; this undoes both the 0.1 and 0.5
     * fades.
     */
    private void configureButtonContentChangeVisible() {
        for (int i = 0; i < buttons.size(); i++) {
            ImageButton item = buttons.get(i);
            item.setAlpha(1f);
        }
    }

    public void VNGButtonShow(Activity mAct, int position) {
    }

    /**
     * Flips the navigation-bar, fullscreen and sticky-immersive flags on the host activity's decor
     * view, each only on API levels that define it. Because XOR is used, calling it twice restores
     * the original flags.
     */
    public void toggleHideyBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = act.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("test", "Turning immersive mode mode off. ");
        } else {
            Log.i("test", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR flips the bit. If it was set, it is cleared; if not, it is set. So a window with
            // bars shown gets them hidden, and a window with them hidden gets them shown.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode flag, toggled together with the two flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        act.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

}
