/* Stand-in for ShareSDK's QZone platform (MobTech's share library): its name and share parameters; see cn.sharesdk.framework.Platform. */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
