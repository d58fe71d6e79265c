/*
 * Serializable data object for one content column. It adds column fields (code, name, logos, rank,
 * parent code, state, times, access fields, tags) to the ResourceSchema base. Child columns go in
 * schemas and attached resources in mResrouceSchema. It implements BaseType and IColumnAdvert, so
 * the same object can be passed wherever either interface is expected. The IColumnAdvert methods
 * map the display text to columname, the image to biglogo and the type to a fixed 0, and they
 * return the column itself as the carried object. The public static PRO_ strings are property key
 * names, not values.
 */
package com.cmcc.campus.entity;

import java.io.Serializable;
import java.util.List;

public class ColumnSchema extends ResourceSchema implements Serializable, BaseType,IColumnAdvert {

	private static final long serialVersionUID = -8645559424867689022L;
	private String hotstatus;// 热度
	private String columncode;// 代码
	private String columname; // 名字
	private List<ResourceSchema> mResrouceSchema;
	private String version; //
	private String areacode;
	private String biglogo; // 大图标
	private String smallogo; // 小图标
	private int rank; // 排序
	private String ishide; // 客户端是否隐藏栏目
	private String parentcode; // 父栏目code
	private int state; // 状态
	private String expiretime; // 失效时间
	private String description; // 描述
	private String userscope; //
	private String accessright; //
	private String ownerid; // 上传人名称
	private String createtime; // 创建时间
	private String lastmodtime;
	private String tags;
	/**
	 * Starts as "", so getBasetypeName returns a non-null value unless setBasetypeName(null) was
	 * called.
	 */
	private String mBaseTypeName = "";
	/**
	 * Public field with no accessor; code reads and assigns it directly.
	 */
	public String channelhmtl5url;
	
	
	// 资源 -大图标
	public static String PRO_CHANNELICON = "channelicon";
	// 资源 -id
	public static String PRO_CHANNELID = "channelid";
	// 资源 -name
	public static String PRO_CHANNELNAME = "channelname";
	// 资源 -description
	public static String PRO_REMARK = "remark";
	// 资源 -tags
	public static String PRO_BUSINESSES = "businesses";
	
	//热度
	public static String PRO_HOTSTATUS = "hotstatus";
	
	/**
	 * Returns the stored child list itself, so a caller that changes it changes this column's
	 * children.
	 */
	public List<ColumnSchema> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<ColumnSchema> schemas) {
		this.schemas = schemas;
	}

	private List<ColumnSchema> schemas;// 栏目数组

	public String getHotstatus() {
		return hotstatus;
	}

	public void setHotstatus(String hotstatus) {
		this.hotstatus = hotstatus;
	}

	/**
	 * Returns the stored resource list itself, not a copy.
	 */
	public List<ResourceSchema> getResrouceSchema() {
		return mResrouceSchema;
	}

	public void setResrouceSchema(List<ResourceSchema> mResrouceSchema) {
		this.mResrouceSchema = mResrouceSchema;
	}

	/**
	 * 子栏目显示模式
	 */
	public int templatehigh;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getColumname() {
		return columname;
	}

	public void setColumname(String columname) {
		this.columname = columname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getBiglogo() {
		return biglogo;
	}

	public void setBiglogo(String biglogo) {
		this.biglogo = biglogo;
	}

	public String getSmallogo() {
		return smallogo;
	}

	public void setSmallogo(String smallogo) {
		this.smallogo = smallogo;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getIshide() {
		return ishide;
	}

	public void setIshide(String ishide) {
		this.ishide = ishide;
	}

	public String getParentcode() {
		return parentcode;
	}

	public void setParentcode(String parentcode) {
		this.parentcode = parentcode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLastmodtime() {
		return lastmodtime;
	}

	public void setLastmodtime(String lastmodtime) {
		this.lastmodtime = lastmodtime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Static accessor returning the serialVersionUID declared in this class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Implements BaseType. The value is kept in mBaseTypeName and is independent of columname.
	 */
	public void setBasetypeName(String basetype) {
		mBaseTypeName = basetype;
	}

	public String getBasetypeName() {
		return mBaseTypeName;
	}

	
	/**
	 * The display text is the column name, so an unset columname yields null here.
	 */
	@Override
	public String getTextName() {
		return columname;
	}

	/**
	 * Uses biglogo, not smallogo, as the display image.
	 */
	@Override
	public String getImageUrl() {
		return biglogo;
	}

	/**
	 * Fixed value 0 for every column instance.
	 */
	@Override
	public int getType() {
		return 0;
	}


	/**
	 * Returns this object, so a caller holding an IColumnAdvert can cast it back to ColumnSchema.
	 */
	@Override
	public Object getObject() {
		return this;
	}
}
