/*
 * Base for message bodies that carry a file, holding its name, local path, remote URL and secret,
 * all null until set; the fields are package-private, so code in this package can also reach them
 * directly.
 */
package com.prisaria.jyxteacher.bean;

public abstract class FileMessageBody extends MessageBody{
	String	fileName = null;
	String	localUrl = null;
	String	remoteUrl = null;
	String	secret = null;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	public String getRemoteUrl() {
		return remoteUrl;
	}
	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getSecret() {
		return secret;
	}
}
