/*
 * Collects app-wide constants: chat list item keys, the backend base URL and every endpoint URL
 * derived from it, paging and picture limits, the image host and URL suffixes, and broadcast and
 * message attribute keys. All endpoint strings are computed once when the class is initialised, so
 * they all follow the base URL chosen at that moment.
 */
package com.welleno.chm_teacher;

public class Constant {
	// 群聊相关
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	/**
	 * A compile-time false held in a boxed Boolean; the ternary for BASEURL unboxes it, so the
	 * default base URL is always the non-debug one.
	 */
	public static final Boolean Debug = false;
	
	// The system property "chm.baseurl" points the app at another backend (e.g. the replacement on 127.0.0.1).
	public static final String BASEURL = System.getProperty("chm.baseurl", Debug? "http://203.0.113.10:8888/":"https://app.example/");
    public static final  String	  getCode= BASEURL+"api/user/sendCode";//获取验证码
    public static final  String	  refindPs= BASEURL+"api/user/retrievepassword";//忘记密码
    public static final  String	  register= BASEURL+"api/user/register";//注册
    public static final  String	  login= BASEURL+"api/user/login";//登录
    public static final  String	  editData= BASEURL+"api/user/edit";//修改个人信息
    public static final  String	  problemfeedback= BASEURL+"api/user/problemfeedback";//意见反馈
    public static final  String	  getBabylist= BASEURL+"api/user/babylist";//宝贝列表
    public static final  String	  checkdefaultbaby= BASEURL+"api/user/checkdefaultbaby";//检查是否设置默认宝贝
    public static final  String	  getuerinfo= BASEURL+"api/user/info";//用戶信息
    public static final  String	  addressbook= BASEURL+"api/user/get-addressbook";//通讯录
    public static final  String	  louout= BASEURL+"api/user/logout";//退出
    public static final  String updateToken=BASEURL+"api/user/newusertoken";//更新Token
    public static final  String	  allRelation= BASEURL+"api/relationship/list";//所有的亲属关系
	public static final  String	  allInvitationRecode=BASEURL+"api/invitation/list";//所有的亲属邀请记录
	public static final  String	  sendInvitation=BASEURL+"api/invitation/send";//发送邀请
	public static final  String	  deleteInvitationRecode=BASEURL+"api/invitation/delete";//删除记录
	public static final  String	  newstypelist=BASEURL+"api/news/typelist";//宝贝动态
	public static final  String	  newslist=BASEURL+"api/news/list";//宝贝动态列表
	public static final  String	  studentattendance=BASEURL+"api/attendance/student";//当天出席宝贝列表
	public static final  String	  release=BASEURL+"api/discussion/release";//发布动态
	public static final  String	  discussionlist=BASEURL+"api/discussion/search";//发布动态列表数据
	public static final  String	  onpraise=BASEURL+"api/discussion/onpraise";//点赞
	public static final  String	  oncomment=BASEURL+"api/discussion/oncomment";//评论
	public static final  String	  deletecomment=BASEURL+"api/discussion/deletecomment";//删除点赞
	public static final  String	  deleteallcomment=BASEURL+"api/discussion/deleteallcomment";//删除评论
	public static final  String	  operationcomment=BASEURL+"api/discussion/operationcomment";//批量操作点赞和评论
	public static final  String	  deleteDiscussion=BASEURL+"api/discussion/delete";//删除发布
	public static final  String	  discussion_detail=BASEURL+"api/discussion/detail";//根据id查询一条动态详情
	public static final  String	  editbaby=BASEURL+"api/user/editbaby";//id 宝贝编辑（修改和新增）
	public static final  String	  message=BASEURL+"api/message/latest";//获取最新消息
	public static final  String	  messagedetail=BASEURL+"api/message/list";//消息详情
	public static final  String	  commentreceived=BASEURL+"api/comment/receive";//评论列表
	public static final  String	  praisereceived=BASEURL+"api/praise/receive";//点赞消息列表
	public static final  String	  mypulish=BASEURL+"api/discussion/self";//我发布的列表数据
	/**
	 * The upload path is not under api/, unlike the endpoints above it.
	 */
	public static final String	  uploadImageFile=BASEURL+"ajaxfileupload/batch";//图片批量上传
	
