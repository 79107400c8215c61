/*
 * Puts a whole ResourceEntity list into one list row that holds a grid, so the grid sits inside an
 * outer list. The inner AlbumItemAdapter draws the pictures. Tapping an item that has a video id
 * sends that id to the owner's Handler.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tj.influential.R;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.widget.GridViewForListView;

import java.util.List;

public class MovieAdapter extends BaseAdapter {
	private List<ResourceEntity> resourceEntities;
	private Context context;
	private Handler handler;
    public MovieAdapter(Context mContext, List<ResourceEntity> mDatas, Handler handler){
    	this.context = mContext;
    	this.resourceEntities = mDatas;
    	this.handler = handler;
    }
    
	@Override
	public int getCount() {
		// Always one row; the items live in the inner grid, which is why getItem returns null.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumHolder holder;
		if (convertView == null) {
			holder = new AlbumHolder();
			convertView = View.inflate(context, R.layout.view_gridview, null);
			holder.gv = (GridViewForListView) convertView.findViewById(R.id.gv_album_list);

			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}
		
		// A new AlbumItemAdapter over the same list is set on every bind, so the grid reflects the
		// list's current contents.
		holder.gv.setAdapter(new AlbumItemAdapter(context, resourceEntities));
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size check stops a stale position from indexing past the list. An empty or
				// null video id sends nothing; otherwise the message has what=1 and the id as obj.
				if(resourceEntities.size() > position){
					if(!TextUtils.isEmpty(resourceEntities.get(position).getVideoId())){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = resourceEntities.get(position).getVideoId();
						handler.sendMessage(msg);
					}
				}
			}
		});
		return convertView;
	}

	private class AlbumHolder {
		public GridViewForListView gv;
	}
}
