// Stand-in for the wendu.dsbridge JavaScript bridge library, which no registry serves: receives
// the page's answer to DWebView.callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    /**
     * Called on the main thread with the page's answer as an org.json value.
     */
    void onValue(T retValue);
}
