package matrix.general;

import matrix.implementations.csv.CSVDataMatrixWriter;

/**
 * Command-line entry point for converting a binary matrix to CSV
 */
public class BinToCsv {

    /**
     * Converts a binary matrix to a CSV format
     * @param args  arguments passed on to the CSV writer
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // The whole argument array is handed over unchanged, so argument checking and any usage
        // message are up to the writer.
        CSVDataMatrixWriter writer = new CSVDataMatrixWriter();
        writer.BinToCsv(args);
    }
}
