package com.e1c.g5rt.appengine.core.cache.espi;

import com.e1c.annotations.Nullable;

import java.util.concurrent.Callable;

/**
 * сервис кэширования для приложений. доступен всем приложениям в пределах оперативной памяти 
 */
public interface IG5ApplicationCache {

	/**
	 * оповещение, возникающее при аннулировании объекта кэширования
	 */
	public interface InvalidateSubscriber {
		/**
		 * @param entity - аннулируемый объект. может быть null
		 */
		void onInvalidate(Object entity);
	}

	/**
	 * @param key
	 * @return значение из кэша или null, отсутсвующее в кэше
	 */
	@Nullable
	Object getIfPresent(Object key);

	/**
	 * @param key
	 * @param loader
	 * @return значение из кэша или значение, загруженное loader, если оно отсутствует в кэше
	 */
	<V> V get(Object key, Callable<? extends V> loader);

	/**
	 * аннулирование и удаление из кэша каждого объекта, ассоциированного с ключом
	 * 
	 * @param key
	 */
	void invalidate(Object key);

	/**
	 * аннулирование и удаление из кэша всех объектов
	 */
	void invalidateAll();

	/**
	 * подписка на оповещение об аннулировании объекта
	 * 
	 * @param key
	 * @param subscriber
	 */
	void subscribeOnInvalidation(Object key, InvalidateSubscriber subscriber);

}
