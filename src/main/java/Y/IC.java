package Y;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * A group of books that share a UI locale, locale objects (weight tables, locale information),
 * pooled string parsers and one lock. Release-lock listeners are told once when the lock is
 * released by its last hold.
 */
public class IC {
    private final int m_uiLocale;
    private final HashMap m_localeObjs = new HashMap();
    private final HashMap m_infos = new HashMap();
    private final ArrayList m_parsers = new ArrayList();
    private final ArrayList m_listeners = new ArrayList();
    private Thread m_owner;
    private int m_nHolds;

    public IC() {
        this(CB.getDefault());
    }

    public IC(int uiLocale) {
        m_uiLocale = uiLocale;
    }

    public int getUILocale() {
        return m_uiLocale;
    }

    public E_2 getBasicLocaleInfo() {
        return getBasicLocaleInfo(0);
    }

    /**
     * The locale information of the UI locale; with flag 0x20000000 (formulas) or 0x40000000
     * (format codes) set, that of the invariant syntax used by files and the API.
     */
    public synchronized E_2 getBasicLocaleInfo(int flags) {
        boolean invariant = (flags & 0x60000000) != 0;
        Integer key = invariant ? 0 : 1;
        E_2 info = (E_2) m_infos.get(key);
        if (info == null) {
            Locale l = invariant ? null : CB.localeOf(m_uiLocale);
            if (l == null)
                l = Locale.US;
            info = new E_2(invariant ? CB.idOf(Locale.US) : m_uiLocale, l);
            m_infos.put(key, info);
        }
        return info;
    }

    /**
     * The UI locale information, which includes the built-in value formats.
     */
    public E_2 getExtendedLocaleInfo() {
        return getBasicLocaleInfo(0);
    }

    public synchronized VJ getStringParser(String text) {
        VJ parser = m_parsers.isEmpty() ? new VJ(this) : (VJ) m_parsers.remove(m_parsers.size() - 1);
        parser.init(text);
        return parser;
    }

    public synchronized void release(VJ parser) {
        m_parsers.add(parser);
    }

    /**
     * The locale object of the type for locale, else the one for fallbackLocale, else null.
     */
    public synchronized Object getLocaleObj(Object type, int locale, int fallbackLocale) {
        Object obj = m_localeObjs.get(type + "/" + locale);
        return obj != null ? obj : m_localeObjs.get(type + "/" + fallbackLocale);
    }

    public synchronized void addLocaleObj(GS obj) {
        m_localeObjs.put(GS.getObjType() + "/" + obj.m_locale, obj);
    }

    /**
     * Takes the lock, waiting while another thread holds it; holds nest.
     */
    public synchronized void getLock() {
        Thread me = Thread.currentThread();
        boolean interrupted = false;
        while (m_owner != null && m_owner != me) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            me.interrupt();
        m_owner = me;
        m_nHolds++;
    }

    /**
     * Gives back one hold. A release without a hold is ignored. Before the last hold goes, the
     * listeners registered so far are removed and told, in the order they registered.
     */
    public synchronized void releaseLock() {
        if (m_owner != Thread.currentThread())
            return;
        try {
            if (m_nHolds == 1 && !m_listeners.isEmpty()) {
                Object[] listeners = m_listeners.toArray();
                m_listeners.clear();
                for (int i = 0; i < listeners.length; i++)
                    ((WD) listeners[i]).onRelease();
            }
        } finally {
            if (--m_nHolds == 0) {
                m_owner = null;
                notifyAll();
            }
        }
    }

    /**
     * Registers the listener for the next release; registering again changes nothing.
     */
    public synchronized void addReleaseLockListener(WD listener) {
        if (indexOf(listener) < 0)
            m_listeners.add(listener);
    }

    private int indexOf(WD listener) {
        for (int i = m_listeners.size(); i-- > 0; )
            if (m_listeners.get(i) == listener)
                return i;
        return -1;
    }

    public synchronized void removeReleaseLockListener(WD listener) {
        int i = indexOf(listener);
        if (i >= 0)
            m_listeners.remove(i);
    }

    /**
     * The resource table name beside the class owner (keys are the decimal ids); empty when the
     * table is missing or cannot be read.
     */
    public static Properties loadResources(Class owner, String name) {
        Properties table = new Properties();
        InputStream in = owner.getResourceAsStream(name);
        if (in != null) {
            try {
                table.load(in);
                in.close();
            } catch (IOException e) {
                table.clear();
            }
        }
        return table;
    }
}
