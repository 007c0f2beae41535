package com.e1c.annotations;

/**
 * Stand-in: parameters in the annotated package are non-null unless annotated otherwise.
 */
public @interface ParametersAreNonnullByDefault {
}
