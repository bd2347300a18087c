package com.veldaro.sports.models;

/**
 * Integer fields stay null when absent, but isAnswer is primitive and defaults to false.
 */
public class BonusDetail {
    public Integer status;//状态码 1表示下注时间未到不可下注,2表示比赛开始或已结束不可下注,3可下注未下注,4可下注已下注,5赛事状态未知,6数据有误，7用户没有权限,8充值才能下注,9无主无客队,0无效
    public String desc;//状态描述 可下注未下注不显示
    public Integer time;//可下注未下注时显示 倒计时截止时间
    public Integer balance;//可下注未下注时显示 用户余额
    public String bet;//已下注或已结束时显示 下注选项
    public String result;//已结束时显示 赛事结果
    public boolean isAnswer;//是否答对
    public Integer bonus;//已结束时显示 奖金
    public String myAnswer;//竞猜答案
    public String timeDesc;//竞猜时间描述
}
