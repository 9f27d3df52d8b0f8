// Stand-in for the Umeng social SDK (com.umeng.socialize): not rebuilt; nothing is shared or signed in.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
