/*
 * Bundles the data the home page starts from: ad entries, weekly plan groups and news headlines,
 * each kept as a list.
 */
package com.welleno.chm_teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页初始化数据
 */
public class HomeData implements Serializable {
    /**
     * Each list starts empty, so a getter returns a non-null list unless a setter was handed null.
     * The setters replace the list reference rather than copying it.
     */
    private List<AdInfo> adInfoList=new ArrayList<>();

    private List<DayPlanGroupList> dayPlanGroupList=new ArrayList<>();
    private List<NewsHeadline> newsHeadline=new ArrayList<>();

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(List<AdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }

    public List<DayPlanGroupList> getDayPlanGroupList() {
        return dayPlanGroupList;
    }

    public void setDayPlanGroupList(List<DayPlanGroupList> dayPlanGroupList) {
        this.dayPlanGroupList = dayPlanGroupList;
    }

    public List<NewsHeadline> getNewsHeadline() {
        return newsHeadline;
    }

    public void setNewsHeadline(List<NewsHeadline> newsHeadline) {
        this.newsHeadline = newsHeadline;
    }
}
