/*
 * Hibernate result transformer that turns each row tuple into a DataMap keyed by its lower-cased
 * aliases, and hands the list through unchanged; it holds no state, so the one INSTANCE can be
 * shared.
 */
package techne.data;

import java.util.List;

import org.hibernate.transform.ResultTransformer;

/**
 * Turns each query row into a DataMap, with aliases as lower-cased keys.
 */
public class DataMapTransformer implements ResultTransformer {

	private static final long serialVersionUID = 1L;

	public static final DataMapTransformer INSTANCE = new DataMapTransformer();

	@Override
	public List transformList(List collection) {
		return collection;
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		DataMap result = new DataMap();
		for (int i = 0; i < tuple.length; i++) {
			String alias = aliases[i];
			// A value whose alias is null is dropped, so a tuple of three values with one null
			// alias yields a map of two entries.
			if (alias != null) {
				result.put(alias.toLowerCase(), tuple[i]);
			}
		}
		return result;
	}

}
