// Stand-in for the wendu.dsbridge JavaScript bridge library, which no registry serves: the handler
// an asynchronous bridge method gets as its second parameter. See DWebView for how the values
// reach the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /**
     * Sends the final value to the page; the call is finished after it.
     */
    void complete(T value);

    /**
     * Finishes the call with a null value.
     */
    void complete();

    /**
     * Sends an intermediate value to the page; the call stays open.
     */
    void setProgressData(T value);
}
