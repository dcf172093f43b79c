/*
 * Callback interface that hands an AEntity result to its implementer.
 */
package cn.evledex.android.framework.net;

public interface IReceiverListener {
    public void onReceive(AEntity result);
}
