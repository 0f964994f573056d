package com.miretix;

/**
 * Marker interface without members.
 */
public interface EmptyMarker {

}
