/*
 * Hook the repository calls with each session it obtains, before using it.
 */
package techne.data;

import org.hibernate.Session;

public interface RepositorioInterceptor {

	public void afterGetCurrentSession(Session s);
}
