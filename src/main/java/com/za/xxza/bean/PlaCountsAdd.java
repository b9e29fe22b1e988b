/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.za.xxza.bean;

public class PlaCountsAdd {
}
