/*
 * Checked exception that hands only a message string to its superclass.
 */
package matrix.general;

public class MatrixReadException extends Exception {
    public MatrixReadException(String msg) {
        super(msg);
    }
}
