/*
 * Base list adapter for feed entries that builds rows through four subclass hooks and fills each
 * row's thumbnail from the image cache. getView creates or reuses a row and its ViewHolder, lets
 * the subclass bind the entry, then looks up a cached image for the thumbnail URL, falling back to
 * the full image URL. When neither is usable it asks the image cache to load the missing URLs
 * asynchronously with the shared callback, and records each URL in a set so a row scrolled back
 * into view does not request it again; reset empties that set. The reload flags are kept for
 * callers and are not read by getView.
 */
package com.cyvotia.app184957.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.image.cache.ImageCacheRef;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.ui.ViewHolder;
import com.cyvotia.app184957.util.StringUtils;
import com.cyvotia.app184957.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
    private List<Entity> entries;
    private LayoutInflater inflater;
    private C callback;
    private Feed feed;
    private String url;
    
    private boolean canReload = true;
    private boolean pendingReload = false;
    
    /**
     * URLs already sent to the image cache; as a set it holds each URL once.
     */
    private Set<String> requests = null;

    protected Context context;
    
    public AbstractFeedAdapter(Context ctx, C callback) {
        this.inflater = LayoutInflater.from(ctx);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = ctx;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    /**
     * A null entry list counts as empty, so the list shows no rows before setEntries is called.
     */
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int i) {
        return entries == null ? null : entries.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Clearing the set lets the next getView request images again for every URL.
     */
    public void reset(){
        LogSystem.getLogger().info("Adapter reset");

        if (requests != null) {
            requests.clear();
        }
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final Entity entry = entries.get(position);
        
        ViewHolder holder;
        // New rows are built once and tagged with their holder; recycled rows get the holder back
        // from the tag.
        if (view == null){
            view = createView(inflater);

            holder = new ViewHolder();
            initViewHolder(view, holder);            
            holder.imageView = getImageView(view);

            // hide thumbnail until we know we have it
            holder.imageView.setVisibility(View.GONE);
            view.setTag(holder);
        } else{
            holder = (ViewHolder) view.getTag();
        }

        holder.entry = entry;
        // A failure while binding is reported but does not stop the image lookup or the row from
        // being returned.
        try{
            updateViewHolder(view, holder, entry);

        } catch (Exception e){
            ErrorHandler.handleException(e);
        }

        final String thumbnailUrl = entry.getThumbnailUrl();
        final String imageUrl = entry.getImageUrl();
        
        ImageCacheRef ref = null;
        if(!StringUtils.isNull(thumbnailUrl)){
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbnailUrl + "]");
            ref = getImageForList(thumbnailUrl);
        }
        // The full image is tried only when the thumbnail gave nothing, including when the
        // thumbnail was recycled or too small.
        if(ref == null && !StringUtils.isNull(imageUrl)){
            LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
            ref = getImageForList(imageUrl);
        }
        // Clearing first stops a recycled row from showing the previous entry's image while the
        // new one is missing.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);
                    
        if(ref != null){
            holder.imageView.setImageDrawable(ref.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            // Both URLs may be requested for one entry. A URL already in the set is skipped, so an
            // image still loading, or one loaded but rejected as too small, is not fetched again.
            if (!StringUtils.isEmpty(thumbnailUrl) && !requests.contains(thumbnailUrl)) {
                LogSystem.getLogger().debug("No image for [" + thumbnailUrl + "]. Requesting...");
                requests.add(thumbnailUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbnailUrl, callback);
            }
            if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
                LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                requests.add(imageUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
            }
        }
        
        return view;
    }
    
    /**
     * Returns the cached reference only when its thumbnail is not recycled and the original image
     * is big enough, else null. A recycled thumbnail also drops its URL from the request set so
     * getView loads it again.
     */
    protected ImageCacheRef getImageForList(final String url){
    	ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        
    	boolean notRecycled = true;
        if(ref != null){
            if(ref.getThumbnail() != null && ref.getThumbnail().isRecycled()){
                // we need to reload this image
                requests.remove(url);
                notRecycled = false;
                ref = null;
            }
        }
        if(notRecycled && ref != null){
            Vector2D dim = ref.getOriginalDimensions();
            // The two original dimensions are summed and compared with 100: 40 and 50 give 90 and
            // are rejected, 60 and 60 give 120 and are kept.
            int size = dim.x + dim.y;
            boolean bigEnough = size >= 100;
            if(!bigEnough){
                LogSystem.getLogger().debug("image is too small [" + size + "], ");
            }
            ref = bigEnough ? ref : null;
        }
        return ref;
    }
    
    public abstract View createView(LayoutInflater inflater);
    public abstract void initViewHolder(View view, ViewHolder holder);
    public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);
    public abstract ImageView getImageView(View view);

    public final synchronized boolean isCanReload() {
        return canReload;
    }

    protected final synchronized void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public synchronized void markReloadPending(){
        this.pendingReload = true;
    }
    
    public synchronized void clearReloadPending(){
        this.pendingReload = false;
    }

    public boolean isPendingReload(){
        return this.pendingReload;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }    
}
