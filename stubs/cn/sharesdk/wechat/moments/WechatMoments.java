/* Stand-in for ShareSDK's WechatMoments platform (MobTech's share library): its name and share parameters; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
