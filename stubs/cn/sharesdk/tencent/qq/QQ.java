/* Stand-in for ShareSDK's QQ platform (MobTech's share library): its name and share parameters; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
