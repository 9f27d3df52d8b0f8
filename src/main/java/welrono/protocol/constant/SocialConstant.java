/*
 * Holds sharing text, image, link and title strings whose values match the SOCIAL_ fields in
 * Constants, though each copy stays separate.
 */
package welrono.protocol.constant;

public class SocialConstant {
	
	public final static String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	
	public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	
	public final static String SOCIAL_LINK = "http://www.umeng.com/social";
	
	public final static String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
}
