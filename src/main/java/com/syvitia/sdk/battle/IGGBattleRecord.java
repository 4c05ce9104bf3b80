/*
 * Wraps a local battle-record file and keeps its file name, which uploads send with a "br_"
 * prefix, so "a.gz" becomes "br_a.gz".
 */
package com.syvitia.sdk.battle;

import java.io.File;

public class IGGBattleRecord {

	/**
	 * 原文件名
	 */
	private String baseName;

	/**
	 * 本地文件
	 */
	private File localFile;

	public IGGBattleRecord(File file) {
		super();
		this.baseName=file.getName();
		this.localFile=file;
	}
	
	/**
	 * br_前缀加原文件名
	 */
	public String uniqueName(){
		return "br_"+baseName;
	}
	
	/**
	 * 获得原文件名
	 */
	public String getBaseName(){
		return this.baseName;
	}

	public File getLocalFile() {
		return localFile;
	}

}
