/*
 * Package-private concrete SequenceFactory with only a no-argument constructor that adds nothing.
 */
package app.sequence;

class SequenceImpl extends SequenceFactory {
  public SequenceImpl() {
  }
}
