// Stands in for dsbridge's CompletionHandler: answers the page's callback of an asynchronous bridge call.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
