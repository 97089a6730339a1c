package matrix.implementations.csv;

/**
 * Holds a value to reference via a final variable
 */
class finalObject {
    /**
     * Being a mutable holder, it lets code such as a lambda or anonymous class assign a value
     * through a final reference.
     */
    Object obj;

    Object get() {
        return obj;
    }

    void set(Object o) {
        obj = o;
    }
}
