package techne.control.description;

/**
 * Paging and ordering of a query: the first row, how many rows, and the property to sort by.
 */
public class QueryAttributes {
	private int start;
	private int count;
	private String sort;
	private boolean sortDescending;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean isSortDescending() {
		return sortDescending;
	}

	public void setSortDescending(boolean sortDescending) {
		this.sortDescending = sortDescending;
	}
}
