/*
 * Abstract SpanBase subclass that declares no members of its own.
 */
package app.text;

public abstract class BaseSpan extends SpanBase {
}
