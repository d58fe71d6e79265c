/*
 * Contract for objects that carry a settable base type name.
 */
package com.cmcc.campus.entity;

public interface BaseType {
	public String getBasetypeName() ;
	public void setBasetypeName(String name);
}
