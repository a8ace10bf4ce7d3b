package techne.control.description;

import java.util.AbstractList;
import java.util.List;

/**
 * One page of a query: a view of the given rows, with the start they begin at and the total.
 */
public class PartialList<T> extends AbstractList<T> {
	private List<T> lista;
	private int start;
	private int total;

	public PartialList(List<T> lista, int start, int total) {
		this.lista = lista;
		this.start = start;
		this.total = total;
	}

	@Override
	public T get(int index) {
		return lista.get(index);
	}

	@Override
	public int size() {
		return lista.size();
	}

	public int getStart() {
		return start;
	}

	public int getTotal() {
		return total;
	}
}
