/*
 * Drives an image-picking grid in which each ImageEntity is either a local picture or the add
 * tile. Every tap becomes a Message sent to the Handler supplied by the owner: code 1 comes from a
 * delete icon, 2 from tapping a picture and 3 from tapping the add tile. The adapter never changes
 * the list itself. The Handler's code acts on the messages, and the grid shows the list's contents
 * the next time it redraws.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.entity.ImageEntity;
import com.tj.influential.widget.GlideRoundTransform;

import java.util.List;

public class GvAdapter extends BaseAdapter {
    private List<ImageEntity> picList;
    private Context context;
    /**
     * Receives every click Message; the owner reads what and obj to decide the action.
     */
    private Handler handler;
    public GvAdapter(Context context, List<ImageEntity> resource, Handler handler) {
        this.context = context;
        this.picList = resource;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.view_pic_item, null);
            holder.cvPic = (ImageView) convertView.findViewById(R.id.cvPic);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageEntity imageEntity = picList.get(position);
        // The add tile shows the add icon and hides the delete icon. A picture is loaded from its
        // local path, center-cropped and rounded, and its delete icon is shown.
        if(imageEntity.isAdd()){
            Glide.with(context)
                 .load(R.mipmap.event_add)
                 .into(holder.cvPic);
            holder.ivDelete.setImageResource(R.mipmap.ibdel);
            holder.ivDelete.setVisibility(View.GONE);
        }else{
            Glide.with(context)
                    .load(imageEntity.getLocalUrl())
                    .centerCrop()
                    .placeholder(R.mipmap.default_header)
                    .transform(new GlideRoundTransform(context,20))
                    .into(holder.cvPic);
            holder.ivDelete.setImageResource(R.mipmap.ibdel);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so a reused cell reports the entity now at this
        // position, not the one it showed before.
        holder.cvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tile sends what=3 with no obj, while a picture sends what=2 with its
                // ImageEntity as obj.
                if(imageEntity.isAdd()){
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessage(message);
                }else {
                    Message message = Message.obtain();
                    message.obj = imageEntity;
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        });
        // Delete sends what=1 with the entity as obj; the add tile's icon is hidden but still gets
        // this listener.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.obj = imageEntity;
                message.what = 1;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    static class ViewHolder {
    	ImageView cvPic;
        ImageView ivDelete;
    }
}
