// Stands in for top.zibin:Luban's OnCompressListener: the compression's start, result and failure.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
