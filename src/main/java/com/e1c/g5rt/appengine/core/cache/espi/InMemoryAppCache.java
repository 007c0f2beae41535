/*
 * Keeps application values in a Guava cache built without size or time limits, alongside a
 * synchronized multimap of invalidation subscribers per key. Values enter only through get with a
 * loader; invalidate and invalidateAll remove them, and each removal passes the removed value to
 * that key's subscribers.
 */
package com.e1c.g5rt.appengine.core.cache.espi;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class InMemoryAppCache implements IG5ApplicationCache {
	private final Cache<Object, Object> cache;
	private final SetMultimap<Object, InvalidateSubscriber> subscribers;

	public InMemoryAppCache() {
		subscribers = Multimaps.synchronizedSetMultimap(HashMultimap.create());
		// Runs on every removal of a key, including invalidateAll. Subscribers are taken off, then
		// told once, so each subscription is one-shot.
		cache = CacheBuilder.newBuilder().removalListener(notification -> {
			for (InvalidateSubscriber subscriber : subscribers.removeAll(notification.getKey())) {
				subscriber.onInvalidate(notification.getValue());
			}
		}).build();
	}

	@Override
	public Object getIfPresent(Object key) {
		return cache.getIfPresent(key);
	}

	@Override
	public <V> V get(Object key, Callable<? extends V> loader) {
		try {
			// A loader's checked exception arrives as ExecutionException and an unchecked one as
			// UncheckedExecutionException; unchecked causes are rethrown as they are, and all
			// others are wrapped in RuntimeException.
			return (V) cache.get(key, loader);
		} catch (ExecutionException | UncheckedExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new RuntimeException(e);
		}
	}

	@Override
	public void invalidate(Object key) {
		cache.invalidate(key);
	}

	@Override
	public void invalidateAll() {
		cache.invalidateAll();
	}

	@Override
	public void subscribeOnInvalidation(Object key, InvalidateSubscriber subscriber) {
		// A subscriber may be added before its key is cached; since the multimap is a set, one
		// subscriber added twice for a key is told once.
		subscribers.put(key, subscriber);
	}
}
