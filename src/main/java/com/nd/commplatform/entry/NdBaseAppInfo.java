package com.nd.commplatform.entry;

/**
 * 
 * 应用info基类，拥有 name，描述，以及状态属性。
 */

public class NdBaseAppInfo {

	/**
	 * 应用名称
	 */
	private String name;
	/**
	 * 描述
	 */
	private String description;

	/**
	 * 状态
	 */
	private int state = 0;

	/**
	 * 获取应用状态
	 * 
	 * @return state值，默认为0
	 */
	public int getState() {
		// Stays 0 unless setState is called.
		return state;
	}

	/**
	 * 设置应用状态
	 * 
	 * @param state
	 *            state值
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取名称
	 * 
	 * @return name，字符串
	 */
	public String getName() {
		// May be null; name and description have no default.
		return name;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取描述
	 * 
	 * @return description，字符串
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置描述
	 * 
	 * @param description
	 *            描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	private int appId;
	private String checkSum;

	public int getId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	/** The checksum of the app's icon, which names it. */
	public String getIconName() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
}
