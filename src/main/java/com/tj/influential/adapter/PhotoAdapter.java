/*
 * Backs a photo-picker grid whose first cell is a camera entry; the remaining cells show photos
 * from the list, shifted by one position. Each photo cell loads its temp path with Glide and has a
 * select button. Taps on that button go to PhotoClickCallBack, which receives the photo's path,
 * the requested selection state and the button view.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tj.influential.R;
import com.tj.influential.entity.Photo;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private Context context;
    private List<Photo> mDatas;
    private PhotoClickCallBack mCallBack;

    public PhotoAdapter(Context context,List<Photo> mDatas){
    	this.context = context;
    	this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
    	// One more than the list, to make room for the camera cell; an empty list still gives one
    	// cell.
    	return mDatas.size() + 1;
    }

    @Override
    public Photo getItem(int i) {
        // Position 0 is the camera cell and has no Photo; position i maps to list index i - 1, so
        // position 3 shows mDatas.get(2).
        return i == 0 ? null : mDatas.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i == 0 ? TYPE_CAMERA:TYPE_PHOTO;
    }

    /**
     * Two view types keep reused camera and photo cells apart, so a photo position's convertView
     * comes from a photo cell and carries its holder tag.
     */
    @Override
    public int getViewTypeCount() {
    	return 2;
    }

    public void setPhotoClickCallBack(PhotoClickCallBack callback){
        this.mCallBack = callback;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position) == TYPE_CAMERA){
            // The camera cell is inflated anew on every call instead of reusing convertView.
            convertView = View.inflate(context,R.layout.item_camera_layout,null);
            convertView.setTag(null);
        }else{
			AlbumItemHolder holder;
			if (convertView == null) {
				holder = new AlbumItemHolder();
				convertView = View.inflate(context, R.layout.album_list_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_album_item);
				holder.tvSelect = (TextView) convertView.findViewById(R.id.tv_album_select_bt);
				holder.tvSelect.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (AlbumItemHolder) convertView.getTag();
			}
			final Photo entity = getItem(position);

			Glide.with(context)
					.load(entity.getTempPath())
					.placeholder(R.mipmap.default_header)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.imageView);

            holder.tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's current selected state is negated and passed as the requested
                    // state. This adapter never changes the selection itself; that is left to the
                    // callback, which receives the view.
                    if(view.isSelected()){
                        mCallBack.onPhotoClick(entity.getPath(), false, view);
                    }else{
                        mCallBack.onPhotoClick(entity.getPath(), true, view);
                    }
                }
            });
		}
		
		return convertView;
	}

	private class AlbumItemHolder {
		public ImageView imageView;
		public TextView tvSelect;
	}

    public interface PhotoClickCallBack{
        void onPhotoClick(String path, boolean isSelect, View view);
    }
}
