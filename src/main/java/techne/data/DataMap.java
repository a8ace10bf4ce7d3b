package techne.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import techne.IDataMap;

/**
 * A row of named values that keeps the order its keys were put in.
 */
public class DataMap extends LinkedHashMap<String, Object> implements IDataMap {
	private static final long serialVersionUID = 1L;

	/**
	 * A new set in key order, which the caller may change without changing the map.
	 */
	@Override
	public Set<String> keySet() {
		return new LinkedHashSet<String>(super.keySet());
	}

	public String getString(String key) {
		Object valor = get(key);
		return valor == null ? null : valor.toString();
	}
}
