package J;

/**
 * What ungrouping a group left behind, so that the group can be rebuilt: the children were given
 * regroup id m_fridNew, and the group itself had m_fridOld.
 */
public class NC {
   public final int m_fridNew;
   public final int m_fridOld;

   NC(int fridNew, int fridOld) {
      this.m_fridNew = fridNew;
      this.m_fridOld = fridOld;
   }
}
