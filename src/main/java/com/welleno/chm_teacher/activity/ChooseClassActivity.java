/*
 * Lists the classes of the logged-in user's school and reports the tapped one to other screens by
 * broadcast. Each resume reloads the list from the server and resets the highlighted row from the
 * position extra. The adapter reads dataList directly, so a replaced list shows after
 * notifyDataSetChanged. A tap stores the row as the selection and redraws the check mark; sure()
 * then broadcasts the class id, row, name and type name under the action dd and closes the screen.
 */
package com.welleno.chm_teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.ClassType;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择班级页面
 * 
 *
 */
public class ChooseClassActivity extends BaseActivity implements OnClickListener {
	private ListView chooseclass_lv;
	private List<ClassType> dataList = new ArrayList<ClassType>();
	private Adapter adapter;
	/**
	 * Shadows BaseActivity's user; it is set in onCreate before the first resume needs its school
	 * id.
	 */
	private UserInfo user;
	/**
	 * 当前选择的班级id
	 */
	private int classId;
	private String name;
	private String classTypeName;
	/**
	 * 当前选择的列表位置
	 */
	private int selectedPosition=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);
		user=MyApp.getInstance().readLoginUser();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getDataFromServer();
	}

	private void getDataFromServer() {       
		// Defaults to 0 when the caller sends no position, so the first row is checked; the
		// caller's value is applied again on every resume.
		selectedPosition=this.getIntent().getIntExtra("position", 0);
	int schoolId=	user.getSchoolId();
		OkHttpUtils.post()
		.url(Constant.getschoolclass)
		.addParams("schoolId", schoolId+"")
		.addParams("isFirst", "1")
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(ChooseClassActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject result = JSON.parseObject(response);
				if (!result.getBoolean("success")) {
					Toast.makeText(ChooseClassActivity.this, ""+result.getString("info"), Toast.LENGTH_SHORT).show();
				} else if(result.getBoolean("success")){
					// Replaces the whole list instead of adding to it, so a repeated resume does
					// not duplicate rows.
					dataList = JSONArray.parseArray(result.getString("data"),ClassType.class);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	private void init() {
		ImageView back=(ImageView) findViewById(R.id.chooseclass_back);
		back.setOnClickListener(this);
	    chooseclass_lv=	(ListView) findViewById(R.id.chooseclass_lv);
	    adapter = new Adapter();
	    chooseclass_lv.setAdapter(adapter);
	    onclick();
	}
	private void onclick(){
		chooseclass_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Set before the refresh so that getView draws the check mark on the tapped row.
				selectedPosition=position;
				adapter.notifyDataSetChanged();
				ClassType classType=dataList.get(position);
				classId=classType.getId();
				name=classType.getName();
				classTypeName=classType.getClassTypeName();
				sure();
			}

		});
	}
	private void showDialog(String classTypeName,String name) {

		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("查看"+ classTypeName + name+"的考勤吗?");
		 builder.setTitle("提示");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 sure();
		 }
		 });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		 builder.create().show();
		}
	private void sure() {
		Intent intent = new Intent();
		// Receivers must register for the action dd to get the choice; the bundle keys ID,
		// position, NAME and CLASSNAME carry it.
		intent.setAction("dd");
		Bundle bundle=new Bundle();
		bundle.putInt("ID", classId);
		bundle.putInt("position", selectedPosition);
		bundle.putString("NAME", name);
		bundle.putString("CLASSNAME", classTypeName);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseclass_back:
			finish();
			break;
		default:
			break;
		}
	}

	class Adapter extends BaseAdapter{
		private int selectedP;
		public Adapter(int selectedP){
			this.selectedP = selectedP;
		}
		public Adapter(){
		}
		@Override
		public int getCount() {
			// Counts the current dataList field, so the count follows each replacement made in
			// onResponse.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so a row never keeps an
			// old check mark or blue text from a recycled view.
			View inflate=LayoutInflater.from(ChooseClassActivity.this).inflate(R.layout.chooseclass_lv_item, null);
			ClassType classType=dataList.get(position);
			TextView class_name=(TextView) inflate.findViewById(R.id.class_name);
			ImageView isCheck=(ImageView) inflate.findViewById(R.id.isCheck);
			// Joins the type name and the class name with no separator.
			class_name.setText(classType.getClassTypeName()+classType.getName());
			// Only the row equal to selectedPosition gets the check mark and blue text; with -1 or
			// an out-of-range value, no row is marked.
			if (selectedPosition == position) {
				isCheck.setVisibility(View.VISIBLE);
				class_name.setTextColor(getResources().getColor(R.color.blue));
			}
			return inflate;
		}
	
	}
}
