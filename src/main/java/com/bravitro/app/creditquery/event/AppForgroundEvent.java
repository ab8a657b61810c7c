/*
 * Empty marker type with no state; only its type matters.
 */
package com.bravitro.app.creditquery.event;

public class AppForgroundEvent {
}
