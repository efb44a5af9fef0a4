/* Stand-in for LubanPlus (cn.xdf.lubanplus, not served by any registry): true leaves the file out
 * of the compression. */
package cn.xdf.lubanplus.listener;

import cn.xdf.lubanplus.Furniture;

public interface IFilterListener {
    boolean isFilter(Furniture furniture);
}
