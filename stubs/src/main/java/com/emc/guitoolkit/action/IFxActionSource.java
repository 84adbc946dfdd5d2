// Stand-in for the GUI toolkit's IFxActionSource: something an action was started from.
package com.emc.guitoolkit.action;

/**
 * A source of an action (a menu item, a button...).
 */
public interface IFxActionSource
{
}
