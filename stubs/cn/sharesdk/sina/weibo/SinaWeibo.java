/* Stand-in for ShareSDK's SinaWeibo platform (MobTech's share library): its name and share parameters; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
