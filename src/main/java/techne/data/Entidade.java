/*
 * Stores entity values in a map under lowercased keys and records which keys were written since
 * the last clearDirty. put is the single write path: it lowercases the key, marks it changed and
 * then stores the value, so copyFrom feeds the same dirty marks. keySet and containsKey also
 * consult bean properties found by reflection, and getPK reads getters annotated with the JPA Id
 * annotation.
 */
package techne.data;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.persistence.Id;
import javax.persistence.IdClass;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

import techne.IDataMap;

public class Entidade<T> extends DataMap implements  IDataMap {
	private static final long serialVersionUID = 1L;
	/**
	 * Marks arrive from put already lowercased, but isChanged does not lowercase its argument, so
	 * after put("Nome", x) isChanged("nome") is true while isChanged("Nome") is false.
	 */
	private HashMap<String, Boolean> changed = new HashMap<String, Boolean>();

	protected void setChanged(String property) {
		this.changed.put(property, true);
	}
	public boolean isChanged(String property) {
		if (this.changed.containsKey(property)) {
			return this.changed.get(property);
		}
		return false;
	}
	public boolean isChanged() {
		return this.changed.size()>0;
	}
	public void clearDirty() {
		this.changed.clear();
	}
	/**
	 * Copies only the entries the source marked as changed, and because they go through put they
	 * become changed here too.
	 */
	public void copyFrom(Entidade entidade) {
		for (Object okey : entidade.baseKeySet()) {
			String key = (String) okey;
			if ( entidade.isChanged(key)) {
				put(key,entidade.get(key));
			}
		}
	}
	protected Set<String> baseKeySet() {
		return super.keySet();
	}
	@Override
	public Set<String> keySet() {
		Set<String> base = super.keySet();
		// Adds every bean property name, lowercased, to the set from the base map, so the result
		// can list names that get answers with null, since get reads only stored entries.
		PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(this.getClass());
		for (PropertyDescriptor prop: props) {
			base.add(prop.getName().toLowerCase());
		}

		return base;
	}

	public Serializable getPK() {
		// getDeclaredMethods sees only methods declared on the runtime class itself, so Id
		// annotations on inherited getters are not found.
		Method[] ms = this.getClass().getDeclaredMethods();
		List<Method> ids = new ArrayList<Method>();
		for (Method m: ms) {
			if (m.isAnnotationPresent(Id.class)) {
				ids.add(m);
			}
		}

		// One Id getter: its value is returned, or null if the call fails. No Id getters: null.
		// Several: the key is a new instance of the IdClass type, filled by copying same-named
		// properties from this entity.
		if (ids.size() == 1) {
			try {
				return (Serializable) ids.get(0).invoke(this);
			} catch (IllegalArgumentException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			} catch (InvocationTargetException e) {
				return null;
			}
		}
		else if (ids.size() > 1) {
			IdClass idClass = this.getClass().getAnnotation(IdClass.class);
			Serializable id = null;
			try {
				id = (Serializable) idClass.value().newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
			if (id != null) {
				try {
					BeanUtils.copyProperties(id, this);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
			return id;
		}
		else {
			return null;
		}
	}

	@Override
	public boolean containsKey(Object key) {
		if (key==null || !(key instanceof String))
			return false;
		String keyLower = ((String) key).toLowerCase();

		if (PropertyUtils.isReadable(this, keyLower))
			return true;

		return super.containsKey(keyLower);
	}

	@Override
	public Object get(Object key) {
		if (key == null || ! (key instanceof String))
			return null;
		String keyLower = ((String) key).toLowerCase();

		return super.get(keyLower);

	}

	@Override
	public Object put(String key, Object value) {
		String keyLower = key.toLowerCase();
		this.setChanged(keyLower);
		return super.put(keyLower, value);
	}

}
