/*
 * Shows a list of ResourceEntity items as image cells and loads each picture with Glide into a
 * reused row. It reads the list given to the constructor directly, so the count and contents
 * follow whatever that list holds when the view asks.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.entity.ResourceEntity;

import java.util.List;

public class AlbumItemAdapter extends BaseAdapter {
	private Context context;
	private List<ResourceEntity> resourceEntities;
    public AlbumItemAdapter(Context context,List<ResourceEntity> resourceEntities){
    	this.context = context;
    	this.resourceEntities = resourceEntities;
    }
    
	@Override
	public int getCount() {
		return resourceEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return resourceEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: a new row is inflated and its ImageView looked up once, then kept in the
		// tag so reused rows skip findViewById.
		AlbumItemHolder holder;
		if (convertView == null) {
			holder = new AlbumItemHolder();
			convertView = View.inflate(context, R.layout.album_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_album_item);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder) convertView.getTag();
		}
		
		ResourceEntity entity = resourceEntities.get(position);		
		
		// The entity's resource URL is appended to a fixed host prefix, and the placeholder shows
		// while the load runs.
		Glide.with(context)
		     .load("http://img.photos.example/" + entity.getResourceUrl())
		     .placeholder(R.mipmap.default_header)
		     .into(holder.imageView);
		return convertView;
	}

	private class AlbumItemHolder {
		public ImageView imageView;
	}

}
