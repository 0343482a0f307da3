package J;

/**
 * A shape type (DB.m_eType). The values are the constants of EB, so they compare by identity.
 */
public final class SI {
   private final short value;

   SI(short value) {
      this.value = value;
   }
}
