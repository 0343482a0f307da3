package Y;

/**
 * A link from an owner to a source. While the link is registered the source counts it among its
 * users; setting another source, copying or disposing moves or ends that registration.
 */
public class XC extends KB implements YC {
    private final X_2 m_owner;
    private EZ m_source;
    private boolean m_bRegistered;

    public XC(X_2 owner) {
        m_owner = owner;
    }

    /**
     * The new link belongs to the owner's copy.
     */
    public KB newInstance(SI copyInfo) {
        return new XC((X_2) JC.getDstCopy(m_owner, copyInfo));
    }

    public void register() {
        if (!m_bRegistered && m_source != null) {
            m_source.addLink(this);
            m_bRegistered = true;
        }
    }

    public void unregister() {
        if (m_bRegistered) {
            m_source.removeLink(this);
            m_bRegistered = false;
        }
    }

    public EZ getSource() {
        return m_source;
    }

    public boolean hasSource() {
        return m_source != null;
    }

    public void setSource(EZ source) {
        if (source == m_source)
            return;
        unregister();
        m_source = source;
        register();
    }

    /**
     * Points this link at the copy of the source's source in the session.
     */
    public void copy(X_2 src, SI copyInfo) {
        setSource((EZ) JC.getDstCopy(((XC) src).m_source, copyInfo));
        super.copy(src, copyInfo);
    }

    public void dispose() {
        unregister();
        m_source = null;
        super.dispose();
    }
}
