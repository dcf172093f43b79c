/*
 * Single shared instance that reads the platform's default proxy host and port through
 * android.net.Proxy and wraps them in a new NetProxyInfo on each call. A factory can be stored
 * with setNetProxyInfoFactory.
 */
package cn.evledex.android.framework.net.proxy;

import android.net.Proxy;

/**
 * 代理信息代理<br/>
 * 从系统默认代理设置读取代理信息
 */
public class NetProxyInfoProxy {
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static final NetProxyInfoProxy instance = new NetProxyInfoProxy();
	
	private ANetProxyInfoFactory factory;
	
	private NetProxyInfoProxy() {}
	
	public static final NetProxyInfoProxy getInstance() {
		return instance;
	}
	
	public final void setNetProxyInfoFactory(ANetProxyInfoFactory factory) {
		this.factory = factory;
	}
	
	public final NetProxyInfo getNetProxyInfo() {
		String proxyAddress = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // A null host or a port of -1 means no default proxy is set, so null is returned.
        if(proxyAddress != null && port != -1) {
        	NetProxyInfo netProxyInfo = new NetProxyInfo();
            netProxyInfo.port = port;
            netProxyInfo.host = proxyAddress;
            return netProxyInfo;
        }
		return null;
	}
}
