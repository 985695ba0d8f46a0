/** Stand-in for Minecraft's DefaultedList (class_2371): a plain list. */
package net.minecraft;

import java.util.ArrayList;

/**
 * Keeps no default element and accepts nulls, unlike Minecraft's DefaultedList.
 */
public class class_2371<E> extends ArrayList<E> {
}
