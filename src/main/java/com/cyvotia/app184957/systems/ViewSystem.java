/*
 * Switches the content of the activity's main ViewFlipper between child views identified by their
 * ids. Creation succeeds only when given an Activity whose layout contains main_content_flipper,
 * and it sets fade-in and fade-out animations. showView finds the view by id inside the flipper,
 * optionally attaches data as its tag, and displays that child. getViewForType maps section type
 * strings to view ids and falls back to FEED.
 */
package com.cyvotia.app184957.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app184957.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {

    public static final int ALBUM   = R.id.albumview;
    public static final int FEED    = R.id.feedview;
    public static final int LOADING = R.id.loaderview;
    public static final int FEED_ERROR = R.id.errorview;

    /**
     * Plain negative constants rather than resource ids. getViewForType returns them for "html"
     * and "message".
     */
    public static final int PHONEGAP        = -100;
    public static final int MESSAGE_POSTAGE = -101;

    private static final Map<String, Integer> sectionMap;
    static {
        sectionMap = new TreeMap<String, Integer>();

        sectionMap.put("album", ALBUM);
        sectionMap.put("rss", FEED);
        sectionMap.put("message", MESSAGE_POSTAGE);
        sectionMap.put("html", PHONEGAP);
    }

    private ViewFlipper flipper;
    private Activity context;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        boolean initSuccess = false;
        if (context instanceof Activity) {
            this.context = (Activity) context;
            flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);

            if(flipper != null) {
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            initSuccess = flipper != null;
        }

        return initSuccess;
    }

    public final View showView(int id) {
        // Casting null to Object[] passes a null array, not an array holding one null, so the
        // view's tag is left unchanged.
        return showView(id, (Object[]) null);
    }

    public final View showView(int id, Object... data) {
        assertFlipper();

        View newView = getView(id);
        if(data != null) {
            // The whole varargs array is stored as the tag, not its first element.
            newView.setTag(data);
        }
        // indexOfChild only finds direct children of the flipper. A view found deeper in the tree
        // gives -1.
        int index = flipper.indexOfChild(newView);
        LogSystem.getLogger().info("Showing view " + id + " at index " + index);
        flipper.setDisplayedChild(index);
        
        return newView;
    }

    public final View getView(int id) {
        assertFlipper();
        return flipper.findViewById(id);
    }

    /**
     * Example: "album" gives ALBUM and "rss" gives FEED. Both null and an unmapped string such as
     * "video" also give FEED.
     */
    public final int getViewForType(String type) {
        int viewId = ViewSystem.FEED;

        if (type!=null && sectionMap.containsKey(type))
            viewId = sectionMap.get(type);

        return viewId;
    }

    public final ViewFlipper getFlipper() {
        return this.flipper;
    }

    /**
     * Looks up the flipper again if creation kept the activity but found no flipper. If no
     * activity was stored, the flipper stays null.
     */
    private final void assertFlipper() {
        if (flipper == null && context != null) {
            flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
        }
    }
}
