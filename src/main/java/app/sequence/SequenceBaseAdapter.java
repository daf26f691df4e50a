/*
 * Abstract subclass of SequenceBase that declares no members of its own.
 */
package app.sequence;

public abstract class SequenceBaseAdapter extends SequenceBase {
}
