/* Stand-in for the GDT native ad SDK's ad loader: loads and shows no ad; written for this project. */
package com.qq.e.gdtnativead;

public class GDTNativeAd {
}
