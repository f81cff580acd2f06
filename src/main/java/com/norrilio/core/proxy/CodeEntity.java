/*
 * The result sent back to a client: a code, a message and a data payload, each set once by the
 * constructor.
 */
package com.norrilio.core.proxy;

/**
 * 返回给客户端的结果，经 Gson 输出为 {"code":1,"message":"...","data":...}
 */
public class CodeEntity<T> {

	private int code;

	private String message;

	private T data;

	public CodeEntity(T data, int code, String message) {
		this.data = data;
		this.code = code;
		this.message = message;
	}
}
