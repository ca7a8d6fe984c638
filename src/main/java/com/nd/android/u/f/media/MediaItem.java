package com.nd.android.u.f.media;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 功能描述：所有媒体项需实现该接口
 */
public interface MediaItem {
	/**
	 * 
	 * <p>
	 * Title: getName
	 * </p>
	 * <p>
	 * Description:返回媒体项的名称
	 * </p>
	 */
	public String getName();

	/**
	 * 
	 * <p>
	 * Title: getType
	 * </p>
	 * <p>
	 * Description: 返回媒体项 的类型
	 * </p>
	 */
	public int getType();

	/**
	 * 
	 * <p>
	 * Title: matches
	 * </p>
	 * <p>
	 * Description: 判断是否支持某媒体类型
	 * </p>
	 */
	public boolean matches(int type, long data);

	/**
	 * 
	 * <p>
	 * Title: attachTo
	 * </p>
	 * <p>
	 * Description:将媒体选择项和acvtivity fragment 绑定
	 * </p>
	 * 
	 * @param converter
	 *            ：获取到值后的转换器
	 */
	public void attachTo(Activity activity, Fragment fragment,
			Converter converter);
}
