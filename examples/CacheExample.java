/*
 * Walks an in-memory application cache through its main calls. It loads two keys through loader
 * lambdas, reads them back without loading, and registers an invalidation subscriber on one key.
 * It then invalidates that key and finally every key, printing each result.
 */
import com.e1c.g5rt.appengine.core.cache.espi.IG5ApplicationCache;
import com.e1c.g5rt.appengine.core.cache.espi.InMemoryAppCache;

/**
 * Loads two keys, reads them back, invalidates one that has a subscriber, then all.
 */
public class CacheExample {
	public static void main(String[] args) {
		IG5ApplicationCache cache = new InMemoryAppCache();
		System.out.println("get user: " + cache.get("user", () -> "Alice"));
		System.out.println("get city: " + cache.get("city", () -> "Moscow"));
		System.out.println("getIfPresent user: " + cache.getIfPresent("user"));
		System.out.println("getIfPresent city: " + cache.getIfPresent("city"));
		// The subscriber is registered after the load and before the invalidation, so it is
		// attached to a live entry.
		cache.subscribeOnInvalidation("user", old -> System.out.println("subscriber told: " + old));
		cache.invalidate("user");
		System.out.println("after invalidate, user: " + cache.getIfPresent("user"));
		cache.invalidateAll();
		System.out.println("after invalidateAll, city: " + cache.getIfPresent("city"));
	}
}
