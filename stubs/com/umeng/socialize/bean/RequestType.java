/* Stand-in for the Umeng social SDK's kind of service asked for; written for this project. */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
