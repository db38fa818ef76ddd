// Stand-in for DSBridge's wendu.dsbridge.OnReturnValue (the library is not served).
package wendu.dsbridge;

/** Receives what a page's handler returned to {@link DWebView#callHandler}. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
