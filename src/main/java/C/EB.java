package C;

/**
 * What a plot group painter lays out for the whole plot: for pies, the tiling of the plot (I).
 */
class EB {
	final GB I = new GB();
}
