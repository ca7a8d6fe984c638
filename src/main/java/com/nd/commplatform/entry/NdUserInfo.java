/*
 * A plain profile holder with no checks or parsing: every setter stores what it is given, null
 * included, and every getter returns the stored field unchanged. Several fields can be reached
 * under two method names, and both names read and write one field.
 */
package com.nd.commplatform.entry;

/**
 * A user's profile. The callers name some fields twice (born and birth, true and real name, province
 * and its code); each pair is one value.
 */
public class NdUserInfo {
	private String uin;
	private String nickName;
	private String trueName;
	/**
	 * Year, month and day are kept as separate strings, with no range check or conversion to a
	 * date.
	 */
	private String birthYear;
	private String birthMonth;
	private String birthDay;
	/**
	 * setProvince and setProvinceCode both write this field, so the last call wins:
	 * setProvince("A") followed by setProvinceCode("B") makes getProvince() return "B".
	 */
	private String province;
	private String city;
	private String checkSum;
	private String emotion;
	private String point;
	private String photoFileName;
	/**
	 * Starts as NdSex.NULL rather than null, so getSex() returns that value until setSex is
	 * called; setSex(null) would still store null.
	 */
	private NdSex sex = NdSex.NULL;

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Reads the same field as getNickName; only the spelling of the name differs.
	 */
	public String getNickname() {
		return nickName;
	}

	public void setNickname(String nickName) {
		this.nickName = nickName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getRealName() {
		return trueName;
	}

	public void setRealName(String trueName) {
		this.trueName = trueName;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}

	public String getBornYear() {
		return birthYear;
	}

	public void setBornYear(String birthYear) {
		this.birthYear = birthYear;
	}

	public String getBirthMonth() {
		return birthMonth;
	}

	public void setBirthMonth(String birthMonth) {
		this.birthMonth = birthMonth;
	}

	public String getBornMonth() {
		return birthMonth;
	}

	public void setBornMonth(String birthMonth) {
		this.birthMonth = birthMonth;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getBornDay() {
		return birthDay;
	}

	public void setBornDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceCode() {
		return province;
	}

	public void setProvinceCode(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return city;
	}

	public void setCityCode(String city) {
		this.city = city;
	}

	/**
	 * Stored and returned as given; nothing here computes or checks it against the other fields.
	 */
	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPhotoFileName(String photoFileName) {
		this.photoFileName = photoFileName;
	}

	public NdSex getSex() {
		return sex;
	}

	public void setSex(NdSex sex) {
		this.sex = sex;
	}
}
