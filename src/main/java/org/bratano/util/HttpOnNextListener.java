package org.bratano.util;

/**
 * Only onNext is required; onCancel and onError default to doing nothing.
 */
public abstract class HttpOnNextListener<T>{

	/***
	* 成功后的回调方法
	* @param data
	*/
	public abstract void onNext(T data);

	/***
	* 取消后的回调方法
	*/
	public void onCancel() {
	}

	/***
	* 失败后的回调方法
	* @param e
	*/
	public void onError(Throwable e) {
	}
}
