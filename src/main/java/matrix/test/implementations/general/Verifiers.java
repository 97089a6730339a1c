/*
 * Declares a public class with no declared fields or methods.
 */
package matrix.test.implementations.general;

public class Verifiers {

}
