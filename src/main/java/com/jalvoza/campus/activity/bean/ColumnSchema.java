/*
 * Serializable description of a column entry: code, name, version, area code, logos, parent code,
 * rank, visibility and status strings, jump and icon URLs, timestamps and tags, plus a list of
 * child entries of the same type. Most fields are private, with accessor pairs that store and
 * return values unchanged. templatehigh and channelhmtl5url are public and have no accessors.
 * Nesting goes through schemas, so entries can form a tree when children carry their own lists.
 */
package com.jalvoza.campus.activity.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnSchema implements Serializable
{
    
    /**
     * Explicit so Java serialization uses this value instead of one derived from the class shape.
     */
    private static final long serialVersionUID = -8645559424867689022L;
    
    /**
     * Static key strings shared by all instances; nothing in this class reads them.
     */
    public static String PRO_CHANNELID = "channelid";
    
    public static String PRO_CHANNELNAME = "channelname";
    
    public static String PRO_CHANNELICON = "channelicon";
    
    public static String PRO_REMARK = "remark";
    
    public static String PRO_BUSINESSES = "businesses";
    
    public static String PRO_HOTSTATUS = "hotstatus";
    
    private String columncode;
    
    private int state;
    
    
    private String columname;
    
    private String version;
    
    private String areacode;
    
    private String biglogo;
    
    private String smallogo;
    
    private String parentcode;
    
    /**
     * rank, like state, type and askLogin, is a primitive int that reads 0 when never set, so a
     * zero cannot be told apart from a missing value.
     */
    private int rank;
    
    private String ishide;
    
    private String hotstatus;
    
    private String name;
    
    private String stutas;
    
    private String title_visible;
    
    private int askLogin;
    
    /**
     * Public with no accessors, so callers read and write it directly; it defaults to 0.
     */
    public int templatehigh;
    
    private int type;
    
    private String jumpUrl;
    
    private String iconUrl;

    /**
     * Also public with no accessors, and null until assigned.
     */
    public String channelhmtl5url;
   
    /**
     * Starts as an empty string rather than null, unlike the other String fields, and no accessor
     * reaches it.
     */
    private String mBaseTypeName = "";

    private String expiretime;
    
    private String description;
    
    private String userscope;
    
    private String accessright;
    
    private String ownerid;
    
    private String createtime;
    
    private String lastmodtime;
    
    private String tags;

    /**
     * Null until setSchemas runs; the setter stores the given list reference itself, so later
     * changes to that list show through getSchemas.
     */
    private List<ColumnSchema> schemas;

    public int getAskLogin() {
        return askLogin;
    }

    public void setAskLogin(int askLogin) {
        this.askLogin = askLogin;
    }

    public String getTitle_visible() {
        return title_visible;
    }

    public void setTitle_visible(String title_visible) {
        this.title_visible = title_visible;
    }

    public String getStutas() {
        return stutas;
    }

    public void setStutas(String stutas) {
        this.stutas = stutas;
    }

   
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHotstatus() {
        return hotstatus;
    }

    public void setHotstatus(String hotstatus) {
        this.hotstatus = hotstatus;
    }

    /**
     * Returns the stored reference as is, so edits made through it change this entry's children.
     */
    public List<ColumnSchema> getSchemas() {
        return schemas;
    }

    public void setSchemas(List<ColumnSchema> schemas) {
        this.schemas = schemas;
    }

    public String getColumncode()
    {
        return columncode;
    }

    public void setColumncode(String columncode)
    {
        this.columncode = columncode;
    }

   
    public String getColumname()
    {
        return columname;
    }

    public void setColumname(String columname)
    {
        this.columname = columname;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getAreacode()
    {
        return areacode;
    }

    public void setAreacode(String areacode)
    {
        this.areacode = areacode;
    }

    public String getBiglogo()
    {
        return biglogo;
    }

    public void setBiglogo(String biglogo)
    {
        this.biglogo = biglogo;
    }

    public String getSmallogo()
    {
        return smallogo;
    }

    public void setSmallogo(String smallogo)
    {
        this.smallogo = smallogo;
    }

    

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public String getIshide()
    {
        return ishide;
    }

    public void setIshide(String ishide)
    {
        this.ishide = ishide;
    }

    public String getParentcode()
    {
        return parentcode;
    }

    public void setParentcode(String parentcode)
    {
        this.parentcode = parentcode;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getExpiretime()
    {
        return expiretime;
    }

    public void setExpiretime(String expiretime)
    {
        this.expiretime = expiretime;
    }

   

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUserscope()
    {
        return userscope;
    }

    public void setUserscope(String userscope)
    {
        this.userscope = userscope;
    }

    public String getAccessright()
    {
        return accessright;
    }

    public void setAccessright(String accessright)
    {
        this.accessright = accessright;
    }

    public String getOwnerid()
    {
        return ownerid;
    }

    public void setOwnerid(String ownerid)
    {
        this.ownerid = ownerid;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public String getLastmodtime()
    {
        return lastmodtime;
    }

    public void setLastmodtime(String lastmodtime)
    {
        this.lastmodtime = lastmodtime;
    }

    public String getTags()
    {
        return tags;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
    }

    /**
     * Static accessor for the fixed serial version constant; it needs no instance.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    
    
}
