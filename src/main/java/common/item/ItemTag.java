/*
 * Marker type for the item data records; it declares no members.
 */
package common.item;

public interface ItemTag
{}
