/*
 * Holds one user's detailed profile, with every value a string that stays null until its setter
 * runs. Being Serializable, a filled instance can be passed between screens in an Intent or
 * Bundle. Setters store exactly what they receive, with no checks, trimming or parsing, so numeric
 * values such as levels and task counts must be parsed by whoever reads them.
 */
package com.jalvoza.campus.login.loginbean;

import java.io.Serializable;

/**
 * 用户详细信息（people.getUserInfo），由 CampuserUserInfoManager 填写
 */
public class CampusUserInfo implements Serializable {

	/**
	 * Fixed at 1 so that an instance written by one build still deserializes in another, as long
	 * as the field changes are compatible ones such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	// 返回码
	private String retCode;
	// 下一等级名称
	private String nextlevelName;
	/**
	 * tokenCount, the task counts and the level values are all strings. A missing value is null
	 * rather than 0, and comparisons need parsing first; for example, "90" sorts after "120" as
	 * text.
	 */
	private String tokenCount;
	// 当前等级值
	private String currentLevelValue;
	// 等级名称
	private String levelName;
	private String unclaimedTask;
	private String unfinishTaskCount;
	private String finishTaskCount;
	private String nextLevelValue;
	/**
	 * Stored as given; this class adds no prefix or extension.
	 */
	private String levelImgPath;
	private String getTaskCount;
	// 第三方账号
	private String thirdSys;
	/**
	 * Belongs with thirdSys, but the two are set independently and nothing here keeps them
	 * consistent.
	 */
	private String thirdUid;
	// 学校简称
	private String schoolShortName;
	/**
	 * Grade, faculty, series and zone each keep their id and name in separate fields. Changing an
	 * id leaves the matching name as it was until that name's setter also runs.
	 */
	private String gradeId;
	// 校园号
	private String account;
	// 签名
	private String sign;
	// 兴趣
	private String like;
	// 姓名
	private String name;
	private String schoolId;
	// 院系id
	private String facultId;
	private String seriesId;
	private String seriesName;
	private String schoolZoneId;
	private String schoolZoneName;
	// 生日
	private String birthday;
	// 电话（加密）
	private String phone;
	// 邮箱（加密）
	private String email;
	private String city;
	/**
	 * Kept as the server's text, with no date parsing here.
	 */
	private String createtime;
	// 婚姻状况
	private String maritalstatus;
	private String userId;
	// 性别
	private String gender;
	// 昵称
	private String nickname;
	// 用户类型
	private String usertype;
	// 血型
	private String bloodtype;
	// 头像地址（不含 .jpg）
	private String avatar;
	// 专业
	private String profession;
	// 年级
	private String gradeName;
	// 学校名称
	private String schoolName;

	/**
	 * The reply's return code, which the bean itself does not interpret.
	 */
	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setNextlevelName(String nextlevelName) {
		this.nextlevelName = nextlevelName;
	}

	public void setTokenCount(String tokenCount) {
		this.tokenCount = tokenCount;
	}

	public String getCurrentLevelValue() {
		return currentLevelValue;
	}

	public void setCurrentLevelValue(String currentLevelValue) {
		this.currentLevelValue = currentLevelValue;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setUnclaimedTask(String unclaimedTask) {
		this.unclaimedTask = unclaimedTask;
	}

	public void setUnfinishTaskCount(String unfinishTaskCount) {
		this.unfinishTaskCount = unfinishTaskCount;
	}

	public void setFinishTaskCount(String finishTaskCount) {
		this.finishTaskCount = finishTaskCount;
	}

	public void setNextLevelValue(String nextLevelValue) {
		this.nextLevelValue = nextLevelValue;
	}

	public void setLevelImgPath(String levelImgPath) {
		this.levelImgPath = levelImgPath;
	}

	public void setGetTaskCount(String getTaskCount) {
		this.getTaskCount = getTaskCount;
	}

	public void setThirdSys(String thirdSys) {
		this.thirdSys = thirdSys;
	}

	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	public String getSchoolShortName() {
		return schoolShortName;
	}

	public void setSchoolShortName(String schoolShortName) {
		this.schoolShortName = schoolShortName;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getFacultId() {
		return facultId;
	}

	public void setFacultId(String facultId) {
		this.facultId = facultId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSchoolZoneId() {
		return schoolZoneId;
	}

	public void setSchoolZoneId(String schoolZoneId) {
		this.schoolZoneId = schoolZoneId;
	}

	public String getSchoolZoneName() {
		return schoolZoneName;
	}

	public void setSchoolZoneName(String schoolZoneName) {
		this.schoolZoneName = schoolZoneName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Returns the stored text unchanged; nothing in this class decodes it.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMaritalstatus() {
		return maritalstatus;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getBloodtype() {
		return bloodtype;
	}

	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
