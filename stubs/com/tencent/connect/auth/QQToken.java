/* Stand-in for the Tencent (QQ) open SDK's token of a QQ session; no one is signed in, so it holds nothing; written for this project. */
package com.tencent.connect.auth;

public class QQToken {
}
