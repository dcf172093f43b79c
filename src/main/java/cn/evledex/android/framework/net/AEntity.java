/*
 * Base for network request entities. It keeps the listener given at construction and a URL that
 * subclasses fill in. It declares hooks for headers, outgoing data and decoding the response.
 */
package cn.evledex.android.framework.net;

/**
 * 网络请求实体
 */
public abstract class AEntity {

	protected String url;

	private IReceiverListener receiverListener;

	public AEntity(IReceiverListener receiverListener) {
		this.receiverListener = receiverListener;
		init();
	}

	/**
	 * 设置请求地址，在构造时调用
	 */
	protected abstract void init();

	protected abstract void initHttpHeader();

	public abstract String getSendData();

	public abstract void decodeReceiveData();

	public abstract void decodeReceiveData(String data);

	public IReceiverListener getReceiverListener() {
		return receiverListener;
	}
}
