package com.veldaro.sports.models;

/**
 * Absent keys leave sport at 0, since it is primitive, while boxed fields such as dig and
 * isImportant stay null.
 */
public class GsonGame {
    public String id; // 赛程id
    public String sid;
    public TeamInfo homeInfo; // 主队信息
    public TeamInfo guestInfo; // 客队信息
    public int sport; // 体育种类
    public String info; // 比赛信息
    public Boolean isImportant; // 是否重要比赛
    public String fontColor; // 比赛背景颜色
    public String name; // 比赛名称
    public String timeName; // 比赛赛制
    public String time; // 开始时间
    public String status; // 比赛状态
    public String source; // 数据源id
    public String leagueDesc;
    public Integer dig;
}
