/*
 * Checks the in-memory application cache against its interface. A loader runs only on a miss. A
 * failing loader leaves no entry, and its unchecked exceptions pass through while checked ones
 * arrive wrapped. Invalidation removes entries and hands each key's subscribers the discarded
 * value. JUnit creates a new instance for each test method by default, so every test gets a fresh
 * cache and an empty list.
 */
package com.e1c.g5rt.appengine.core.cache.espi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.google.common.base.Throwables;

class InMemoryAppCacheTest {
	private final IG5ApplicationCache cache = new InMemoryAppCache();
	private final List<Object> told = new ArrayList<>();

	@Test
	void loadsOnceAndReadsBack() {
		AtomicInteger calls = new AtomicInteger();
		assertEquals("v", cache.get("k", () -> {
			calls.incrementAndGet();
			return "v";
		}));
		// The key is already present, so this loader must be ignored; the counter below proves the
		// first loader ran exactly once.
		assertEquals("v", cache.get("k", () -> "other"));
		assertEquals(1, calls.get());
		assertEquals("v", cache.getIfPresent("k"));
		assertNull(cache.getIfPresent("never"));
	}

	@Test
	void failingLoader() {
		IllegalStateException runtime = new IllegalStateException();
		assertSame(runtime, assertThrows(RuntimeException.class, () -> cache.get("a", () -> {
			throw runtime;
		})));
		IOException checked = new IOException();
		RuntimeException wrapped = assertThrows(RuntimeException.class, () -> cache.get("b", () -> {
			throw checked;
		}));
		// Only the root cause is compared, so any depth of wrapping around the IOException passes.
		assertSame(checked, Throwables.getRootCause(wrapped));
		assertNull(cache.getIfPresent("a"));
		assertNull(cache.getIfPresent("b"));
	}

	/**
	 * Shared setup: entries a=1 and b=2, each with a subscriber that appends the discarded value
	 * to told.
	 */
	private void loadTwoAndSubscribe() {
		cache.get("a", () -> "1");
		cache.get("b", () -> "2");
		cache.subscribeOnInvalidation("a", told::add);
		cache.subscribeOnInvalidation("b", told::add);
	}

	@Test
	void invalidateOneKey() {
		loadTwoAndSubscribe();
		cache.invalidate("a");
		assertNull(cache.getIfPresent("a"));
		assertEquals("2", cache.getIfPresent("b"));
		assertEquals(List.of("1"), told);
	}

	@Test
	void invalidateAll() {
		loadTwoAndSubscribe();
		cache.invalidateAll();
		assertNull(cache.getIfPresent("a"));
		assertNull(cache.getIfPresent("b"));
		assertEquals(2, told.size());
		assertTrue(told.containsAll(List.of("1", "2")));
	}

	@Test
	void subscriptionIsToldOnce() {
		IG5ApplicationCache.InvalidateSubscriber subscriber = told::add;
		cache.get("a", () -> "1");
		cache.subscribeOnInvalidation("a", subscriber);
		// The same subscriber is registered twice, yet the list expects a single "1". The reload
		// and second invalidation add nothing, so the first invalidation consumes the
		// subscriptions.
		cache.subscribeOnInvalidation("a", subscriber);
		cache.invalidate("a");
		cache.get("a", () -> "2");
		cache.invalidate("a");
		assertEquals(List.of("1"), told);
		// A subscription made while the key's subscribers are told is kept for the next invalidation.
		cache.subscribeOnInvalidation("a", old -> cache.subscribeOnInvalidation("a", told::add));
		cache.get("a", () -> "3");
		cache.invalidate("a");
		cache.get("a", () -> "4");
		cache.invalidate("a");
		// Trace: invalidating 3 runs the outer subscriber, which only registers told::add.
		// Invalidating 4 then appends 4, giving [1, 4].
		assertEquals(List.of("1", "4"), told);
	}
}
