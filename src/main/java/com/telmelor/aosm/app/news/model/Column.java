/*
 * Serializable column record holding a numeric id, a name, a list position, a status and a remark.
 * The fields are boxed Integers, but getColumnId and getPosition return int, so they throw
 * NullPointerException while the field is null, as it is after the no-argument constructor.
 * toString returns the name alone.
 */
package com.telmelor.aosm.app.news.model;

import java.io.Serializable;

public class Column implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects readable across compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -6465237897027410019L;

	public Integer columnId;

	public String columnName;

	public Integer position;

	public Integer status;

	public String remark;

	public Column() {

	}

	public Column(int columnId, String columnName, int position, int status,
			String remark) {
		this.columnId = columnId;
		this.columnName = columnName;
		this.position = position;
		this.status = status;
		this.remark = remark;
	}

	public int getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getPosition() {
		return position;
	}

	public Integer getStatus() {
		return status;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	@Override
	public String toString() {
		return columnName;
	}
}
