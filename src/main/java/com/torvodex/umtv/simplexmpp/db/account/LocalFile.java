/*
 * Holds one file record in memory: identifiers, the name and size, a time kept as a String, a
 * handler type, two location strings, the window number, an id linking it to a chat conversation,
 * and a detail field whose meaning depends on direction. It is Serializable, and unlike HelperMsg
 * it does not override equals or hashCode, so two instances are equal only when they are the same
 * object.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import java.io.Serializable;

public class LocalFile implements Serializable {

	/**
	 * Changing this value makes previously serialized LocalFile objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1461372157508869033L;
	/**
	 * A Long rather than a long, so a record without an id holds null instead of 0.
	 */
	private Long id;
	/**
	 * 文件id
	 */
	private String fileId;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 文件大小
	 */
	private Long fileSize;
	/**
	 * 文件时间
	 */
	private String time;
	/**
	 * 处理类型
	 */
	private int handlerType;
	/**
	 * 本地地址
	 */
	private String loaclPath;
	/**
	 * 网络地址
	 */
	private String urlPatch;
	/**
	 * 现在窗口号
	 */
	private int srcType;
	/**
	 * 服务器返回的聊天对象,备注（和聊天会话表id关联）
	 */
	private String relationId;
	/**
	 * 下载过来的消息存储发送者说信息，上传存储为群id
	 */
	private String fromOrToDetail;
	/**
	 * Arguments follow field declaration order. Several neighbouring ones are Strings (fileId and
	 * fileName, loaclPath and urlPatch), so swapped arguments compile without complaint.
	 */
	public LocalFile(Long id, String fileId, String fileName, Long fileSize,
			String time, int handlerType, String loaclPath, String urlPatch,
			int srcType, String relationId, String fromOrToDetail) {
		this.id = id;
		this.fileId = fileId;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.time = time;
		this.handlerType = handlerType;
		this.loaclPath = loaclPath;
		this.urlPatch = urlPatch;
		this.srcType = srcType;
		this.relationId = relationId;
		this.fromOrToDetail = fromOrToDetail;
	}
	public LocalFile() {
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getFileId() {
		return this.fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return this.fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Long getFileSize() {
		return this.fileSize;
	}
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	public String getTime() {
		return this.time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getHandlerType() {
		return this.handlerType;
	}
	public void setHandlerType(int handlerType) {
		this.handlerType = handlerType;
	}
	public String getLoaclPath() {
		return this.loaclPath;
	}
	public void setLoaclPath(String loaclPath) {
		this.loaclPath = loaclPath;
	}
	public String getUrlPatch() {
		return this.urlPatch;
	}
	public void setUrlPatch(String urlPatch) {
		this.urlPatch = urlPatch;
	}
	public int getSrcType() {
		return this.srcType;
	}
	public void setSrcType(int srcType) {
		this.srcType = srcType;
	}
	public String getRelationId() {
		return this.relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public String getFromOrToDetail() {
		return this.fromOrToDetail;
	}
	public void setFromOrToDetail(String fromOrToDetail) {
		this.fromOrToDetail = fromOrToDetail;
	}

}
