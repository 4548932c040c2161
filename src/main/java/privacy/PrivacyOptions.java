/*
 * Holds the options for a consent request, with chainable setters.
 */
package privacy;

/**
 * What AdPrivacy.request asks for and whom it answers.
 */
public class PrivacyOptions {

    private boolean consentRequired;
    private OnPrivacyResultListener listener;

    public PrivacyOptions setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
        return this;
    }

    public PrivacyOptions setListener(OnPrivacyResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * May be null; AdPrivacy.request checks for null before answering.
     */
    public OnPrivacyResultListener getListener() {
        return listener;
    }
}
