package privacy;

/**
 * Result of the privacy (ad consent) request: 0 when ads may be loaded.
 */
public interface OnPrivacyResultListener {

    /**
     * AdPrivacy.request always passes RESULT_DONE (0) here.
     */
    void onResult(int result);
}
