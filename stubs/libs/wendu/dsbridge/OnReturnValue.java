// Stands in for dsbridge's OnReturnValue: the answer of a page handler called by callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
