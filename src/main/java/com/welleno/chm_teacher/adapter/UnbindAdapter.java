/*
 * Lists invitation records with their relationship name and invited phone, lets one row at a time
 * show a delete control, and unbinds a record through a server call. setPosition marks the
 * expanded row and redraws; getView swaps that row's icon and shows its delete text. Tapping
 * delete posts the invitation id together with the logged-in user's id and system token. On a true
 * success flag in the JSON reply, the record is removed from the held list and the list redraws.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.AllInvitationRecode;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UnbindAdapter extends BaseAdapter {

    private List<AllInvitationRecode> records = new ArrayList<AllInvitationRecode>();

    private Context context;
    /**
     * -2 matches no row position, so all rows start collapsed. Passing any value that is not a row
     * index to setPosition collapses every row.
     */
    private int selectedPosition=-2;
    public UnbindAdapter(Context context) {
        this.context = context;
    }

    /**
     * Marks a single row as expanded; the row marked before it collapses on the redraw.
     */
    public void setPosition(int position)
    {
        this.selectedPosition=position;
        notifyDataSetChanged();
    }

    public void setData(List<AllInvitationRecode> list) {
        this.records = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the exact record shown in this
        // row.
        final AllInvitationRecode record = records.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.invite_lv_unbind_item, null);
            viewHolder.change_iv = (ImageView) convertView.findViewById(R.id.change_iv);
            viewHolder.unbind_head = (ImageView) convertView.findViewById(R.id.unbind_head);
            viewHolder.unbind_relationship = (TextView) convertView.findViewById(R.id.unbind_relationship);
            viewHolder.unbind_phone = (TextView) convertView.findViewById(R.id.unbind_phone);
            viewHolder.unbind_del = (TextView) convertView.findViewById(R.id.unbind_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        {
            viewHolder.unbind_relationship.setText(record.getRelationshipName());
            viewHolder.unbind_phone.setText(record.getBeenInvitedPhone());

            // Both branches set the icon and the delete visibility, so a recycled view does not
            // keep the expanded state of the row it showed before.
            if (selectedPosition==position){
                viewHolder.change_iv.setImageResource( R.drawable.invite_cz_icon1_03 );
                viewHolder.unbind_del.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.change_iv.setImageResource( R.drawable.invite_cz_icon2_06 );
                viewHolder.unbind_del.setVisibility( View.GONE );
            }
            // Each bind attaches a new listener in place of the old one, so a recycled view
            // deletes the record it now shows and not an earlier one.
            viewHolder.unbind_del.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(position,record);
                }
            } );

        }
        return convertView;
    }

    private void delete(final int position, AllInvitationRecode record) {
        // Reads the logged-in user from MyApp when the request is built. The id and token are sent
        // as form parameters next to the record id.
        OkHttpUtils.post().url(Constant.deleteInvitationRecode)
                .addParams("invitationId",record.getId()+"")
                .addParams("userId",MyApp.getInstance().readLoginUser().getId()+"")
                .addParams("userToken",MyApp.getInstance().readLoginUser().getUserToken().getSysToken())
                .build()
                .execute( new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a short toast, and the list keeps the
                        // record.
                        Toast.makeText(context, "解绑失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed as a JSON object whose boolean "success" field
                        // decides the outcome.
                        JSONObject jsonObject = JSON.parseObject( response );
                        Boolean success = jsonObject.getBoolean( "success" );
                        // When success is false, the record stays in the list and no message is
                        // shown.
                        if (success){
                            Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                            // Removes the record that was unbound (not by the position captured
                            // when the row was bound, which may have shifted), then redraws.
                            records.remove( record );
                            notifyDataSetChanged();
                        }
                    }
                } );
    }

    public static class ViewHolder {
        ImageView change_iv;
        ImageView unbind_head;
        TextView unbind_relationship;
        TextView unbind_phone;
        TextView unbind_del;
    }
}
