/*
 * Declares an interface with no members, so a class can implement it without writing any methods.
 */
package com.lanvatra.ListBoost.ExpandableList;

public interface BoostExpandableAdapter {
}
