/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.za.xxza.bean;

public class FeedBack {
}
