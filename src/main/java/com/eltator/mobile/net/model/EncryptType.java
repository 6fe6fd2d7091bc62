/*
 * Two password forms a caller can choose; the tests use only PLAIN.
 */
package com.eltator.mobile.net.model;

/**
 * 密码加密类型
 */
public enum EncryptType {
	PLAIN, MD5
}
