/*
 * Places one floating, expandable group of event buttons over an activity and keeps each button's
 * red-dot state in storage. showButton sorts the items by numeric index, marks them with
 * loadImageResource, and removes any selector left from an earlier call. It then builds a new
 * selector in createButton and attaches it at one of eight screen positions. Clicking a promotion
 * item stores its timestamp, so the item loses its red dot on later refreshes, while an item with
 * timestamp "-1" opens customer support. The selector lives in a static field, and a 5-second
 * timer calls ExpandableItemInVisible after a collapse.
 */
package vn.com.quadeno.drageventbutton;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.utils.FileUtils;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventButton {
    /**
     * Created eagerly in the static block, so getInstance never returns null and needs no lazy
     * check.
     */
    private static EventButton singleObject;

    // create the single shared instance
    static {
        singleObject = new EventButton();
    }

    List<ExpandableItem> expandableItems;

    /**
     * Static and reassigned by each createButton call; showButton and hide remove the current
     * selector from its parent and null this field before anything replaces it.
     */
    private static ExpandableSelector expandableSelector;

    // Get the only object available
    public static synchronized EventButton getInstance() {
        return singleObject;

    }
    /**
     * Storage key prefix; the item's position in the sorted list is appended, as in "button_2", so
     * the seen state follows the position rather than the item.
     */
    private final static String EVENT_BUTTON = "button_" ;
    public void showButton(final Activity activity, int attach, ArrayList<Item> lstbutton, final IFWebviewListener ifWebviewListener) {

        // Sort buttons by their index
        System.out.println("Preparing for sorting buttons list");
        // Indexes go through Integer.parseInt, so every item must carry a numeric index or the
        // sort throws NumberFormatException.
        Collections.sort(lstbutton, new Comparator<Item>() {
            @Override
            public int compare(Item obj1, Item obj2) {
                return Integer.parseInt(obj1.getIndex()) < Integer.parseInt(obj2.getIndex()) ? -1 : Integer.parseInt(obj1.getIndex()) > Integer.parseInt(obj2.getIndex()) ? 1 : 0;
            }
        });

        ArrayList<Item> list = loadImageResource(activity, lstbutton);
        if(expandableSelector != null){
            ViewGroup vg = (ViewGroup)expandableSelector.getParent();
            if( vg != null)
                vg.removeView(expandableSelector);
            expandableSelector = null;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // attach picks the position: 1 top-left, 2 top-center, 3 top-right, 4 right-center, 5
        // bottom-right, 6 bottom-center, 7 bottom-left, 8 left-center, and any other value acts
        // like 5. The layout params and createButton get the same gravity; the mode is 2 for 3, 4,
        // 5 and default, and 1 otherwise.
        switch (attach) {
            case 1:
                params.gravity = Gravity.TOP |  Gravity.LEFT;
                createButton(activity, list, Gravity.TOP | Gravity.LEFT, 1, ifWebviewListener);
                break;
            case 2:
                params.gravity = Gravity.TOP |  Gravity.CENTER_HORIZONTAL;
                createButton(activity, list, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1, ifWebviewListener);
                break;
            case 3:
                params.gravity = Gravity.TOP |  Gravity.RIGHT;
                createButton(activity, list, Gravity.TOP | Gravity.RIGHT, 2, ifWebviewListener);
                break;
            case 4:
                params.gravity = Gravity.RIGHT |  Gravity.CENTER_VERTICAL;
                createButton(activity, list, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 2, ifWebviewListener);
                break;
            case 5:
                params.gravity = Gravity.RIGHT |  Gravity.BOTTOM;
                createButton(activity, list, Gravity.RIGHT | Gravity.BOTTOM, 2, ifWebviewListener);
                break;
            case 6:
                params.gravity = Gravity.BOTTOM |  Gravity.CENTER_HORIZONTAL;
                createButton(activity, list, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 1, ifWebviewListener);
                break;
            case 7:
                params.gravity = Gravity.BOTTOM |  Gravity.LEFT;
                createButton(activity, list, Gravity.BOTTOM | Gravity.LEFT, 1, ifWebviewListener);
                break;
            case 8:
                params.gravity = Gravity.LEFT |  Gravity.CENTER_VERTICAL;
                createButton(activity, list, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1, ifWebviewListener);
                break;
            default:
                params.gravity = Gravity.RIGHT |  Gravity.BOTTOM;
                createButton(activity, list, Gravity.RIGHT | Gravity.BOTTOM, 2,ifWebviewListener);
                break;

        }

        // createButton has already assigned expandableSelector here; adding it before that
        // would pass null.
        activity.addContentView(expandableSelector, params);


        // The listener sits on the selector's grandparent view, so a press anywhere on that view
        // collapses an expanded selector; it returns false in every case, which leaves the touch
        // unconsumed.
        View parentView = (View) expandableSelector.getParent().getParent();
        parentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(expandableSelector != null) {
                        if (expandableSelector.isExpanded()) {
                            expandableSelector.collapse();
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void hide(){
        if(expandableSelector != null) {
            ViewGroup vg = (ViewGroup)expandableSelector.getParent();
            vg.removeView(expandableSelector);
            expandableSelector = null;
        }
    }

    /**
     * Sets each item's drawable and red-dot flag in place and returns the same list. Items from
     * index 1 onward compare their timestamp with the one stored under EVENT_BUTTON plus the
     * index. Index 0 only reflects whether any other item has a dot, and because it is always
     * written the list needs at least one item.
     */
    private ArrayList<Item> loadImageResource(Activity act, ArrayList<Item> lstbutton ){
        boolean firstButtonReddot=false;
        for(int i=1;i<lstbutton.size();i++)
        {
            long timestamp;
            if(FileUtils.getEventButtonInfo(act, EVENT_BUTTON+i)!=null && !FileUtils.getEventButtonInfo(act, EVENT_BUTTON+i).equalsIgnoreCase(""))
            {
                timestamp=Long.parseLong(FileUtils.getEventButtonInfo(act, EVENT_BUTTON+i));
            }else
                timestamp=0;
            // A stored 0, from a missing or empty entry, never matches, and the short-circuit
            // means the item's timestamp is parsed only when a stored value exists. Example:
            // stored "1500" and item "1500" gives button_web with no dot; item "1600" gives
            // button_web_reddot.
            if(timestamp!=0 && timestamp==Long.parseLong(lstbutton.get(i).getTimestamp()))
            {
                if(lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1")){
                    lstbutton.get(i).setImgresource(R.drawable.button_cs);
                    lstbutton.get(i).setReddot(false);
                }
                else
                {
                    lstbutton.get(i).setImgresource(R.drawable.button_web);
                    lstbutton.get(i).setReddot(false);
                }
            }else{
                // Timestamp "-1" marks a customer-support item: it gets button_cs, never gets a
                // red dot and never sets the main button's dot.
                if(lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1")){
                    lstbutton.get(i).setImgresource(R.drawable.button_cs);
                    lstbutton.get(i).setReddot(false);
                }
                else
                {
                    lstbutton.get(i).setImgresource(R.drawable.button_web_reddot);
                    lstbutton.get(i).setReddot(true);
                }
                if(!lstbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                {
                    firstButtonReddot=true;
                }
            }
        }
        if(firstButtonReddot)
            lstbutton.get(0).setImgresource(R.drawable.button_first_reddot);
        else
            lstbutton.get(0).setImgresource(R.drawable.button_first);

        lstbutton.get(0).setFirst(true);

        return lstbutton;
    }

    private void createButton(final Activity activity, final ArrayList<Item> listbutton, final int gravity, final int mode, final IFWebviewListener ifWebviewListener) {

        expandableSelector = new ExpandableSelector(activity);
        // Built in the same order and size as listbutton, which the click handler relies on when
        // it copies state back by index.
        expandableItems = new ArrayList<>();

        for (int i = 0; i < listbutton.size(); i++) {
            ExpandableItem item = new ExpandableItem(listbutton.get(i).getImgresource());
            item.setUrlImage(listbutton.get(i).getImageLink());
            item.setUrlImageReddot(listbutton.get(i).getImageReddotLink());
            item.setFirst(listbutton.get(i).getIsFirst());
            item.setReddot(listbutton.get(i).isReddot());
            expandableItems.add(item);
        }

        // Ticks are ignored; only the finish at 5000 ms does anything.
        final CountDownTimer hideTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if(expandableSelector != null)
                    expandableSelector.ExpandableItemInVisible();
            }
        };

        expandableSelector.showExpandableItems(expandableItems, gravity, mode, true);
        expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {

            @Override
            public void onExpandableItemClickListener(int index, View view, LayoutParams layout) {

                System.out.println("Click on: " +  listbutton.get(index).getIndex() + listbutton.get(index).getLink());
                // Index 0 is the main button and only collapses the group.
                if( index == 0 ){
                    expandableSelector.collapse();
                } else {
                    if (!listbutton.get(index).getTimestamp().equalsIgnoreCase("-1")) {

                        GrossPromotion.show(activity, listbutton.get(index).getLink(), ifWebviewListener);

                        // Storing the timestamp under this position's key makes loadImageResource
                        // treat the item as seen. The list is then marked again and copied into
                        // expandableItems so the dot clears at once, and so does the main button's
                        // dot if no other unseen item is left.
                        FileUtils.setEventButtonInfo(activity,listbutton.get(index).getTimestamp(), EVENT_BUTTON+index);
                        loadImageResource(activity,listbutton);
                        for(int i=0;i<listbutton.size();i++)
                        {
                            expandableItems.get(i).setBackgroundId(listbutton.get(i).getImgresource());
                            expandableItems.get(i).setFirst(listbutton.get(i).getIsFirst());
                            expandableItems.get(i).setReddot(listbutton.get(i).isReddot());
                        }

                        expandableSelector.showExpandableItems(expandableItems, gravity, mode, false);
                        // Any exception from starting the timer is swallowed, so the click handler
                        // still completes.
                        try {
                            hideTimer.start();
                        } catch (Exception e){}

                    } else {
                        // open customer support

                        CustomerSupport.show(activity, "", "", "", "", "", ifWebviewListener);
                    }
                }
            }
        });

        // Collapsing starts the hide countdown and expanding cancels it, so the countdown runs
        // only while the group is collapsed.
        expandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
            @Override
            public void onCollapse() {
                hideTimer.start();

            }

            @Override
            public void onCollapsed() {

            }

            @Override
            public void onExpanded() {

            }

            @Override
            public void onExpand() {
                expandableSelector.ExpandableItemVisible();
                hideTimer.cancel();

            }
        });

        // A new selector starts in the state the hide timer would leave it in, with
        // ExpandableItemInVisible already applied.
        if(expandableSelector != null)
            expandableSelector.ExpandableItemInVisible();

    }
}
