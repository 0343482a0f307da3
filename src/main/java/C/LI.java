package C;

/**
 * The data label part of a chart format: what labels show (bits 1 series name, 2 category, 4
 * value, 8 percent, 0x10 bubble size), where they stand (-1 to 11) and the separator between
 * their parts.
 */
public class LI extends FormatPart {
	static final FormatPart.EProperty eType = new FormatPart.EProperty(0);

	static final FormatPart.EProperty ePosition = new FormatPart.EProperty(1);

	static final FormatPart.EProperty eSeparator = new FormatPart.EProperty(2);

	private static final Y.LZ.EProperty[] PROPERTIES = { eType, ePosition, eSeparator };

	private int type;

	private short position;

	private String separator;

	LI(HZ format, N.CI_2 owner) {
		super(format);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		type = 0;
		position = 0;
		separator = null;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) throws Y.SF {
		if ((type & ~0x1F) != 0)
			throw new Y.MC();
		this.type = type;
		set(eType);
	}

	public Y.FF getPosition() {
		return new Y.FF(position);
	}

	public void setPosition(short position) throws Y.SF {
		if (position < -1 || position > 11)
			throw new Y.MC();
		this.position = position;
		set(ePosition);
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
		set(eSeparator);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		LI o = (LI) src;
		type = o.type;
		position = o.position;
		separator = o.separator;
		super.copy(src, copyInfo);
	}
}
