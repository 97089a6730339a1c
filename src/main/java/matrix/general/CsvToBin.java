package matrix.general;

import matrix.implementations.binary.BinaryDataMatrixWriter;

/**
 * Command-line entry point for converting csv to a Binary matrix
 */
public class CsvToBin {

    /**
     * Converts csv file to binary format
     * @param args  arguments passed on to the binary writer
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // The whole argument array is passed through unchanged, so the expected arguments and
        // their order are set by the writer.
        BinaryDataMatrixWriter writer = new BinaryDataMatrixWriter();
        writer.CsvToBin(args);
    }

}
