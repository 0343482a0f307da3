package C;

/**
 * A format part that is automatic, none or custom (the line BC and the marker UC); setting the
 * type defines the part's own type property.
 */
abstract class TypedPart extends FormatPart {
	private final FormatPart.EProperty eTypeProperty;

	private EType type;

	TypedPart(HZ format, FormatPart.EProperty eTypeProperty) {
		super(format);
		this.eTypeProperty = eTypeProperty;
	}

	public void init() {
		super.init();
		type = EType.eAuto;
	}

	public EType getType() {
		return type;
	}

	public void setType(EType type) {
		this.type = type;
		set(eTypeProperty);
	}

	public boolean isAuto() {
		return type == EType.eAuto;
	}

	public boolean isNone() {
		return type == EType.eNone;
	}

	public void setAuto() {
		setType(EType.eAuto);
	}

	public void setCustom() {
		setType(EType.eCustom);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		type = ((TypedPart) src).type;
		super.copy(src, copyInfo);
	}

	/**
	 * How the part is given: automatic, none, or custom.
	 */
	public static final class EType extends Y.FF {
		public static final EType eAuto = new EType(0), eNone = new EType(1), eCustom = new EType(2);

		private EType(int value) {
			super((short) value);
		}
	}
}
