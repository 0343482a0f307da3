package Y;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Locale services. A locale is passed around as an int id; ids name the Java locales in the
 * order they were first met, from 1 on. Ids that name no known locale are kept as they are.
 */
public class CB {
    private static final ArrayList s_locales = new ArrayList();

    static synchronized int idOf(Locale locale) {
        int i = s_locales.indexOf(locale);
        if (i < 0) {
            s_locales.add(locale);
            i = s_locales.size() - 1;
        }
        return i + 1;
    }

    /**
     * The Java locale of the id, or null for an unknown id.
     */
    static synchronized Locale localeOf(int locale) {
        return locale >= 1 && locale <= s_locales.size() ? (Locale) s_locales.get(locale - 1) : null;
    }

    public static int getDefault() {
        return idOf(Locale.getDefault());
    }

    /**
     * True for a known locale of a language in a given country.
     */
    public static boolean isKindOfRegionalLocale(int locale) {
        Locale l = localeOf(locale);
        return l != null && l.getCountry().length() != 0;
    }

    /**
     * The script family of the locale's language: 4 East Asian, 3 right-to-left, 2 Cyrillic or
     * Greek, 1 any other.
     */
    public static int getFamily(int locale) {
        Locale l = localeOf(locale);
        String lang = l != null ? l.getLanguage() : "";
        if (lang.length() != 2)
            return 1;
        if ("ja zh ko".contains(lang))
            return 4;
        if ("ar he iw fa ur yi ji".contains(lang))
            return 3;
        if ("ru uk bg be sr mk el".contains(lang))
            return 2;
        return 1;
    }

    public static E_2 getBasicLocaleInfo(IC group, int flags) {
        return group.getBasicLocaleInfo(flags);
    }

    /**
     * The Windows code page of the group's locale.
     */
    static short codePageOf(int locale) {
        Locale l = localeOf(locale);
        String lang = l != null ? l.getLanguage() : "";
        if (lang.length() != 2)
            return 1252;
        if ("cs pl hu sk sl hr ro sq bs".contains(lang))
            return 1250;
        if ("ru uk bg be sr mk".contains(lang))
            return 1251;
        if (lang.equals("el"))
            return 1253;
        if (lang.equals("tr") || lang.equals("az"))
            return 1254;
        if (lang.equals("he") || lang.equals("iw"))
            return 1255;
        if ("ar fa ur".contains(lang))
            return 1256;
        if ("lt lv et".contains(lang))
            return 1257;
        if (lang.equals("vi"))
            return 1258;
        if (lang.equals("th"))
            return 874;
        if (lang.equals("ja"))
            return 932;
        if (lang.equals("ko"))
            return 949;
        if (lang.equals("zh"))
            return (short) ("TW HK MO".contains(l.getCountry()) && l.getCountry().length() == 2 ? 950 : 936);
        return 1252;
    }

    /**
     * A converter for the code page of the group's UI locale.
     */
    public static XJ getTextConverter(IC group) {
        return XJ.forCodePage(codePageOf(group.getUILocale()));
    }

    /**
     * Creates the localized implementation of a class: a class named like the base with "_" and
     * the locale id appended, found on the class path.
     */
    public static class ClassGroup {
        private final boolean m_bShared;
        private final boolean m_bById;
        private final boolean m_bDefault;
        private final boolean m_bBase;
        private final java.util.HashMap m_shared = new java.util.HashMap();

        /**
         * shared: one instance per class and locale is made and handed out again; byId: look for
         * the class of the given locale; useDefault: then for the class of the default locale;
         * useBase: then make the base class itself.
         */
        public ClassGroup(boolean shared, boolean byId, boolean useDefault, boolean useBase) {
            m_bShared = shared;
            m_bById = byId;
            m_bDefault = useDefault;
            m_bBase = useBase;
        }

        public Object createLocalizedInstance(Class base, int locale) throws Exception {
            String key = base.getName() + '_' + locale;
            if (m_bShared) {
                synchronized (m_shared) {
                    Object made = m_shared.get(key);
                    if (made != null)
                        return made;
                }
            }
            Class impl = null;
            if (m_bById)
                impl = find(base, locale);
            if (impl == null && m_bDefault)
                impl = find(base, getDefault());
            if (impl == null && m_bBase)
                impl = base;
            if (impl == null)
                throw new ClassNotFoundException(key);
            Object made = impl.getDeclaredConstructor().newInstance();
            if (m_bShared) {
                synchronized (m_shared) {
                    m_shared.put(key, made);
                }
            }
            return made;
        }

        private static Class find(Class base, int locale) {
            try {
                Class c = Class.forName(base.getName() + '_' + locale);
                return base.isAssignableFrom(c) ? c : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
