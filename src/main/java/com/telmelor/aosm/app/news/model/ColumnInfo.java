/*
 * Holds one column parsed from the server's JSON: id, name and type as strings, plus an extra
 * value that parseFollowedColumns and parseUnfollowedColumns do not set.
 */
package com.telmelor.aosm.app.news.model;

public class ColumnInfo {

	private String id;
	private String name;
	private String type;
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Example: name Tech and id 3 give "Tech,3".
		return name + "," + id;
	}
}
