/*
 * Holds a user's profile, filled from a server JSON object through JsonUtils helpers keyed by
 * fixed lowercase names. The constructor reads only part of the fields. Blood, site, description,
 * fax, address, postcode, friend update time, unit type and the two fetch flags keep their
 * defaults, yet toString prints them as well. getUnitId fills a zero unit id from the AppSession
 * task bean the first time one is there. Because the class is Serializable, its field names and
 * types make up its serialized form.
 */
package com.nd.android.u.cloud.bean;

import com.common.AppSession;
import com.nd.android.chat.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable
{
	protected long uid;
	private int flag = 0;
	protected long uapUid;
	protected String nickname;
	protected String joinDate;
	protected String telephone;
	protected String signature;
	protected long updateTime;
	protected int isActive;
	protected int sysAvatar;
	protected String username;
	protected int type;
	protected String workId;
	protected String duty;
	protected String mobilePhone;
	protected String email;
	protected int unitId;
	protected String unitName;
	protected String unitShortName;
	protected String studentId;
	protected String gender;
	protected String birthday;
	protected String blood;
	protected String site;
	protected String description;
	protected String fax;
	protected String addr;
	protected String postcode;
	protected long friendUpdateTime;
	protected int unitType;
	/**
	 * Starts at 1 and is not read from JSON, so every parsed user reports 1 here.
	 */
	protected int isGetAll = 1;
	protected int isGetExtInfo;
	
	public UserInfo(JSONObject json)
	{

		this.uid = JsonUtils.getLongSafe(json,"uid");
		this.uapUid = JsonUtils.getLongSafe(json,"uap_uid");
		this.nickname = JsonUtils.getStringSafe(json,"nickname");
		this.joinDate = JsonUtils.getStringSafe(json,"joindate");
		this.telephone = JsonUtils.getStringSafe(json,"telephone");
		// Only signature goes through getNullableString; the other strings use getStringSafe.
		this.signature = JsonUtils.getNullableString(json,"signature");
		// Read as an int and widened to long, so the stored value never exceeds the int range.
		this.updateTime = JsonUtils.getIntSafe(json,"updatetime");
		this.isActive = JsonUtils.getIntSafe(json,"isactive");
		this.sysAvatar = JsonUtils.getIntSafe(json,"sysavatar");
		this.username = JsonUtils.getStringSafe(json,"username");
		this.type = JsonUtils.getIntSafe(json,"type");
		this.workId = JsonUtils.getStringSafe(json,"workid");
		this.duty = JsonUtils.getStringSafe(json,"duty");
		this.mobilePhone = JsonUtils.getStringSafe(json,"mobilephone");
		this.email = JsonUtils.getStringSafe(json,"email");
		this.unitId = JsonUtils.getIntSafe(json,"unitid");
		this.unitName = JsonUtils.getStringSafe(json,"unitname");
		this.unitShortName = JsonUtils.getStringSafe(json,"unitshortname");
		this.studentId = JsonUtils.getStringSafe(json,"studentid");
		this.gender = JsonUtils.getStringSafe(json,"gender");
		this.birthday = JsonUtils.getStringSafe(json, "birthday");
	}
	
	public String toString()
	{
		// Each field gets its JSON-style key as a label; unitShortName and flag are not printed.
		return new StringBuffer().append(" uid=" + this.uid)
			.append(" uap_uid=" + this.uapUid)
			.append(" nickname=" + this.nickname)
			.append(" joindate=" + this.joinDate)
			.append(" telephone=" + this.telephone)
			.append(" signature=" + this.signature)
			.append(" updatetime=" + this.updateTime)
			.append(" isactive=" + this.isActive)
			.append(" sysavatar=" + this.sysAvatar)
			.append(" username=" + this.username)
			.append(" type=" + this.type)
			.append(" workid=" + this.workId)
			.append(" duty=" + this.duty)
			.append(" mobilephone=" + this.mobilePhone)
			.append(" email=" + this.email)
			.append(" unitid=" + this.unitId)
			.append(" unitname=" + this.unitName)
			.append(" studentid=" + this.studentId)
			.append(" gender=" + this.gender)
			.append(" birthday=" + this.birthday)
			.append(" blood=" + this.blood)
			.append(" site=" + this.site)
			.append(" description=" + this.description)
			.append(" fax=" + this.fax)
			.append(" addr=" + this.addr)
			.append(" postcode=" + this.postcode)
			.append(" friend_updatetime=" + this.friendUpdateTime)
			.append(" unittype=" + this.unitType)
			.append(" isgetall=" + this.isGetAll)
			.append(" isgetextinfo=" + this.isGetExtInfo)
			.toString();
	}
	
	public int getUnitId(){
		// The task bean's code is written back into unitId, so later calls return it without
		// asking AppSession again. A unit id that is still 0 is looked up again on the next call.
		if(this.unitId == 0 && AppSession.INSTANCE.getTaskBean() != null){
			this.unitId = AppSession.INSTANCE.getTaskBean().getCode();
		}
		return this.unitId;
	}
}
