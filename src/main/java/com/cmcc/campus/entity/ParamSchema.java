/*
 * Carries no fields; the fixed serialVersionUID keeps saved copies readable while the class stays
 * compatible.
 */
package com.cmcc.campus.entity;

import java.io.Serializable;

/**
 * Serialized with its parent schema; no member of it is read.
 */
public class ParamSchema implements Serializable {
	private static final long serialVersionUID = 1L;
}
