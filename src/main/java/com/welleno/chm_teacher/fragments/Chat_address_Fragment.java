/*
 * Shows the address book behind the chat screen's second tab and opens a chat with the tapped
 * contact. For a type 0 user it first asks the server for a school class, then loads that class's
 * address list. Other users get one response holding both a teacher list and a baby list. A
 * separate request reads whether the school allows chat, and a broadcast with action "dd" reloads
 * the list for a given class id. flag records which layout the adapter was given, and the click
 * handler uses it to map a row back to its source list.
 */
package com.welleno.chm_teacher.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.TongXunLuAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.AddressBook;
import com.welleno.chm_teacher.bean.ClassBabyList;
import com.welleno.chm_teacher.bean.ClassType;
import com.welleno.chm_teacher.bean.SchoolInfo;
import com.welleno.chm_teacher.bean.TeacherList;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.hxutil.activity.ChatActivity;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 用户通讯录
 */
public class Chat_address_Fragment extends BaseFragment {
    private View mInflate;
    private UserInfo user;
    private TongXunLuAdapter tongXunLuAdapter;

    /**
     * These three lists are replaced wholesale by the responses, not filled in place. The click
     * handler indexes into whichever set matches flag.
     */
    private List<ClassBabyList> babyList = new ArrayList<>(); // 宝宝
    private List<TeacherList> teacherList = new ArrayList<>();
    private List<AddressBook> addressList = new ArrayList<>();
    private AddressBook address = new AddressBook();
    private ImageView empty_iv;
    private TextView empty_tv;
    private int userId;
    /**
     * 0 means rows come from addressList; 1 means teacherList rows followed by babyList rows. The
     * value is passed to the adapter along with the data.
     */
    private int flag = 1;
    /**
     * Starts at 1, so chat stays open until the school info response reports 0.
     */
    private int isCanChatFlag = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_chat_chat_, container, false);
        user = MyApp.getInstance().readLoginUser();
        if (user != null) {
            // Runs alongside the address book request, so a tap before it answers uses the default
            // of 1.
            getStateFromServer(); // 学校是否允许聊天
            if (user.getType() == 0) {
                getDataFromServer(); // 先获取班级，再获取通讯录
                // flag is assigned after the request starts, but the response callback runs later
                // and reads this new value when it calls the adapter.
                flag = 0;
            } else {
                getDataFromServerCommonTeacher(); // 获取通讯录
                flag = 1;
            }
        }
        // init creates the adapter that the response callbacks call into. Those callbacks are
        // delivered only after onCreateView returns, so the adapter already exists by then.
        init();

        // 注册广播，刷新数据
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dd");
        // Registered against the activity and unregistered in onDestroy, so the two calls must
        // stay paired.
        getActivity().registerReceiver(mReceiver, intentFilter);
        return mInflate;
    }

    /**
     * 获取学校班级，再按班级获取通讯录
     */
    private void getDataFromServer() {
        // First of two chained requests: this one returns the class whose id feeds
        // getDataFromServerMasterTeacher.
        int schoolId = user.getSchoolId();
        OkHttpUtils
                .post()
                .url(Constant.getschoolclass)
                .addParams("schoolId", "" + schoolId)
                .addParams("isFirst", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The response can arrive after the fragment has left its activity.
                        // Returning early avoids building a Toast with a null context.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "解析错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) return;
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            // Appending "" turns a missing info value into the text "null" rather
                            // than passing null to Toast.
                            Toast.makeText(getActivity(), result.getString("info") + "", Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.getBoolean("success")) {
                                ClassType data = result.getObject("data", ClassType.class);
                                int id = data.getId();
                                // The class id from this response chains straight into the address
                                // book request. For example, a returned class with id 7 loads the
                                // list for classId 7.
                                getDataFromServerMasterTeacher(id);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 获取是否可聊天
    private void getStateFromServer() {
        OkHttpUtils
                .post()
                .url(Constant.getschoolinfo)
                .addParams("schoolId", "" + user.getSchoolId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) return;
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            Toast.makeText(getActivity(), result.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            // 表示成功
                            SchoolInfo data = result.getObject("data", SchoolInfo.class);
                            // This is the only place isCanChatFlag changes; on failure it keeps
                            // its previous value.
                            isCanChatFlag = data.getIsCanChat();
                        }
                    }
                });
    }


    /**
     * Loads one class's address book as a flat array under "list". It is called both after
     * getDataFromServer and by the broadcast receiver.
     */
    private void getDataFromServerMasterTeacher(int classId) {
        OkHttpUtils
                .post()
                .url(Constant.addressbook)
                .addParams("userId", "" + user.getId())
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("classId", "" + classId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取通讯录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) return;
                        Log.e("onResponse", "ssss====" + s);
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            MyApp.getInstance().getCommonInterface(getActivity(), user);
                        } else {
                            // 表示成功
                            if (result.getBoolean("success")) {
                                // Stored in the field before the adapter call, so the click
                                // handler and the adapter index the same list.
                                addressList = JSONArray.parseArray(result.getString("list"), AddressBook.class);
                                tongXunLuAdapter.setDataHeader(addressList, flag);
                            }
                        }
                    }
                });

    }

    /**
     * Sends no classId, and the response carries an "obj" holding separate teacher and baby lists.
     */
    private void getDataFromServerCommonTeacher() {
        OkHttpUtils
                .post()
                .url(Constant.addressbook)
                .addParams("userId", "" + user.getId())
                .addParams("userToken", user.getUserToken().getSysToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取通讯录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        if (getActivity() == null) return;
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            MyApp.getInstance().getCommonInterface(getActivity(), user);
                        } else {
                            // 表示成功
                            if (result.getBoolean("success")) {
                                AddressBook obj = result.getObject("obj", AddressBook.class);
                                teacherList = obj.getTeacherList();
                                babyList = obj.getBabyList();
                                // Both lists are stored in fields before the adapter call because
                                // the click handler maps positions back through these same fields.
                                tongXunLuAdapter.setData(babyList, teacherList, flag);
                            }
                        }
                    }
                });

    }


    private void init() {
        empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
        empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
        // The empty-state views are hidden once here, and this fragment never shows them again.
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);

        // Read once when the list is set up. If the user name is blank at this point, every chat
        // tap is blocked, even if the name is set later.
        final String username = MyApp.getInstance().getUserName();
        ListView listview = (ListView) mInflate.findViewById(R.id.list);
        tongXunLuAdapter = new TongXunLuAdapter(getActivity());

        listview.setAdapter(tongXunLuAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The school switch is checked first, then the user name, and only then is a chat
                // target chosen.
                if (isCanChatFlag == 0){
                    Toast.makeText(getActivity(), "聊天功能已被关闭", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.isBlank(username)) {
                        Toast.makeText(getActivity(), "用户名为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (flag == 1) {
                            // 列表先是老师，后是宝宝
                            if (position < teacherList.size()) {
                                intent.putExtra("userName", teacherList.get(position).getRealName());
                                intent.putExtra("userPic", teacherList.get(position).getHeadPortrait());
                                intent.putExtra("userId", teacherList.get(position).getId() + "");
                            } else if (position >= teacherList.size() && position < teacherList.size() + babyList.size()) {
                                intent.putExtra("userName", babyList.get(position - teacherList.size()).getParentName());
                                intent.putExtra("userPic", babyList.get(position - teacherList.size()).getHeadPortrait());
                                intent.putExtra("userId", babyList.get(position - teacherList.size()).getUserId() + "");
                            }
                        } else if (flag == 0) {
                            // For class lists, the row position maps one-to-one onto addressList.
                            intent.putExtra("userName", addressList.get(position).getUserRealName());
                            intent.putExtra("userPic", addressList.get(position).getUserHeadPortrait());
                            intent.putExtra("userId", addressList.get(position).getUserId() + "");
                        }

                        // Each id is sent as a string, made by appending "" to the numeric id.
                        startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);

    }

    // 接收广播，按班级刷新通讯录
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("dd".equals(intent.getAction())) {
                intent.getStringExtra("NAME");
                // A missing ID extra yields class 0, which is still sent to the server.
                int classId = intent.getIntExtra("ID", 0);
                // Reloads through the same path as the initial class load, so addressList and the
                // adapter data are replaced together.
                getDataFromServerMasterTeacher(classId); // 调用接口更新数据
            }
        }
    };
}
