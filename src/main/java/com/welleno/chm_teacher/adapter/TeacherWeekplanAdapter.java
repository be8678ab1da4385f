/*
 * Shows one row per DayPlans entry with its time and content text, and switches the text colour
 * and a completion icon by the entry's finish flag. Callers pass a list to setData, which replaces
 * the held reference and asks the list view to redraw. getView then reads that same list by
 * position.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.DayPlans;

import java.util.ArrayList;
import java.util.List;

public class TeacherWeekplanAdapter extends BaseAdapter
{

    private Context                context;
    /**
     * Starts empty, so the count is 0 before setData runs. setData may later store null, which
     * getCount treats as zero rows.
     */
    private List<DayPlans> dayPlans = new ArrayList<DayPlans>();

    public TeacherWeekplanAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as it is, so changes the caller makes to that list show
     * after the next redraw.
     */
    public void setData(List<DayPlans> dayPlans)
    {
        this.dayPlans = dayPlans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dayPlans!=null?dayPlans.size():0;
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
        DayPlans plan=dayPlans.get(position);
        final ViewHolder viewHolder;
        // The three child views are inflated and looked up only for a fresh row. A recycled row
        // reuses the holder stored in its tag, so the lookups run once per row view.
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.teacher_weekplan_lv_item,null);
            viewHolder.teacher_weekplan_lv_iv=(ImageView)convertView.findViewById(R.id.teacher_weekplan_lv_iv);
            viewHolder.teacher_weekplan_lv_tv=(TextView)convertView.findViewById(R.id.teacher_weekplan_lv_tv);
            viewHolder.teacher_weekplan_isCompletediv=(ImageView)convertView.findViewById(R.id.teacher_weekplan_isCompletediv);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.teacher_weekplan_lv_tv.setText(plan.getTimeContentStr());
        // Each branch sets both the colour and the icon visibility, because a recycled row may
        // still show the other state. Only 0 counts as unfinished; any other value, such as 1 or
        // -1, shows the completed look.
        int isfinish=plan.getIsFinish();
        if (isfinish==0){
            viewHolder.teacher_weekplan_lv_tv.setTextColor(context.getResources().getColor(R.color.home_nocompleted));
            viewHolder.teacher_weekplan_isCompletediv.setVisibility(View.GONE);
        }else{
            viewHolder.teacher_weekplan_lv_tv.setTextColor(context.getResources().getColor(R.color.home_completede));
            viewHolder.teacher_weekplan_isCompletediv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    public static class ViewHolder
    {
        ImageView teacher_weekplan_lv_iv,teacher_weekplan_isCompletediv;
        TextView teacher_weekplan_lv_tv;
    }
}
