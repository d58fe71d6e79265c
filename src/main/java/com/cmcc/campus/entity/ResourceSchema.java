/*
 * Carries one business or resource entry as a serializable bean: each private field has a getter
 * and setter that store and return the value as given, with no checks or copying. The fields form
 * two sets. Entry fields cover ids, name, launch package, class and action, icons, URLs, app key,
 * code, city and category. Resource fields cover directory, area, type, grade, portal and product
 * lists, extension info, validity, scopes and provider. One base type name field is reached
 * through two accessor pairs, one of them from BaseType. Public JSON_ constants hold key strings
 * such as businessid and clientdownurl.
 */
package com.cmcc.campus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes both lists, their elements and the ExtendinfoSchema object
 * when they are non-null, so each must be serializable or writeObject throws
 * NotSerializableException.
 */
public class ResourceSchema implements Serializable,BaseType{

	/**
	 * Keep this id unchanged while the serialized form stays compatible; changing it makes
	 * previously serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -2345559424867344523L;

	/**
	 * Starts as an empty string rather than null; getmBaseTypeName/setmBaseTypeName and the
	 * BaseType methods getBasetypeName/setBasetypeName all use this one field, so each pair sees
	 * the other's writes.
	 */
	private String mBaseTypeName = "";
	
	/**
	 * 渠道推荐标志
	 */
	private String recommendTopFlag;
	
	/**
	 * 业务ID
	 */
	private String mBusinessId;
	
	/**
	 * 业务名称
	 */
	private String mName;
	
	/**
	 * 业务入口包路径
	 */
	private String mPackageName;
	
	
	/**
	 * 业务入口类名
	 */
	private String mClassName;

	/**
	 * 业务入口Action
	 */
	private String mAction;

	/**
	 * One of two icon fields; mIcon and clienticon are stored independently, so readers must use
	 * the one that was filled.
	 */
	private String mIcon;
	/**
	 * 业务URL地址
	 */
	private String visiturl;
	
	/**
	 * 业务icon
	 */
	private String clienticon;
	
	public String getClienticon() {
		return clienticon;
	}

	public void setClienticon(String clienticon) {
		this.clienticon = clienticon;
	}
	
	/**
	 * 业务APPKEY
	 */
	private String mAppKey;
	
	/**
	 * 业务编码
	 */
	private String mBusinessCode;
	
	/**
	 * Unlike the other JSON_ keys this one is not final, so an assignment anywhere changes the key
	 * for every user of the class at once.
	 */
	public static String JSON_APPKEY = "appkey";
	
	public static final String JSON_BUSINESSCODE = "businesscode";
	
	/**
	 * 业务下载地址
	 */
	private String mDownloadUrl;
	
	/**
	 * The constant name says URL but the key string is clientdownurl; match on the string when
	 * reading data.
	 */
	public static final String JSON_BUSINESSURL = "clientdownurl";
	
	/**
	 * 城市编码
	 */
	private String mCityCode;

	private String mCategoryId;

	/**
	 * Defaults to -1 rather than 0, so a value never set can be told apart from an explicit 0.
	 */
	private int type = -1;

	/**
	 * False until setIschannel(true) is called; the getter is named isIschannel because bean
	 * naming puts "is" before the whole field name.
	 */
	private boolean ischannel = false;

	/**
	 * No setup beyond field initializers. Fields declared with an empty string start empty, type
	 * starts at -1 and the other ints at 0, and the remaining references, including both lists and
	 * extendinfo, start null.
	 */
	public ResourceSchema() {
		super();
	}

	public String getmBusinessCode() {
		return mBusinessCode;
	}

	public void setmBusinessCode(String mBusinessCode) {
		this.mBusinessCode = mBusinessCode;
	}

	public String getVisiturl() {
		return visiturl;
	}

