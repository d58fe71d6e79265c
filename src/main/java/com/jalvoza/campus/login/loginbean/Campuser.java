/*
 * Serializable user record, together with constants that say where its data lives: an SQLite table
 * name, column names, a CREATE statement and a PROJECTION array in matching column order. It also
 * holds key names for fields in server JSON responses. Instance fields are plain values behind
 * getters and setters with no validation. The public statics campuser and CONTENT_URI_CAMPUSER
 * hold process-wide state that starts null, and creaeTable is the only method that touches a
 * database.
 */
package com.jalvoza.campus.login.loginbean;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class Campuser implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 表(uri. 列) 名 */
	public static final String COLUMN_CAMPUSER_NAME = "campuser_name";// 用户名字
	/**
	 * These column constants build both CREATE_STATEMENT and PROJECTION in the same order, so a
	 * rename changes the schema and the queried columns together. Because the statement uses IF
	 * NOT EXISTS, a table already on disk keeps its old columns.
	 */
	public static final String COLUMN_CAMPUSER_PWD = "campuser_pwd";// 用户密码
	public static final String COLUMN_CAMPUSER_PHONE = "campuser_phone";// 用户电话
	public static final String COLUMN_CAMPUSER_MAIL = "campuser_mail";// 用户邮箱
	public static final String COLUMN_CAMPUSER_UID = "campuser_uid";// 用户UID
	public static final String COLUMN_CAMPUSER_LEVEL = "campuser_level";// 用户等级
	public static final String COLUMN_CAMPUSER_TOKEN = "campuser_token";// 用户token
	/**
	 * SQLite has no boolean type, so this flag is an integer column while the bean keeps mRegisted
	 * as a boolean. Level is the only other integer column; all the rest are text.
	 */
	public static final String COLUMN_CAMPUSER_REGISTED = "campuser_registed";// 是否注册
	/** 存储表 用于定位数据库中的表格名字 */
	public static final String TABLE_CAMPUSYER = "campuser";
	/** 存储响应Json数据键名 Ret */
	public static final String PRO_RET = "Ret";
	/** 存储响应Json数据键名 UserId */
	public static final String PRO_UID = "UserId";
	/** 存储响应Json数据键名 TokenId */
	public static final String PRO_TOKENID = "TokenId";
	/** 存储响应Json数据键名 Email */
	public static final String PRO_MAIL = "Email";
	/** 存储响应Json数据键名 MainPhone */
	public static final String PRO_MAINPHONE = "MainPhone";
	/** 存储响应Json数据键名 Name */
	public static final String PRO_NAME = "Name";
	/** 存储返回数据键名 CusLevel */
	public static final String PRO_CUSLEVEL = "CusLevel";
	/** 存储返回数据键名 account */
	public static final String PRO_ACCOUNT = "account";
	/**
	 * The PR_ keys name fields in the server's JSON. CampuserUserInfoManager reads PR_RET for the
	 * status code and PR_RESULT for the payload object.
	 */
	public static final String PR_DES = "description";
	public static final String PR_RESULT = "result";
	public static final String PR_SPS = "sps";
	public static final String PR_IS_ENPGRP = "isEnterGroup";
	public static final String PR_ENP_GRP = "enpgrp";
	public static final String PR_GROUPNAME = "groupName";
	public static final String PR_USERTYPE = "usertype";
	/**
	 * JSON lookups are case-sensitive, so "retCode" here and PRO_RET's "Ret" match different
	 * fields and cannot stand in for each other.
	 */
	public static final String PR_RET = "retCode";
	public static final String PR_PHONE = "phone";
	public static final String PR_MAIL = "email";
	public static final String PR_USERID = "userId";
	public static final String PR_TOKEN = "tokenId";
	public static final String PR_PKID = "pkid";
	public static final String PR_ID = "id";
	public static final String PR_CREDIT = "credit";
	/**
	 * Although it shares the campuser_ prefix with the column names, neither this nor
	 * CAMPUSER_CENTER_EMPIRICAVALUE is a column in CREATE_STATEMENT or PROJECTION.
	 */
	public static final String CAMPUSER_CENTER_CREDIT = "campuser_credit";
	public static final String PR_EMPIRICAVALUE = "empiricalValue";
	public static final String PR_Ticket = "ticket";
	public static final String PR_LOGINTIME = "loginTimes";
	public static final String PR_NAME = "nickname";
	public static final String PR_REALNAMEAUTHSTATUS = "realNameAuthStatus";
	public static final String CAMPUSER_CENTER_EMPIRICAVALUE = "campuser_empiricalValue";
	public static final String PR_CITY = "city";
	public static final String PR_ERRORNUMBER = "errorNumber";

	/** 建表语句 */
	private static final String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CAMPUSYER
			+ "("
			+ COLUMN_CAMPUSER_NAME
			+ " text,"
			+ COLUMN_CAMPUSER_PWD
			+ " text,"
			+ COLUMN_CAMPUSER_PHONE
			+ " text,"
			+ COLUMN_CAMPUSER_MAIL
			+ " text,"
			+ COLUMN_CAMPUSER_UID
			+ " text,"
			+ COLUMN_CAMPUSER_LEVEL
			+ " integer,"
			+ COLUMN_CAMPUSER_TOKEN
			+ " text,"
			+ COLUMN_CAMPUSER_REGISTED + " integer" + ");";

	/** 该用户的信息 */
	public static Campuser campuser;

	/**
	 * Starts null and is not final, so it must be assigned before any code builds a query from it.
	 */
	public static Uri CONTENT_URI_CAMPUSER = null;

	/** 建立内容解析器的参数 */
	public static final String[] PROJECTION = { COLUMN_CAMPUSER_NAME,
			COLUMN_CAMPUSER_PWD, COLUMN_CAMPUSER_PHONE, COLUMN_CAMPUSER_MAIL,
			COLUMN_CAMPUSER_UID, COLUMN_CAMPUSER_LEVEL, COLUMN_CAMPUSER_TOKEN,
			COLUMN_CAMPUSER_REGISTED };

	/** 该用户用户名 */
	private String mCampuserName;
	/** 该用户用户密码 */
	private String mCampuserPwd;
	/** 该用户用户电话 */
	private String mCampuserPhone;
	/** 该用户用户邮箱 */
	private String mCampuserMail;
	/** 该用户返回的结果 */
	private String mCampuserRet;
	/** 该用户用户是否注册 */
	private boolean mRegisted;
	/** 该用户的UID */
	private String mCampuserUserId;
	// 积分
	private String mCampuserCredit;
	// 经验值
	private String mEmpiricalValue;
	// 校园号
	private String mCampuserAccount;
	// 票据
	private String mCampuserTicket;
	// 用户登录的次数
	private String mLoginTimes;

	// 实名制认证状态
	private String mrealNameAuthStatus;

	private String mCity;

	/**
	 * Being an int, it reads 0 until setErrorNumber is called.
	 */
	private int errorNumber;

	public int getErrorNumber() {
		return errorNumber;
	}

	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public String getMrealNameAuthStatus() {

		return mrealNameAuthStatus;
	}

	public void setMrealNameAuthStatus(String mrealNameAuthStatus) {

		this.mrealNameAuthStatus = mrealNameAuthStatus;
	}

	/** 用户等级 */
	private int mCampuserLevel;
	/** 该用户用户token */
	private String mCampuserToken;
	/**
	 * Not final, so an assignment anywhere changes the value that every reader sees.
	 */
	public static String CAMPUSER_LOGOUT = "logout";
	/** 该用户用户类型 */
	private String mCampuserUserType;
	// 保存密码
	private String password;
	// 学校简称
	private String user_school_shortName;

	/**
	 * Free text with no default here; CampuserUserInfoManager applies its own default short name
	 * to CampusUserInfo, not to this class.
	 */
	public String getUser_school_shortName() {
		return user_school_shortName;
	}

	public void setUser_school_shortName(String user_school_shortName) {
		this.user_school_shortName = user_school_shortName;
	}

	/**
	 * This password field is separate from mCampuserPwd, which sits behind getWictyerPwd and
	 * setWictyerPwd; setting one leaves the other unchanged.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getmCampuserUserType() {
		return mCampuserUserType;
	}

	public void setmCampuserUserType(String mCampuserUserType) {
		this.mCampuserUserType = mCampuserUserType;
	}

	public String getCampuserPhone() {
		return mCampuserPhone;
	}

	public void setCampuserPhone(String campuserPhone) {
		this.mCampuserPhone = campuserPhone;
	}

	public String getCampuserMail() {
		return mCampuserMail;
	}

	public void setCampuserMail(String campuserMail) {
		this.mCampuserMail = campuserMail;
	}

	public String getCampuserRet() {
		return mCampuserRet;
	}

	public void setCampuserRet(String campuserRet) {
		this.mCampuserRet = campuserRet;
	}

	public String getCampuserToken() {
		return mCampuserToken;
	}

	public void setCampuserToken(String campuserToken) {
		this.mCampuserToken = campuserToken;
	}

	public int getCampuserLevel() {
		return mCampuserLevel;
	}

	public void setCampuserLevel(int mCampuserLevel) {
		this.mCampuserLevel = mCampuserLevel;
	}

	public String getCampuserName() {
		return mCampuserName;
	}

	public void setCampuserName(String mWictyerName) {
		this.mCampuserName = mWictyerName;
	}

	public String getWictyerPwd() {
		return mCampuserPwd;
	}

	public void setWictyerPwd(String mWictyerPwd) {
		this.mCampuserPwd = mWictyerPwd;
	}

	/**
	 * False until setRegisted(true) is called.
	 */
	public boolean isRegisted() {
		return mRegisted;
	}

	public void setRegisted(boolean mRegisted) {
		this.mRegisted = mRegisted;
	}

	public void setCampuserUserId(String mCampuserUserId) {
		this.mCampuserUserId = mCampuserUserId;
	}

	public String getCampuserUserId() {
		return mCampuserUserId;
	}

	public String getmCampuserAccount() {
		return mCampuserAccount;
	}

	public void setmCampuserAccount(String mCampuserAccount) {
		this.mCampuserAccount = mCampuserAccount;
	}

	/**
	 * 创建该用户所用表格
	 * 
	 * @param db
	 *            数据库
	 */
	public static void creaeTable(SQLiteDatabase db) {
		// A null database is rejected before any SQL runs. Because of IF NOT EXISTS, repeated
		// calls on the same database leave an existing table untouched.
		if (db == null) {
			throw new IllegalArgumentException("db must not be null");
		}
		db.execSQL(CREATE_STATEMENT);
	}

	public String getmCampuserCredit() {
		return mCampuserCredit;
	}

	public void setmCampuserCredit(String mCampuserCredit) {
		this.mCampuserCredit = mCampuserCredit;
	}

	public String getmEmpiricalValue() {
		return mEmpiricalValue;
	}

	public void setmEmpiricalValue(String mEmpiricalValue) {
		this.mEmpiricalValue = mEmpiricalValue;
	}

	public String getmCampuserTicket() {
		return mCampuserTicket;
	}

	public void setmCampuserTicket(String mCampuserTicket) {
		this.mCampuserTicket = mCampuserTicket;
	}

	public String getmLoginTimes() {
		return mLoginTimes;
	}

	public void setmLoginTimes(String mLoginTimes) {
		this.mLoginTimes = mLoginTimes;
	}

}
