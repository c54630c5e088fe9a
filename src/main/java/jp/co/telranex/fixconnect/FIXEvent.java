/*
 * Declares an empty event type with no fields or methods.
 */
package jp.co.telranex.fixconnect;

public class FIXEvent {
}
