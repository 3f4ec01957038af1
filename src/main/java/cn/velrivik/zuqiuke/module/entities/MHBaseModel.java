/*
 * Serializable base type with a fixed serialVersionUID and no fields.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

public class MHBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public MHBaseModel() {
		super();
	}
}
