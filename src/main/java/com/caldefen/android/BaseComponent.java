/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.caldefen.android;

public abstract class BaseComponent {
}
