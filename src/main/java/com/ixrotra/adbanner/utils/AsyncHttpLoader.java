/*
 * An empty class with no fields or methods.
 */
package com.ixrotra.adbanner.utils;

public class AsyncHttpLoader {

}
