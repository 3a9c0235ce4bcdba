// Stand-in for Minecraft Language: the loaded en_us translations.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** The translation of {@code key}, or the key itself when none is loaded. */
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public void load(Map<String, String> translations) { entries.putAll(translations); }
}
