// Stand-in for the Umeng social SDK (com.umeng.socialize): not rebuilt; nothing is shared or signed in.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			removed.add(p);
		}
	}
}
