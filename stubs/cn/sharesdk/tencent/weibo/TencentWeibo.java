/* Stand-in for ShareSDK's TencentWeibo platform (MobTech's share library): its name and share parameters; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
