package com.mivilia.ihome.infrastructure;

import java.io.Serializable;

/**
 * The backend's reply envelope: success 0 means the call was done, any other value that it was
 * refused, with the reason in message. tag carries extra rows that some calls send beside data.
 */
public class MessageTo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int success;
	private String message;
	private T data;
	private Object tag;

	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public Object getTag() {
		return tag;
	}
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
