package Y;

public class ES
	extends GS
{
	// registers the character ranges and rules of the weight table
	protected void
		Z ()
	{
		I ( '\u0000', '\u036F', "" );
		I ( '\u1E00', '\u1EFF', "" );
		I ( '\u2000', '\u267F', "" );
		I ( '\u2700', '\u27BF', "" );
		I ( '\u2800', '\u28FF', "" );
		I ( '\uFB00', '\uFB4F', "" );
		I ( '\uFE20', '\uFE2F', "" );
		I ( '\uFE50', '\uFE6F', "" );
		I ( '\uFF00', '\uFFEF', "" );

		I ( "" );
		Z ( "" );
	} // Z()

	public static ES
		getWeightTable ( IC ics )
	{
		return getWeightTable ( ics, ics != null ? ics.getUILocale () : 0 );
	} // getWeightTable()

	public static ES
		getWeightTable ( IC ics, int locale )
	{
		if ( locale == 0 )
			locale = CB.getDefault ();
		// fall back to a fixed regional locale
		if ( !CB.isKindOfRegionalLocale ( locale ) )
			locale = 1415342;

		ES col = null;
		if ( ics != null )
			col = (ES) ics.getLocaleObj ( getObjType (), locale, locale );
		if ( col == null
		) {
			try {
				col = (ES)
					I.createLocalizedInstance
					( weightTableClass == null
					  ? (weightTableClass = loadClass ( "" )) : weightTableClass
					, locale );
			} catch ( Throwable ue ) {
				col = new ES ();
			}

			col.init ( locale );

			if ( ics != null ) {
				ics.addLocaleObj ( col );
			}
		}

		return col;
	} // getWeightTable()

	static Class
		weightTableClass; // stat field

	static Class
		loadClass ( String cn )
	throws Throwable
	{
		try {
			return Class.forName ( cn );
		} catch ( ClassNotFoundException cnfe ) {
			throw new NoClassDefFoundError ()
					.initCause ( cnfe );
		}
	} // loadClass ()
}