	/**
	 * A second group of endpoints, built from BASEURL in the same way.
	 */
	public static final String	  USER_MAP=BASEURL+"api/user/userVo-map";//用户信息
	public static final String	  GET_NOTICE=BASEURL+"api/new-notice/list-new-notice";//通知列表
	public static final String	  PUBLISH_NOTICE=BASEURL+"api/new-notice/add-new-notice-v2";//新通知发布
	public static final String	  GET_NOTICEDETAIL=BASEURL+"api/new-notice/get-new-notice-detail";//通知详情
	public static final String	  teacherattendance=BASEURL+"api/attendance/teacher";//老师点到
	public static final String	  deleteweekplan=BASEURL+"api/common/delete-day-plan";//删除日常计划
	public static final String	  getschoolclass=BASEURL+"api/common/get-school-class";//切换班级
	public static final String	  getschoolinfo=BASEURL+"api/school/get-school-info";//学校信息
	public static final String	  updatechat=BASEURL+"api/school/update-chat";//是否可以聊天
	public static final String	  updatecomment=BASEURL+"api/school/update-comment";//是否评论
	public static final String	  getkeyword=BASEURL+"api/keyword/get-list-keyword";//获取敏感词
	public static final String	  deletekeyword=BASEURL+"api/keyword/del-keyword";//删除敏感词
	public static final String	  addkeyword=BASEURL+"api/keyword/add-keyword";//添加敏感词
	public static final String	  paramconfig=BASEURL+"api/param-config/get-paramConfig";//配置参数
	public static final String	  updateversion=BASEURL+"api/version/get-version";//版本信息
	public static final String	  addweekplan=BASEURL+"api/common/new-day-plan-v2";//增加每日计划
	public static final String	  editweekplan=BASEURL+"api/common/modify-day-plan-v2";//修改每日计划
	public static final String	  homedata=BASEURL+"api/commonV2/indexV2";//首页数据
	public static final String	  commoninterface=BASEURL+"api/user/requestfailvalidate";//commoninterface统一验证
	public static final String	  modifypassword=BASEURL+"api/user/modify-password";//修改用户密码
	
	
    /**
     * Ends at userId=, so callers append the user id to complete the link.
     */
    public static final  String	 Share= BASEURL+"/go/comment?userId=";
	
	/**
	 * Not final, so any code can change the page size for every later request.
	 */
	public static int   COMMON_PAGESIZE = 11;
	
	/**
	 * A fixed host that does not depend on BASEURL, the chm.baseurl property or Debug.
	 */
	public static final String Images = "http://img.example/app/images/";
	
	/**
	 * Suffix strings that bring no separator of their own, so they go directly after an image
	 * path.
	 */
	public static final String PreVidewImgParam = "@640w_75Q.jpg";
	public static final String HEAD_PARAM = "@300w_300h_1e_1c_75Q.jpg";
	public static final String ActivityImgParam = "@640w_480h_1e_1c_75Q.jpg";
	public static final String OtherImgParam = "@500w_500h_1e_1c_75Q.jpg";
	public static final int MAX_PIC_NUM = 9;
    public static final int MAX_WIDTH = 640; // 最长宽度
    public static final int MAX_HEIGHT = 1000; // 最长高度
	
    public interface ServerURL {
		/**
		 * Computed once, when ServerURL is first initialised, by the static interface method
		 * below, which needs Java 8 or later.
		 */
		String IMG_ACCESS_URL = initImgAccessUrl(); 
        // 实例化图片服务器地址
        static String initImgAccessUrl() {
            String url = "http://img.test.example/app/images/";
            // The debug branch is empty, so the same URL is returned whether Debug is true or
            // false.
            if(Debug){//调试环境
            }

            return url;
        }
	}
    
    /**
     *广播使用
     */
	public interface BroadCase_Constants {
		/**
		 * Senders and receivers of the broadcast must use this exact string for the action to
		 * match.
		 */
		String updateShare = "updateShare";
	}
	
		/**
		 * Attribute keys for voice and video calls on messages; the side that sets them and the
		 * side that reads them have to agree on these names.
		 */
		public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
		public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
		
		
    /**
     * Result codes for saving a picture; the two values must stay distinct because they are
     * compared as values.
     */
    public static final int SAVE_PIC_FAILURE = 0;
    public static final int SAVE_PIC_SUCCESS = 1;
    
    //有的图片必须要大于这个最小值
    public static final Integer MIN_IMAGE_SIZE = 200000;
    //有的图片要大于这个值
    public static final Integer MIN_IMAGE_SIZE_BIG = 1000000;
}
