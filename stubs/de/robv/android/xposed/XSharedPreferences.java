/*
 * Stand-in for the Xposed framework, which no registry serves: reads another package's preference
 * file, the shared_prefs/<name>.xml that Context.getSharedPreferences(name, ...) writes there.
 */
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.android.internal.util.XmlUtils;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public final class XSharedPreferences {
    private final File file;
    private Map<String, ?> values = Collections.emptyMap();

    public XSharedPreferences(String packageName, String prefFileName) {
        file = new File(dataDir(packageName), "shared_prefs/" + prefFileName + ".xml");
        reload();
    }

    private static String dataDir(String packageName) {
        try {
            return ActivityThread.currentApplication().getPackageManager()
                    .getApplicationInfo(packageName, 0).dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            // In this stub an uninstalled package throws here, unlike the real framework, which
            // builds the path from the package name alone.
            throw new IllegalArgumentException(packageName, e);
        }
    }

    public boolean makeWorldReadable() {
        return file.setReadable(true, false);
    }

    /** Reads the file again; a missing or unreadable file reads as empty. */
    public void reload() {
        try (InputStream in = new FileInputStream(file)) {
            values = XmlUtils.readMapXml(in);
        } catch (IOException | XmlPullParserException e) {
            values = Collections.emptyMap();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value == null ? defValue : (Boolean) value;
    }
}
