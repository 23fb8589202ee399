// Stand-in for the StartApp SDK: one native ad; none are ever delivered here.
package com.startapp.android.publish.nativead;

public class NativeAdDetails {
}
