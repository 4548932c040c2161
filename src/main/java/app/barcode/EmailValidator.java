package app.barcode;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks of the generator screens.
 */
public class EmailValidator {

    /**
     * A scheme is a letter, then letters, digits, '+', '.' or '-', then "://". DOTALL lets the
     * rest run over line breaks.
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);

    /**
     * An empty address counts as valid, since the e-mail field is optional on the contact and card
     * screens; the e-mail screen checks emptiness itself first.
     */
    public static boolean isValid(String email) {
        // Null counts as empty, so it is valid too.
        return TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the text already starts with a scheme such as "https://", so no "http://" is put
     * in front of it.
     */
    public static boolean hasScheme(String url) {
        return url != null && SCHEME.matcher(url).matches();
    }
}
