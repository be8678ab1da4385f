/*
 * Shows one of two contact lists in a single list view, chosen by the flag field. With flag 0 it
 * lists AddressBook entries given to setDataHeader; with flag 1 it lists teachers followed by
 * children's parents given to setData. Each setter replaces its lists and the flag together, then
 * requests a redraw, so the setter called last decides which mode getCount and getView use. In the
 * combined mode, positions are split at the teacher count. Rows are inflated anew on every getView
 * call instead of reusing convertView.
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
import com.welleno.chm_teacher.bean.AddressBook;
import com.welleno.chm_teacher.bean.ClassBabyList;
import com.welleno.chm_teacher.bean.TeacherList;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TongXunLuAdapter extends BaseAdapter {

    private List<AddressBook> addressList = new ArrayList<AddressBook>();
    private List<ClassBabyList> babyList = new ArrayList<ClassBabyList>();
    private List<TeacherList> teacherList = new ArrayList<TeacherList>();
    private Context context;
    /**
     * Selects the mode. It is 0 until a setter runs, so a new adapter reports the size of the
     * empty address list, which is 0.
     */
    private int flag;
    public TongXunLuAdapter(Context context) {
        this.context = context;
    }

    /**
     * The two lists must stay in step between redraws. getCount adds their sizes and getView
     * splits positions on teacherList's size, so both must describe the same combined list.
     */
    public void setData(List<ClassBabyList> babyList,List<TeacherList> teacherList,int flag){
        this.babyList=babyList;
        this.teacherList=teacherList;
        this.flag=flag;
        notifyDataSetChanged();
    }
    public void setDataHeader(List<AddressBook> addressBook,int flag){
        this.addressList=addressBook;
        this.flag=flag;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Every flag other than 0 counts both lists. For example, 3 teachers and 5 babies give 8
        // rows.
        int count=0;
        if (flag==0){
             count = addressList.size();
        }else{
            count=teacherList.size()+babyList.size();
        }

        return count;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        if (flag==1){
            // Teachers fill the first rows. With 3 teachers, positions 0 to 2 read teacherList
            // directly.
            if (position < teacherList.size()){
                // Each call inflates a new view and ignores convertView, so no row carries state
                // left over from another position.
                view=LayoutInflater.from(context).inflate(R.layout.chat_address_teacher, null);
                TeacherList teacher = teacherList.get(position);
                CircleImageView teacher_iv = (CircleImageView)view.findViewById( R.id.teacher_iv );
                TextView headmaster_name = (TextView)view.findViewById( R.id.headmaster_name );
                TextView isHead = (TextView)view.findViewById( R.id.isHead );
                TextView class_type_name = (TextView)view.findViewById( R.id.class_type_name );
                TextView class_name = (TextView)view.findViewById( R.id.class_name );
                // Passes the portrait address, the target view and a default drawable to
                // ImageLoaderUtils. The same default drawable is used for teacher, parent and
                // address-book rows.
                ImageLoaderUtils.initImage(context,teacher.getHeadPortrait(),teacher_iv,R.drawable.tlq_tx_icon_03);
                headmaster_name.setText(teacher.getRealName());
                class_type_name.setText(teacher.getClassTypeName());
                class_name.setText(teacher.getClassName());
                int isHeadTeacher = teacher.getIsHeadTeacher();
                // Exactly 1 selects the first label. Any other value, including 0, gets the second
                // label.
                if (isHeadTeacher==1){
                    isHead.setText("班主任");
                }
                else {
                    isHead.setText("教师");
                }

            }else if( teacherList.size() <= position && position < teacherList.size() + babyList.size() ){
                // Subtracting the teacher count maps the shared position onto the baby list. With
                // 3 teachers, position 5 reads babyList index 2.
                ClassBabyList list = babyList.get(position-teacherList.size());
                view=LayoutInflater.from(context).inflate(R.layout.chat_address_student, null);
                TextView parentName = (TextView)view.findViewById( R.id.parentName );
                TextView relationship = (TextView)view.findViewById( R.id.relationship );
                ImageView baby_iv = (ImageView)view.findViewById( R.id.baby_iv );
                parentName.setText(list.getParentName());
                // Joins the child's real name and the relationship name with a possessive
                // particle, so the line names the parent by their relation to that child.
                relationship.setText(list.getRealName()+"的"+list.getRelationshipName());
                ImageLoaderUtils.initImage(context,list.getHeadPortrait(),baby_iv,R.drawable.tlq_tx_icon_03);
            }
        }else if (flag==0){
            // Uses the same position directly, since flag 0 counts only addressList. The class
            // name here comes from getName, while teacher rows use getClassName.
            AddressBook book = addressList.get(position);
            view=LayoutInflater.from(context).inflate(R.layout.chat_address_master,null);
            TextView TeacherName = (TextView)view.findViewById( R.id.TeacherName );
            TextView master_isHead = (TextView)view.findViewById( R.id.master_isHead );
            TextView master_class_type_name = (TextView)view.findViewById( R.id.master_class_type_name );
            TextView master_class_name = (TextView)view.findViewById( R.id.master_class_name );
            ImageView teacher_iv = (ImageView)view.findViewById( R.id.teacher_iv);
            TeacherName.setText(book.getUserRealName());
            master_class_type_name.setText(book.getClassTypeName());
            master_class_name.setText(book.getName());
            int isHeadTeacher = book.getIsHeadTeacher();
            if (isHeadTeacher==1){
                master_isHead.setText("班主任");
            }
            else {
                master_isHead.setText("教师");
            }
            // The image is requested after the texts are set. It uses the address-book user's
            // portrait and the same default drawable as the teacher rows.
            ImageLoaderUtils.initImage(context,book.getUserHeadPortrait(),teacher_iv,R.drawable.tlq_tx_icon_03);
        }

        return view;
    }
}
