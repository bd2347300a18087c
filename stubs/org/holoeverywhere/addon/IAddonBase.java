package org.holoeverywhere.addon;

/*
 * Stand-in for HoloEverywhere's IAddonBase: the base of an addon for an object of type T.
 * Written for this project; not the library's code.
 */
public abstract class IAddonBase<T> {
}
