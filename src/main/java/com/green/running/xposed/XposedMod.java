/*
 * Skips launch screens in a fixed set of apps and optionally installs a contact-related hook, all
 * driven by two preference files that the com.green.running app writes. initZygote runs first,
 * once in the zygote: it registers a hook on ActivityThread.systemMain and opens both preference
 * files into static fields. handleLoadPackage then runs in each app process and depends on those
 * fields. It reloads both files, calls AntiContactHook.hook when the package's anti_contact flag
 * is true, and for each of twelve listed packages installs an Activity.onStart hook. When that
 * package's splash flag is set, the hook finishes the app's launch activity and starts its main
 * activity instead.
 */
package com.green.running.xposed;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Intent;

import com.green.running.framework.Logger;
import com.green.running.ui.anticontact.AntiContactHook;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class XposedMod implements IXposedHookLoadPackage, IXposedHookZygoteInit {
    /**
     * Holds one boolean per package name, the switch for skipping that app's launch screen. It is
     * created in the zygote, so every forked app process inherits the instance, and the onStart
     * hooks read it on each call without reloading.
     */
    private static XSharedPreferences splashPrefs;
    /**
     * Holds one boolean per package name, the switch for installing AntiContactHook in that app;
     * it is checked once per handleLoadPackage call.
     */
    private static XSharedPreferences antiContactPrefs;

    @Override
    public void initZygote(StartupParam param) {
        // Registered in the zygote, before any app process forks, so the hook is already present
        // in every process that inherits it; hookAllMethods covers every overload named
        // systemMain.
        XposedBridge.hookAllMethods(ActivityThread.class, "systemMain", new SystemMainHook());
        // Both files are read later from inside other apps' processes, not from com.green.running
        // itself. makeWorldReadable asks for the backing file to be readable by those processes.
        splashPrefs = new XSharedPreferences("com.green.running", "splash");
        splashPrefs.makeWorldReadable();
        antiContactPrefs = new XSharedPreferences("com.green.running", "anti_contact");
        antiContactPrefs.makeWorldReadable();
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        // Reloading here picks up changes saved after the zygote started. The onStart hooks never
        // reload, so a toggle made while a target app is running is seen only when
        // handleLoadPackage runs again in that process.
        splashPrefs.reload();
        antiContactPrefs.reload();

        // The key is the process's package name with a default of false, so a package missing from
        // the file gets no contact hook. This check is independent of the splash chain below, so
        // one package can get both hooks.
        if (antiContactPrefs.getBoolean(loadPackageParam.packageName, false)) {
            AntiContactHook.hook(loadPackageParam.classLoader);
        }

        // Each package gets its own splash-skipping hook
        if (loadPackageParam.packageName.equals("com.sina.weibo")) {
            hookWeiboSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.netease.newsreader.activity")) {
            hookNewsReaderSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.taobao.taobao")) {
            hookTaobaoSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.ss.android.article.news")) {
            hookToutiaoSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.tencent.qqlive")) {
            hookQqliveSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.chaozh.iReaderFree")) {
            hookIReaderSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.sohu.newsclient")) {
            hookSohuSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.netease.yanxuan")) {
            hookYanxuanSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.ijinshan.browser_fast")) {
            hookBrowserSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.kaola")) {
            hookKaolaSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.ss.android.ugc.aweme")) {
            hookAwemeSplash(loadPackageParam.classLoader);
        } else if (loadPackageParam.packageName.equals("com.sdu.didi.psnger")) {
            hookDidiSplash(loadPackageParam.classLoader);
        }
    }

    /**
     * Hooks android.app.Activity.onStart itself, so the callback fires for every activity in the
     * process that reaches the base onStart, not just the launch screen. The component comparison
     * inside narrows it to the one splash activity.
     */
    private void hookDidiSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    // The flag is read on every onStart rather than captured when the hook is
                    // installed, so the hook stays installed even when the flag is false and
                    // simply does nothing.
                    boolean skipSplash = splashPrefs.getBoolean("com.sdu.didi.psnger", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        // flattenToString yields "package/fully.qualified.Class". For example, a
                        // launch of SplashActivity gives
                        // "com.sdu.didi.psnger/com.didi.sdk.app.launch.splash.SplashActivity",
                        // which matches exactly. Any other activity in the app, such as
                        // MainActivity, fails the equality and is left alone.
                        if ("com.sdu.didi.psnger/com.didi.sdk.app.launch.splash.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            // Only the explicit component and one flag are set on the new intent.
                            // The action, data and extras of the launch intent are not copied to
                            // the main activity.
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.sdu.didi.psnger", "com.didi.sdk.app.MainActivity"));
                            // With FLAG_ACTIVITY_SINGLE_TOP, if the main activity is already on
                            // top of the task it receives the intent instead of being created a
                            // second time.
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Finishing the splash activity first keeps it off the back stack, so
                            // pressing back from the main activity does not return to it. Because
                            // the activity has not been destroyed yet, it can still be used to
                            // start the next one.
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catching Throwable means a failure to find or hook the method is only written to the
            // Xposed log, and the app keeps loading without this hook.
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect as the Didi hook, here from the aweme splash.SplashActivity to
     * main.MainActivity, gated by the com.ss.android.ugc.aweme flag.
     */
    private void hookAwemeSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.ss.android.ugc.aweme", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.ss.android.ugc.aweme/com.ss.android.ugc.aweme.splash.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.main.MainActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect, from WelcomeActivity to ActivityBookShelf. The target class lives
     * under a different Java package prefix, which is allowed because the ComponentName's first
     * argument, the app package, is what the system resolves.
     */
    private void hookIReaderSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.chaozh.iReaderFree", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        // The match needs the full class path under com.chaozh.iReader, while the
                        // redirect target at the next step is under com.zhangyue.iReader. Both
                        // belong to the com.chaozh.iReaderFree app.
                        if ("com.chaozh.iReaderFree/com.chaozh.iReader.ui.activity.WelcomeActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.chaozh.iReaderFree", "com.zhangyue.iReader.bookshelf.ui.ActivityBookShelf"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.ijinshan.browser_fast, from screen.SplashActivity to
     * screen.BrowserActivity.
     */
    private void hookBrowserSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.ijinshan.browser_fast", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.ijinshan.browser_fast/com.ijinshan.browser.screen.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.ijinshan.browser_fast", "com.ijinshan.browser.screen.BrowserActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.kaola, from modules.boot.splash.SplashActivity to
     * modules.main.controller.MainActivity.
     */
    private void hookKaolaSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.kaola", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.kaola/com.kaola.modules.boot.splash.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.kaola", "com.kaola.modules.main.controller.MainActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.netease.yanxuan, from module.splash.SplashActivity to
     * MainPageActivity.
     */
    private void hookYanxuanSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.netease.yanxuan", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.netease.yanxuan/com.netease.yanxuan.module.splash.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.netease.yanxuan", "com.netease.yanxuan.module.mainpage.activity.MainPageActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.sohu.newsclient, from boot.activity.SplashActivity to
     * NewsTabActivity.
     */
    private void hookSohuSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.sohu.newsclient", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.sohu.newsclient/com.sohu.newsclient.boot.activity.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.sohu.newsclient", "com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.sina.weibo, from SplashActivity to MainTabActivity, but
     * without the single-top flag.
     */
    private void hookWeiboSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.sina.weibo", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.sina.weibo/com.sina.weibo.SplashActivity".equals(intent.getComponent().flattenToString())) {
                            // No FLAG_ACTIVITY_SINGLE_TOP is added here. Whether MainTabActivity
                            // is reused or created again, when already on top, then depends on its
                            // own launch mode.
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.MainTabActivity"));
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for the news reader. Its first screen is matched as AdActivity, and it
     * logs through Logger before installing the hook.
     */
    private void hookNewsReaderSplash(ClassLoader classLoader) {
        try {
            // Logged once per hook installation, not per onStart call, so it marks that the hook
            // was attempted in this process.
            Logger.log("hookActivityLifeCycle");
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.netease.newsreader.activity", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        // For example, a launch of com.netease.nr.biz.ad.AdActivity matches and
                        // goes to com.netease.nr.phone.main.MainActivity, while activities reached
                        // later fail the comparison and start normally.
                        if ("com.netease.newsreader.activity/com.netease.nr.biz.ad.AdActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.netease.newsreader.activity", "com.netease.nr.phone.main.MainActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.taobao.taobao, from com.taobao.tao.welcome.Welcome to
     * homepage.MainActivity3. Both class names must match the installed app exactly, or the hook
     * quietly does nothing.
     */
    private void hookTaobaoSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.taobao.taobao", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.taobao.taobao/com.taobao.tao.welcome.Welcome".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.taobao.taobao", "com.taobao.tao.homepage.MainActivity3"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.tencent.qqlive, from ona.activity.WelcomeActivity to
     * ona.activity.HomeActivity in the same Java package.
     */
    private void hookQqliveSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.tencent.qqlive", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        if ("com.tencent.qqlive/com.tencent.qqlive.ona.activity.WelcomeActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.tencent.qqlive", "com.tencent.qqlive.ona.activity.HomeActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

    /**
     * Same onStart redirect for com.ss.android.article.news, from SplashBadgeActivity to
     * MainActivity, both in the activity package.
     */
    private void hookToutiaoSplash(ClassLoader classLoader) {
        try {
            XposedHelpers.findAndHookMethod("android.app.Activity", classLoader, "onStart", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {

                    boolean skipSplash = splashPrefs.getBoolean("com.ss.android.article.news", false);

                    final Activity activity = (Activity) param.thisObject;

                    Intent intent = activity.getIntent();

                    if (skipSplash) {
                        // Only SplashBadgeActivity is matched. If the app opens with another
                        // activity, the comparison fails and the normal onStart runs.
                        if ("com.ss.android.article.news/com.ss.android.article.news.activity.SplashBadgeActivity".equals(intent.getComponent().flattenToString())) {
                            final Intent it = new Intent();
                            it.setComponent(new ComponentName("com.ss.android.article.news", "com.ss.android.article.news.activity.MainActivity"));
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.finish();
                            activity.startActivity(it);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            XposedBridge.log(throwable);
        }
    }

}
