package com.nd.commplatform.entry;

public class NdUserInfo {
	private String birthDay;

	public String getBirthDay() {
		return birthDay;
	}
	private String birthMonth;

	public String getBirthMonth() {
		return birthMonth;
	}
	private String birthYear;

	public String getBirthYear() {
		return birthYear;
	}
	private String bornDay;

	public String getBornDay() {
		return bornDay;
	}
	private String bornMonth;

	public String getBornMonth() {
		return bornMonth;
	}
	private String bornYear;

	public String getBornYear() {
		return bornYear;
	}
	private String checkSum;

	public String getCheckSum() {
		return checkSum;
	}
	private String city;

	public String getCity() {
		return city;
	}
	private String cityCode;

	public String getCityCode() {
		return cityCode;
	}
	private String nickName;

	public String getNickName() {
		return nickName;
	}
	private String nickname;

	public String getNickname() {
		return nickname;
	}
	private String province;

	public String getProvince() {
		return province;
	}
	private String provinceCode;

	public String getProvinceCode() {
		return provinceCode;
	}
	private String realName;

	public String getRealName() {
		return realName;
	}
	private NdSex sex;

	public NdSex getSex() {
		return sex;
	}
	private String trueName;

	public String getTrueName() {
		return trueName;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setBirthMonth(String birthMonth) {
		this.birthMonth = birthMonth;
	}

	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}

	public void setBornDay(String bornDay) {
		this.bornDay = bornDay;
	}

	public void setBornMonth(String bornMonth) {
		this.bornMonth = bornMonth;
	}

	public void setBornYear(String bornYear) {
		this.bornYear = bornYear;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	private String emotion;

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	private String photoFileName;

	public void setPhotoFileName(String photoFileName) {
		this.photoFileName = photoFileName;
	}
	private String point;

	public void setPoint(String point) {
		this.point = point;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSex(NdSex sex) {
		this.sex = sex;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	private String uin;

	public void setUin(String uin) {
		this.uin = uin;
	}
}
