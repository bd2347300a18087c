/* Stand-in for the Umeng update SDK's description of an available update; written for this project. */
package com.umeng.update;

public class UpdateResponse {
}
