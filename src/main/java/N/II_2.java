package N;

/**
 * Text run: the font used from character position m_iPos to the start of the next run.
 */
public class II_2 {
    public T_2 m_font;
    public int m_iPos;
}
