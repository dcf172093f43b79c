/*
 * Abstract source of proxy settings; a subclass supplies a NetProxyInfo from getNetProxyInfo.
 */
package cn.evledex.android.framework.net.proxy;

public abstract class ANetProxyInfoFactory {
	public abstract NetProxyInfo getNetProxyInfo();
}
