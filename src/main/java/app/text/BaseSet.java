/*
 * Abstract BaseCollection subclass that declares no members of its own.
 */
package app.text;

public abstract class BaseSet extends BaseCollection {
}
