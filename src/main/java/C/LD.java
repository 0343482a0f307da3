package C;

/**
 * A selectable part of a chart view, such as the data labels of a series.
 */
interface LD {
}
