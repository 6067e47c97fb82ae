/*
 * Component categories, written by name in saved records and checked on load.
 */
package Parts;

public enum CompType {
    IN, OUT, COMP, JN, MOD, MEM, PB, FF
}
