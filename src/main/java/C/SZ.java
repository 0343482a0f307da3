package C;

/**
 * The fill part of a chart format: automatic or not, a pattern (0 none, 1 solid, others
 * patterns), or a texture by name. The fill takes its colours from the chart element it is
 * applied to.
 */
public class SZ extends FormatPart implements N.R_2 {
	/**
	 * The kind of a pattern fill; textures and gradients are the drawing fill kinds of J.RI.
	 */
	static final N.Q_2.EType eFillPattern = new N.Q_2.EType((short) 1);

	private static final Y.LZ.EProperty[] PROPERTIES = { J.RI.eFillType, J.RI.eAuto };

	private boolean auto;

	private short pattern;

	private String textureName;

	private Y.FF presetTexture;

	private short compatGradient;

	SZ(HZ owner) {
		super(owner);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		auto = true;
		pattern = 0;
		textureName = null;
		presetTexture = null;
		compatGradient = 0;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
		set(J.RI.eAuto);
	}

	public short getPattern() {
		return pattern;
	}

	public N.Q_2.EType getType() {
		return textureName != null ? J.RI.eFillTextured : eFillPattern;
	}

	public boolean isTextureTypeUser() {
		return textureName != null;
	}

	public Y.FF getPresetTexture() {
		return presetTexture;
	}

	public short getCompatGradient() {
		return compatGradient;
	}

	public String getTextureName() {
		return textureName;
	}

	/**
	 * A texture from the picture at url; the fill is no longer automatic.
	 */
	public void setUserTexture(String url) {
		textureName = url;
		auto = false;
		set(J.RI.eFillType);
	}

	public void values2Indexes(N.UI palette) {
		// The fill keeps no colour values, so there is nothing to turn into palette indexes.
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		SZ o = (SZ) src;
		auto = o.auto;
		pattern = o.pattern;
		textureName = o.textureName;
		presetTexture = o.presetTexture;
		compatGradient = o.compatGradient;
		super.copy(src, copyInfo);
	}
}
