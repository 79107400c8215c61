/*
 * Lists user search results with an avatar, real name and university, plus a button whose look
 * depends on the user's friendship status. Taps on that button go to the addFriendOnBack listener
 * set through setListener.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.entity.UserEntity;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserEntity> userList;
    private addFriendOnBack listener;
    public SearchUserAdapter(Context context, ArrayList<UserEntity> userList){
        this.context = context;
        this.userList = userList;
    }
    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the five views are looked up once when a row is inflated and kept in the
        // tag for reused rows.
        final ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_item_contact,null);
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            viewHolder.tvRequestAdd = (TextView)convertView.findViewById(R.id.tv_request_add);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserEntity userEntity = userList.get(position);

        // The avatar path is appended to a fixed host prefix, and the default picture shows while
        // it loads.
        Glide.with(context)
             .load("http://img.photos.example/" + userEntity.getResourceUrl())
             .placeholder(R.mipmap.default_header)
             .into(viewHolder.ivHeader);
        // The letter header view is hidden on every row of this list.
        viewHolder.tvLetter.setVisibility(View.GONE);
        viewHolder.tvTitle.setText(userEntity.getRealName());
        viewHolder.tvPhone.setText(userEntity.getUniversityName());
        // Kept as a final local so the click listener below sends this row's id.
        final String user_id = userEntity.getUserId();
        // Status 0 shows "awaiting acceptance", 2 shows "rejected", and any other value except 3,
        // such as 1, shows "added". These rows get a transparent background (color 0) and black
        // text.
        if(userEntity.getStatus() != 3){
            viewHolder.tvRequestAdd.setClickable(false);
            String text = "";
            if(userEntity.getStatus() == 0){
                text = "待接受";
            }else if(userEntity.getStatus() == 2){
                text = "已拒绝";
            }else{
                text = "已添加";
            }
            viewHolder.tvRequestAdd.setText(text);
            viewHolder.tvRequestAdd.setBackgroundColor(0);
            viewHolder.tvRequestAdd.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            viewHolder.tvRequestAdd.setClickable(true);
            viewHolder.tvRequestAdd.setText("邀请");
            viewHolder.tvRequestAdd.setBackgroundResource(R.drawable.selector_add_friend);
            viewHolder.tvRequestAdd.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Reattached on each bind so the listener closes over the entity now in this row.
        viewHolder.tvRequestAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the invite button (status 3) acts; with no listener set, a tap does nothing.
                if(listener != null && userEntity.getStatus() == 3){
                    listener.Onback(user_id);
                }
            }
        });
        return convertView;
    }

    /**
     * May be set at any time, because the click listener reads the field when tapped; a later call
     * therefore applies to rows already shown.
     */
    public void setListener(addFriendOnBack listener){
        this.listener = listener;
    }

    public interface addFriendOnBack{
        void Onback(String userId);
    }

    static final class ViewHolder{
        ImageView ivHeader;
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;
        TextView tvRequestAdd;
    }
}
