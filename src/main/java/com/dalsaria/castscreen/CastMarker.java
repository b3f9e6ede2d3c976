/*
 * Declares an empty marker interface, with no methods, for types to implement.
 */
package com.dalsaria.castscreen;

public interface CastMarker {
}
