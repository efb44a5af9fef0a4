/* Stand-in for LubanPlus (cn.xdf.lubanplus, not served by any registry): one file handed to the
 * compressor, as the filter listener sees it. */
package cn.xdf.lubanplus;

public class Furniture {
    private final String srcAbsolutePath;

    public Furniture(String srcAbsolutePath) {
        this.srcAbsolutePath = srcAbsolutePath;
    }

    public String getSrcAbsolutePath() {
        return srcAbsolutePath;
    }
}
