/*
 * Checked exception whose sole constructor passes a message up to Exception.
 */
package matrix.general;

public class VerifyCsvException extends Exception {
    public VerifyCsvException(String msg) {
        super(msg);
    }
}
