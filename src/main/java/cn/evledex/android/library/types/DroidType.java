/*
 * Marker interface with no members, shared by the parsed data types.
 */
package cn.evledex.android.library.types;

public interface DroidType {}
