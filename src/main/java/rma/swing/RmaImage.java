/*
 * Loads icons by name: first as a classpath resource (as given, or under images/), then as a file
 * path or URL. Found icons are cached by name; a null or blank name, or one not found, gives null.
 */
package rma.swing;

import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

public final class RmaImage {
    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

    private RmaImage() {
    }

    public static ImageIcon getImageIcon(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        ImageIcon icon = CACHE.get(name);
        if (icon == null) {
            URL url = find(name.trim());
            if (url != null) {
                icon = new ImageIcon(url);
                if (icon.getIconWidth() <= 0) {
                    return null;
                }
                CACHE.put(name, icon);
            }
        }
        return icon;
    }

    private static URL find(String name) {
        String res = name.startsWith("/") ? name.substring(1) : name;
        ClassLoader cl = RmaImage.class.getClassLoader();
        URL url = cl.getResource(res);
        if (url == null) {
            url = cl.getResource("images/" + res);
        }
        if (url != null) {
            return url;
        }
        try {
            File f = new File(name);
            if (f.isFile()) {
                return f.toURI().toURL();
            }
            if (name.contains(":/")) {
                return new URL(name);
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return null;
    }
}
