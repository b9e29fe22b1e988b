/*
 * Declares no fields or methods, so its instances hold no data.
 */
package com.za.xxza.bean;

public class HistoryMax {
}
