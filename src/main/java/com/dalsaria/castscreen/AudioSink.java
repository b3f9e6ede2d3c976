/*
 * Empty marker interface; AudioRecorder keeps its bound StreamController as this type.
 */
package com.dalsaria.castscreen;

public interface AudioSink {
}
