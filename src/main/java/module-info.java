/**
 * Publishes the cache API and uses Guava for its implementation.
 */
module com.e1c.g5rt.appengine.core.cache.espi {
	requires com.google.common;
	
	requires com.e1c.annotations;
	
	exports com.e1c.g5rt.appengine.core.cache.espi;
}
