package matrix.implementations.binary.etc;

/**
 * Thrown when an element has an invalid length
 */
public class ElementLengthException extends Exception {
    /**
     * A checked exception carrying only a message, with no cause attached.
     */
    public ElementLengthException(String msg) {
        super(msg);
    }
}
