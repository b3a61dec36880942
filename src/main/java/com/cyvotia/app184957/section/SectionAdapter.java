/*
 * Supplies list rows for the app's configured sections. It copies the config's section values into
 * a list at construction, so a position indexes that list. Each row is inflated once and reused
 * through a ViewHolder kept in its tag, showing the section name and, when an icon path is set, a
 * bitmap loaded from the tabbar_images asset folder; load errors are reported and leave the row
 * without an icon.
 */
package com.cyvotia.app184957.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.Section;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.ui.ViewHolder;
import com.cyvotia.app184957.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<Section> sections;
	
	public SectionAdapter(Activity context) {		
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		// Order follows the map's values() iteration; SectionOnClickListener copies the same map
		// the same way, so a tapped position picks the same section while the config map is
		// unchanged.
		this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
	}
	
	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		ViewHolder holder;

		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.section_entry, null);

			holder = new ViewHolder();
	
			holder.imageView = (ImageView) v
					.findViewById(R.id.sectionIcon);
			holder.title = (TextView) v
					.findViewById(R.id.sectionName);
	
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		Section entry = sections.get(position);
	
		holder.title.setText(entry.getSectionName());
		// A recycled row may still show another section's icon.
		holder.imageView.setImageBitmap(null);
		
		if (entry.getIconPath() != null) {
			// Example: an icon path of home.png is opened as tabbar_images/home.png from the app's
			// assets.
			String url = "tabbar_images/" + entry.getIconPath();
			
			InputStream in = null;
			
			try {
				in = context.getAssets().open( url );
				// The bitmap is decoded on each call, including for recycled rows.
				Bitmap bitmap = ImageUtils.load(in);
				holder.imageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				// A missing or unreadable asset leaves the icon cleared while the row still shows
				// its name.
				ErrorHandler.handleException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}
		
		v.setTag(holder);
	
		return v;
	}
}
