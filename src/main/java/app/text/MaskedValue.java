/*
 * Package-private contract exposing an integer value together with its mask.
 */
package app.text;

interface MaskedValue {
    int getValue();

    int getMask();
}
