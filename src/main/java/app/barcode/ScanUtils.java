package app.barcode;

/**
 * Helpers of the history lists and the generator screens.
 */
public class ScanUtils {
}
