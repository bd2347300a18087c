/*
 * Holds two read-only lookup tables, keyed by the same thirty Chinese team names and built once
 * when the class loads. TEAM_DICT maps each name to a numeric id string, "1" through "30".
 * TEAM_COLOR_DICT maps each name to a "#RRGGBB" color string.
 */
package com.veldaro.sports.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NbaUtils {
	
	/**
	 * Ids are stored as strings, so callers compare or concatenate them as text; a name that is
	 * not listed returns null.
	 */
	public static final Map<String, String> TEAM_DICT;
	public static final Map<String, String> TEAM_COLOR_DICT;
	
	static {
		Map<String, String> navs_ch = new HashMap<String, String>();
		navs_ch.put("老鹰", "1");
		navs_ch.put("凯尔特人", "2");
		navs_ch.put("鹈鹕", "3");
		navs_ch.put("公牛", "4");
		navs_ch.put("骑士", "5");
		navs_ch.put("小牛", "6");
		navs_ch.put("掘金", "7");
		navs_ch.put("活塞", "8");
		navs_ch.put("勇士", "9");
		navs_ch.put("火箭", "10");
		navs_ch.put("步行者", "11");
		navs_ch.put("快船", "12");
		navs_ch.put("湖人", "13");
		navs_ch.put("热火", "14");
		navs_ch.put("雄鹿", "15");
		navs_ch.put("森林狼", "16");
		navs_ch.put("篮网", "17");
		navs_ch.put("尼克斯", "18");
		navs_ch.put("魔术", "19");
		navs_ch.put("76人", "20");
		navs_ch.put("太阳", "21");
		navs_ch.put("开拓者", "22");
		navs_ch.put("国王", "23");
		navs_ch.put("马刺", "24");
		navs_ch.put("雷霆", "25");
		navs_ch.put("爵士", "26");
		navs_ch.put("奇才", "27");
		navs_ch.put("猛龙", "28");
		navs_ch.put("灰熊", "29");
		navs_ch.put("黄蜂", "30");
		// The wrapper makes put and remove throw UnsupportedOperationException, and the local map
		// is not kept anywhere else, so the contents stay fixed after class initialization.
		TEAM_DICT = Collections.unmodifiableMap(navs_ch);
		// Uses the same key set as TEAM_DICT, so any name found there also has a color; some teams
		// share a value, such as "#C70204".
		Map<String, String> color_ch = new HashMap<String, String>();
		color_ch.put("老鹰", "#041350");
		color_ch.put("凯尔特人", "#045013");
		color_ch.put("鹈鹕", "#FCB412");
		color_ch.put("公牛", "#D80104");
		color_ch.put("骑士", "#A41E1C");
		color_ch.put("小牛", "#1C3664");
		color_ch.put("掘金", "#75B0E1");
		color_ch.put("活塞", "#1C4981");
		color_ch.put("勇士", "#D9563A");
		color_ch.put("火箭", "#D42E46");
		color_ch.put("步行者", "#FFC105");
		color_ch.put("快船", "#E70634");
		color_ch.put("湖人", "#500363");
		color_ch.put("热火", "#E20204");
		color_ch.put("雄鹿", "#0B4E1C");
		color_ch.put("森林狼", "#445496");
		color_ch.put("篮网", "#191919");
		color_ch.put("尼克斯", "#1A3A9A");
		color_ch.put("魔术", "#047FC7");
		color_ch.put("76人", "#C41614");
		color_ch.put("太阳", "#F06F1F");
		color_ch.put("开拓者", "#DD1919");
		color_ch.put("国王", "#582F8D");
		color_ch.put("马刺", "#C70204");
		color_ch.put("雷霆", "#F04127");
		color_ch.put("爵士", "#0C1A3C");
		color_ch.put("奇才", "#C45E1C");
		color_ch.put("猛龙", "#C70204");
		color_ch.put("灰熊", "#1F244C");
		color_ch.put("黄蜂", "#E4852A");
		TEAM_COLOR_DICT = Collections.unmodifiableMap(color_ch);
	}

}
