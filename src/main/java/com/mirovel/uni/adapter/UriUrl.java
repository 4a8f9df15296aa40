/*
 * Pairs a URL string with a local Uri and a web Uri.
 */
package com.mirovel.uni.adapter;

import android.net.Uri;

public class UriUrl {
     public String url="";
     public Uri uri=null;
     public Uri webUri=null;
}
