package com.utils;

/**
 * 全局配置类
 */
public class AppConfig {

	/**
	 * 视频列表中存在当前用户提交的c视频
	 */
	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";

}
