package C;

/**
 * The current selection of a chart view: the selected item and the device point it was made at.
 */
class YC {
}
