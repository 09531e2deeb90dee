/* Stand-in for the Xposed framework, which no registry serves: the module's zygote entry point. */
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    final class StartupParam {
    }
}
