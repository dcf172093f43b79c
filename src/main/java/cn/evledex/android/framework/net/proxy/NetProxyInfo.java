/*
 * Plain holder for a proxy host name and its port number.
 */
package cn.evledex.android.framework.net.proxy;

public class NetProxyInfo {
    public String host;
    public int port;
}
