package T;

/**
 * Link of a field that heads a chain of fields grouped from one base field (for example years,
 * quarters and months of one date field).
 */
public class DD extends PC
{
}
