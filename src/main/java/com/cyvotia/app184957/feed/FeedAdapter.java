/*
 * Concrete feed list adapter that inflates the feed_entry row layout and binds an entry's title,
 * summary, author, date and media markers to it. initViewHolder looks up the row's views once and
 * gives them starting colors, updateViewHolder sets text, colors and visibility on every bind, and
 * getImageView names the view the base class fills with the thumbnail. Text colors come from the
 * theme in the app config.
 */
package com.cyvotia.app184957.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app184957.ui.ViewHolder;
import com.cyvotia.app184957.util.DateUtils;
import com.cyvotia.app184957.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack>{
    
    public FeedAdapter(Context ctx, ThumbnailLoadCallBack callback) {
        super(ctx, callback);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.feed_entry, null);
    }
    
    @Override
    public void initViewHolder(View view, ViewHolder holder) {
        // Any of these lookups returns null when the layout lacks that view, so each later use of
        // a holder field is guarded.
        holder.row = (ViewGroup) view.findViewById(R.id.list_row);
        holder.title = (TextView) view.findViewById(R.id.entryTitle);
        holder.summary = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) view.findViewById(R.id.authorName);
        holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
        
        if (holder.summary != null) {
            holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        }
        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }
        if (holder.pubDate != null) {
            // The date color comes from the app resources rather than the theme, and it is set
            // only here, not on each bind.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }
    
    /**
     * Rows are recycled, so every optional view is set both ways, shown when the entry has the
     * value and hidden when not; setting only one side would leave a previous entry's marker or
     * author visible.
     */
    public void updateViewHolder(View view, ViewHolder holder, Entity entry) {

        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();
        // Only the latitude is checked to decide whether the entry counts as located.
        String geoPointLat = entry.getGeoPointLat();

        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if(holder.movieIcon != null){
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else{
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if(holder.audioIcon != null){
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else{
                holder.audioIcon.setVisibility(View.GONE);
            }
        }
        if(holder.geoIcon != null){
            if (!StringUtils.isNull(geoPointLat)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else{
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
        if(holder.title != null){
            holder.title.setText(entry.getTitle());
            // Colors are applied again on each bind, so a theme change after a row was built still
            // shows on its next bind.
            holder.title.setTextColor(config.getTheme().getDescriptionTitleColor());
        }

        if(holder.summary != null){
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(config.getTheme().getDescriptionColor());
        }
        if(holder.authorName != null){
            if(!StringUtils.isNull(entry.getAuthorName())){
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setTextColor(config.getTheme().getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else{
                holder.authorName.setVisibility(View.GONE);
            }
        }
        if(holder.pubDate != null){
            if(entry.getPubdate() != null){
                holder.pubDate.setVisibility(View.VISIBLE);
                // Dates use the shared feed entry formatter; an entry with no date hides the
                // field.
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else{
                holder.pubDate.setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * Names the thumbnail view that the base adapter clears, hides and fills.
     */
    public ImageView getImageView(View view){
        return (ImageView)view.findViewById(R.id.entryIcon);
    }
}
