// Stand-in for the Umeng social SDK (com.umeng.socialize): not rebuilt; nothing is shared or signed in.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
