/* Stand-in for the Xposed framework, which no registry serves: what handleLoadPackage is given. */
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
