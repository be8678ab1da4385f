/*
 * The logged-in account: ids, profile text, phone, the teacher's class, the session token and the
 * current child. MyApp stores it as JSON through fastjson, which fills it through these setters,
 * and uses getId, getPhone and getUserToken when checking a session. The nested ClassType,
 * UserToken and CurrentBaby are Serializable, so the whole object can also go through Java
 * serialization.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;

/** 登录用户 (persisted as JSON by MyApp) */
public class UserInfo implements Serializable {
    /**
     * MyApp uses this id as decimal text, both as the userId request parameter and as the chat
     * user name.
     */
    private Integer id;
    private int schoolId;
    private int type;
    private int sex;
    private String nickName;
    private String realName;
    private String headPortrait;
    private String birthday;
    private String phone;
    private String password;
    /**
     * A ClassType, whose Serializable type keeps this object serializable.
     */
    private ClassType teacherClass;
    /**
     * MyApp.getCommonInterface reads sysToken from here, so it must be present before that call.
     */
    private UserToken userToken;
    private CurrentBaby currentBaby;
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public int getSchoolId() { return schoolId; }
    public void setSchoolId(int schoolId) { this.schoolId = schoolId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String headPortrait) { this.headPortrait = headPortrait; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public ClassType getTeacherClass() { return teacherClass; }
    public void setTeacherClass(ClassType teacherClass) { this.teacherClass = teacherClass; }
    public UserToken getUserToken() { return userToken; }
    public void setUserToken(UserToken userToken) { this.userToken = userToken; }
    public CurrentBaby getCurrentBaby() { return currentBaby; }
    public void setCurrentBaby(CurrentBaby currentBaby) { this.currentBaby = currentBaby; }

    /**
     * Wraps the session token string that is sent as userToken.
     */
    public static class UserToken implements Serializable {
        private String sysToken;
        public String getSysToken() { return sysToken; }
        public void setSysToken(String sysToken) { this.sysToken = sysToken; }
    }

    /**
     * Only an id is kept.
     */
    public static class CurrentBaby implements Serializable {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
    }
}
