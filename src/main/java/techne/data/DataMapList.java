/*
 * Wraps a List of DataMap objects so it can be passed around as its own type, forwarding every
 * List operation to one backing list held in a field. The backing list is the only state. The
 * no-argument constructor starts with an empty ArrayList, the other constructor and setDataMapList
 * adopt a list supplied by the caller, and getDataMapList hands that list back.
 */
package techne.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * equals and hashCode are not overridden, so two wrappers around the same backing list are equal
 * only when they are the same wrapper object.
 */
public class DataMapList implements List<DataMap>{

	/**
	 * The list is stored as given, not copied, so a list passed to the constructor or setter is
	 * the same object the caller still holds, and edits made on either side are seen by both.
	 */
	private List<DataMap> dataMapList;
	
	public DataMapList(List<DataMap> dataMapList) {
		this.dataMapList = dataMapList;
	}

	public DataMapList() {
		this.dataMapList = new ArrayList<DataMap>();
	}

	@Override
	public boolean add(DataMap e) {
		return this.dataMapList.add(e);
	}

	@Override
	public void add(int index, DataMap element) {
		this.dataMapList.add(index, element);
	}

	@Override
	public boolean addAll(Collection<? extends DataMap> c) {
		return this.dataMapList.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends DataMap> c) {
		return this.dataMapList.addAll(index, c);
	}

	@Override
	public void clear() {
		this.dataMapList.clear();
	}

	@Override
	public boolean contains(Object o) {
		return this.dataMapList.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return this.dataMapList.containsAll(c);
	}

	@Override
	public DataMap get(int index) {
		return this.dataMapList.get(index);
	}

	@Override
	public int indexOf(Object o) {
		return this.dataMapList.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return this.dataMapList.isEmpty();
	}

	@Override
	public Iterator<DataMap> iterator() {
		return this.dataMapList.iterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return this.dataMapList.lastIndexOf(o);
	}

	@Override
	public ListIterator<DataMap> listIterator() {
		return this.dataMapList.listIterator();
	}

	@Override
	public ListIterator<DataMap> listIterator(int index) {
		return this.dataMapList.listIterator(index);
	}

	@Override
	public boolean remove(Object o) {
		return this.dataMapList.remove(o);
	}

	@Override
	public DataMap remove(int index) {
		return this.dataMapList.remove(index);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return this.dataMapList.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return this.dataMapList.retainAll(c);
	}

	@Override
	public DataMap set(int index, DataMap element) {
		return this.dataMapList.set(index, element);
	}

	@Override
	public int size() {
		return this.dataMapList.size();
	}

	/**
	 * Returns a view of the backing list, typed as a plain List rather than a DataMapList.
	 */
	@Override
	public List<DataMap> subList(int fromIndex, int toIndex) {
		return this.dataMapList.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return this.dataMapList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return this.dataMapList.toArray(a);
	}
	
	public List<DataMap> getDataMapList() {
		return dataMapList;
	}

	/**
	 * Iterators and sub-lists taken before the swap keep working on the previous list.
	 */
	public void setDataMapList(List<DataMap> dataMapList) {
		this.dataMapList = dataMapList;
	}

}
