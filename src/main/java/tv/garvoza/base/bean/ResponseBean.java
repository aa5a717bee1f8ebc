/*
 * Generic reply wrapper whose payload type T is chosen per call; fields are readable only through
 * getters.
 */
package tv.garvoza.base.bean;

/**
 * 接口返回数据：result为1表示成功
 */
public class ResponseBean<T> {

	private int result;
	private String msg;
	private T data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public boolean isSuccess() {
		return result == 1;
	}
}
