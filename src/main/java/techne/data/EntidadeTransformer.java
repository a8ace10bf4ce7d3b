/*
 * Turns each Hibernate result row into a new instance of the given Entidade subclass, storing each
 * column under its lowercased alias, and passes the list through unchanged.
 */
package techne.data;

import java.util.List;

import org.hibernate.transform.ResultTransformer;

public class EntidadeTransformer implements ResultTransformer {

	private static final long serialVersionUID = 1L;

	private Class<?> entityType = null;

	public EntidadeTransformer(Class<?> type) {
		entityType = type;
	}

	@Override
	public List transformList(List collection) {
		return collection;
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		Entidade result = null;
		try {
			result = (Entidade) entityType.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < tuple.length; i++) {
			String alias = aliases[i];
			if (alias != null) {
				result.put(alias.toLowerCase(), tuple[i]);
			}
		}

		// Clears the marks that put set while loading, so a freshly built row reports no changes.
		result.clearDirty();

		return result;
	}

}