	public void setVisiturl(String visiturl) {
		this.visiturl = visiturl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIschannel() {
		return ischannel;
	}

	public void setIschannel(boolean ischannel) {
		this.ischannel = ischannel;
	}

	public String getmBaseTypeName() {
		return mBaseTypeName;
	}

	public void setmBaseTypeName(String mBaseTypeName) {
		this.mBaseTypeName = mBaseTypeName;
	}

	public String getmBusinessId() {
		return mBusinessId;
	}

	public void setmBusinessId(String mBusinessId) {
		this.mBusinessId = mBusinessId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	public void setmPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public String getmClassName() {
		return mClassName;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public String getmAction() {
		return mAction;
	}

	public void setmAction(String mAction) {
		this.mAction = mAction;
	}

	public String getmIcon() {
		return mIcon;
	}

	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getmCityCode() {
		return mCityCode;
	}

	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	public String getmDownloadUrl() {
		return mDownloadUrl;
	}

	public void setmDownloadUrl(String mDownloadUrl) {
		this.mDownloadUrl = mDownloadUrl;
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	/**
	 * 资源名称
	 */
	private String resname = "";

	/**
	 * 资源目录编码
	 */
	private String dircode = "";

	/**
	 * 区域编码
	 */
	private String areacode = "";

	/**
	 * 资源类型
	 */
	private String restype = "";

	/**
	 * 资源推荐层级
	 */
	private int grade;

	/**
	 * Null until setPortallist is called; the getter returns the stored list itself, so changes
	 * made through it show up in this object.
	 */
	private List<PortalSchema> portallist;

	private String portsubenable = "";

	/**
	 * 标签
	 */
	private String tags = "";

	/**
	 * 优先级
	 */
	private int pri;

	/**
	 * 资源扩展信息
	 */
	private ExtendinfoSchema extendinfo;

	/**
	 * 有效期
	 */
	private String validdate = "";

	/**
	 * 用户权限
	 */
	private String userscope = "";

	/**
	 * 访问权限
	 */
	private String accessright = "";

	/**
	 * CP描述信息
	 */
	private String description = "";

	/**
	 * 安全等级
	 */
	private int securitylev;

	/**
	 * CP提供者id
	 */
	private String providerid;

	/**
	 * CP提供者名称
	 */
	private String providername = "";

	/**
	 * Defaults to 0, unlike type which defaults to -1, so an unset subtype reads the same as an
	 * explicit 0.
	 */
	private int subtype;

	/**
	 * Null until set; like portallist, the list reference is shared with whoever passed it in.
	 */
	private List<ProductSchema> productlist;

	/**
	 * This and the following string fields start empty, so their getters return "" rather than
	 * null before any set.
	 */
	private String appid = "";

	private String appurl = "";

	private String mcserviceid = "";

	private String bpserviceid = "";

	private String resourcebound = "";

	private String subscribemsg = "";

	private String commentenable = "";

	private String loginreq = "";

	/**
	 * Writes the same field as setmBaseTypeName; a null argument is stored as is, replacing the
	 * empty default.
	 */
	@Override
	public void setBasetypeName(String basetype) {
		mBaseTypeName = basetype;

	}

	@Override
	public String getBasetypeName() {
		return mBaseTypeName;
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getDircode() {
		return dircode;
	}

	public void setDircode(String dircode) {
		this.dircode = dircode;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public List<PortalSchema> getPortallist() {
		return portallist;
	}

	public void setPortallist(List<PortalSchema> portallist) {
		this.portallist = portallist;
	}

	public String getPortsubenable() {
		return portsubenable;
	}

	public void setPortsubenable(String portsubenable) {
		this.portsubenable = portsubenable;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getPri() {
		return pri;
	}

	public void setPri(int pri) {
		this.pri = pri;
	}

	/**
	 * Null until setExtendinfo is called, so callers must check before reading its contents.
	 */
	public ExtendinfoSchema getExtendinfo() {
		return extendinfo;
	}

	public void setExtendinfo(ExtendinfoSchema extendinfo) {
		this.extendinfo = extendinfo;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	public String getUserscope() {
		return userscope;
	}

	public void setUserscope(String userscope) {
		this.userscope = userscope;
	}

	public String getAccessright() {
		return accessright;
	}

	public void setAccessright(String accessright) {
		this.accessright = accessright;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSecuritylev() {
		return securitylev;
	}

	public void setSecuritylev(int securitylev) {
		this.securitylev = securitylev;
	}

	/**
	 * No initializer, so this returns null before any set, while getProvidername returns "".
	 */
	public String getProviderid() {
		return providerid;
	}

	public void setProviderid(String providerid) {
		this.providerid = providerid;
	}

	public String getProvidername() {
		return providername;
	}

	public void setProvidername(String providername) {
		this.providername = providername;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public List<ProductSchema> getProductlist() {
		return productlist;
	}

	public void setProductlist(List<ProductSchema> productlist) {
		this.productlist = productlist;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getMcserviceid() {
		return mcserviceid;
	}

	public void setMcserviceid(String mcserviceid) {
		this.mcserviceid = mcserviceid;
	}

	public String getBpserviceid() {
		return bpserviceid;
	}

	public void setBpserviceid(String bpserviceid) {
		this.bpserviceid = bpserviceid;
	}

	public String getResourcebound() {
		return resourcebound;
	}

	public void setResourcebound(String resourcebound) {
		this.resourcebound = resourcebound;
	}

	public String getSubscribemsg() {
		return subscribemsg;
	}

	public void setSubscribemsg(String subscribemsg) {
		this.subscribemsg = subscribemsg;
	}

	public String getCommentenable() {
		return commentenable;
	}

	public void setCommentenable(String commentenable) {
		this.commentenable = commentenable;
	}

	public String getLoginreq() {
		return loginreq;
	}

	public void setLoginreq(String loginreq) {
		this.loginreq = loginreq;
	}

	public static final String JSON_BUSINESSID = "businessid";   
	public static final String JSON_BUSINESSNAME = "businessname";   
	public static final String JSON_BUSINESSICON = "businessicon";   
	public static final String JSON_CLIENTINVOKE = "clientinvoke";

	/**
	 * Returns null until set, as recommendTopFlag has no initializer.
	 */
	public String getRecommendTopFlag() {
		return recommendTopFlag;
	}

	public void setRecommendTopFlag(String recommendTopFlag) {
		this.recommendTopFlag = recommendTopFlag;
	}
 
}
