/* Stand-in for the Umeng social SDK's shared item passed to share listeners; written for this project. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
