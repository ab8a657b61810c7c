/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravitro.app.creditquery.cybertron.sonic;

public class SonicSessionClientImpl {
}
