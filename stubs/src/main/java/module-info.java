/**
 * Stand-in for the maker's annotations module, which no registry serves.
 */
module com.e1c.annotations {
	exports com.e1c.annotations;
}
