package com.veldaro.sports.models;

import java.io.Serializable;

/**
 * 推送消息实体
 */

public class NotifiEntity implements Serializable {

	public int id; // 推荐位id
	public String sid;// 被推荐内容唯一id
	public String title;// 标题
	/**
	 * Primitive long, so an unset time reads 0.
	 */
	public long time;// 推荐时间
}
