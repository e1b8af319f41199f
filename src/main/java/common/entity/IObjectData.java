/*
 * Declares a single method that supplies an int of packet data.
 */
package common.entity;

public interface IObjectData {
    int getPacketData();
}
