/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package com.zenvevio.core;

public class TC2CImageHelper {

}
