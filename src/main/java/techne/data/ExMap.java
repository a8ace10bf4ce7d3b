package techne.data;

/**
 * A row for Excel.gerar; a value that is a list of ExMaps is written as a nested table.
 */
public class ExMap extends DataMap {
	private static final long serialVersionUID = 1L;
}
