/*
 * Package-private RootBase subclass with only a public no-argument constructor.
 */
package app.text;

class IntermediateBase extends RootBase {
    public IntermediateBase() {
    }
}
