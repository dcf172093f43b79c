/*
 * One album photo: the server ID used in avatar and delete requests, plus the image URL.
 */
package com.solvitor.bean;

/**
 * 相册中的一张照片
 */
public class PhotoInfoBean {
	public int PhotoId;
	public String PhotoUrl;
}
