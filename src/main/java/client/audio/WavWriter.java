/*
 * Declares an empty class with no fields or methods.
 */
package client.audio;

public class WavWriter {
}
