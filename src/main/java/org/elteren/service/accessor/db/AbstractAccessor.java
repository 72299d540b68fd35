package org.elteren.service.accessor.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;

import org.apache.log4j.Logger;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Base of the JDO accessors: the one PersistenceManagerFactory, built from
 * {@code datanucleus.properties} on the class path (a Java system property of the same name wins),
 * the shared save, delete and find, and query helpers. Every instance it returns is detached.
 *
 * @param <E> the entity
 */
public abstract class AbstractAccessor<E> {

	private static final Logger LOGGER = Logger.getLogger(AbstractAccessor.class);

	private static final String PROPERTIES_FILE = "/datanucleus.properties";

	private static PersistenceManagerFactory factory;

	private final Class<E> entityClass;

	/**
	 * @param entityClass the entity this accessor reads and writes
	 */
	protected AbstractAccessor(Class<E> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * @return the factory shared by all accessors, built on first use
	 */
	public PersistenceManagerFactory getPersistenceManagerFactory() {
		synchronized (AbstractAccessor.class) {
			if (factory == null) {
				Properties properties = new Properties();
				InputStream in = AbstractAccessor.class.getResourceAsStream(PROPERTIES_FILE);
				try {
					if (in != null) {
						properties.load(in);
						in.close();
					}
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
				for (String key : properties.stringPropertyNames()) {
					properties.setProperty(key, System.getProperty(key, properties.getProperty(key)));
				}
				factory = JDOHelper.getPersistenceManagerFactory(properties);
			}
			return factory;
		}
	}

	/**
	 * @return a new persistence manager
	 */
	protected PersistenceManager getPersistenceManager() {
		return getPersistenceManagerFactory().getPersistenceManager();
	}

	/**
	 * Saves a new or a detached entity.
	 *
	 * @param entity the entity
	 * @return the saved, detached instance, carrying the id
	 */
	public E merge(E entity) {
		List<E> list = new ArrayList<E>();
		list.add(entity);
		return mergeAll(list).get(0);
	}

	/**
	 * Saves new or detached entities in one transaction.
	 *
	 * @param list the entities
	 * @return the saved, detached instances, in the same order
	 */
	public List<E> mergeAll(List<E> list) {
		PersistenceManager pm = getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			List<E> result = new ArrayList<E>();
			for (E entity : list) {
				result.add(pm.makePersistent(entity));
			}
			tx.commit();
			return result;
		} finally {
			close(pm, tx);
		}
	}

	/**
	 * Deletes the row of an entity; nothing happens when it is gone already.
	 *
	 * @param entity a detached entity
	 */
	public void delete(E entity) {
		Object id = JDOHelper.getObjectId(entity);
		if (id == null) {
			return;
		}
		PersistenceManager pm = getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			pm.deletePersistent(pm.getObjectById(id));
			tx.commit();
		} catch (JDOObjectNotFoundException e) {
			LOGGER.debug(e.getMessage());
		} finally {
			close(pm, tx);
		}
	}

	/**
	 * @param id the primary key
	 * @return the detached entity, or null when absent
	 */
	public E findById(Object id) {
		if (id == null) {
			return null;
		}
		PersistenceManager pm = getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			// by a query: getObjectById of a missing id leaves a weakly held, half-made object in the
			// transaction, and the rollback then fails (NullPointerException) once it was collected
			Query<E> query = pm.newQuery(entityClass, "JDOHelper.getObjectId(this) == :oid");
			query.setUnique(true);
			@SuppressWarnings("unchecked")
			E entity = (E) query.execute(pm.newObjectIdInstance(entityClass, id));
			tx.commit();
			return entity;
		} finally {
			close(pm, tx);
		}
	}

	/**
	 * Runs a JDOQL query over the entity.
	 *
	 * @param filter JDOQL filter with parameters named :p0, :p1 ... (implicit), or null for all
	 * @param ordering JDOQL ordering, or null
	 * @param index paging window, or null for all
	 * @param params the values of the parameters, in order of first appearance
	 * @return the detached entities
	 */
	protected List<E> find(String filter, String ordering, Index index, Object... params) {
		return query(null, filter, ordering, index, params);
	}

	/**
	 * @param filter JDOQL filter
	 * @param params the values of its parameters
	 * @return the first match, or null
	 */
	protected E findOne(String filter, Object... params) {
		List<E> list = find(filter, null, new Index(1), params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @param filter JDOQL filter
	 * @param ordering JDOQL ordering
	 * @param params the values of its parameters
	 * @return the first match in that order, or null
	 */
	protected E findFirst(String filter, String ordering, Object... params) {
		List<E> list = find(filter, ordering, new Index(1), params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @param filter JDOQL filter, or null for all
	 * @param params the values of its parameters
	 * @return the number of matches
	 */
	protected long count(String filter, Object... params) {
		List<Object> list = query("count(this)", filter, null, null, params);
		return list.isEmpty() ? 0 : ((Number) list.get(0)).longValue();
	}

	/**
	 * Deletes the rows a JDOQL filter matches.
	 *
	 * @param filter JDOQL filter
	 * @param params the values of its parameters
	 * @return the number of rows deleted
	 */
	protected long deleteAll(String filter, Object... params) {
		PersistenceManager pm = getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			Query<E> query = pm.newQuery(entityClass, filter);
			long deleted = query.deletePersistentAll(params);
			tx.commit();
			return deleted;
		} finally {
			close(pm, tx);
		}
	}

	/**
	 * Runs a JDOQL projection (for example {@code "distinct this.id"}).
	 *
	 * @param result JDOQL result clause
	 * @param filter JDOQL filter, or null
	 * @param ordering JDOQL ordering, or null
	 * @param index paging window, or null for all
	 * @param params the values of the parameters
	 * @return the projected values (an Object[] per row when the clause has several)
	 */
	protected List<Object> findValues(String result, String filter, String ordering, Index index, Object... params) {
		return query(result, filter, ordering, index, params);
	}

	/**
	 * @param field a property of the entity, or null
	 * @param order direction (null: ascending)
	 * @return the JDOQL ordering, e.g. "updateDate descending", or null without a field
	 */
	protected static String ordering(String field, SortOrder order) {
		return field == null ? null : field + " " + (order == null ? SortOrder.ASCENDING : order).getJdoql();
	}

	/**
	 * Hook to set query extensions (e.g. how a variable is joined) before a query runs.
	 *
	 * @param query the query of the find, count and findValues helpers
	 */
	protected void prepare(Query<E> query) {
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(String result, String filter, String ordering, Index index, Object... params) {
		PersistenceManager pm = getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			Query<E> query = pm.newQuery(entityClass);
			prepare(query);
			if (result != null) {
				query.setResult(result);
			}
			if (filter != null) {
				query.setFilter(filter);
			}
			if (ordering != null) {
				query.setOrdering(ordering);
			}
			if (index != null && !index.isAll()) {
				query.setRange(index.getStartIndex(), index.getEndIndex());
			}
			Object found = query.executeWithArray(params);
			List<T> list = new ArrayList<T>();
			if (found instanceof Collection) {
				list.addAll((Collection<T>) found);
			} else if (found != null) {
				list.add((T) found);
			}
			query.closeAll();
			tx.commit();
			return list;
		} finally {
			close(pm, tx);
		}
	}

	private static void close(PersistenceManager pm, Transaction tx) {
		if (tx.isActive()) {
			tx.rollback();
		}
		pm.close();
	}
}
