/* Stand-in for LubanPlus (cn.xdf.lubanplus, not served by any registry): progress of a launch(),
 * reported on the main thread. */
package cn.xdf.lubanplus.listener;

import java.util.HashMap;

public interface ICompressListener {
    void onReady();

    void onStart(String srcAbsolutePath);

    void onEnd(String srcAbsolutePath, String targetAbsolutePath);

    void onError(String srcAbsolutePath, Exception e);

    /** Source path to target path of every file that ended without error. */
    void onFinish(HashMap<String, String> results);
}
