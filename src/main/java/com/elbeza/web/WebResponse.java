package com.elbeza.web;

/**
 * Outcome of a request: the data, a result code (0 for success, -1 while unset), and the HTTP
 * status code and message.
 */
public class WebResponse<T> {

	private T data;
	/**
	 * Starts at -1, so a response nobody set a result on reads as failed.
	 */
	private int result = -1;
	private int statusCode;
	private String message;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccessful() {
		// Only result 0 counts; the HTTP status code plays no part.
		return result == 0;
	}
}
