/*
 * Package-private IntermediateBase subclass adding just a public no-argument constructor.
 */
package app.text;

class LeafImpl extends IntermediateBase {
    public LeafImpl() {
    }
}
