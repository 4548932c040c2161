/*
 * Parses a raw decode result once and picks the handler that matches its parsed type. Callers get
 * a ready handler whose constructor has already added its buttons.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * Parses a decoded result and wraps it in the handler of its type.
 */
public final class ResultHandlerFactory {

    /**
     * The class is for static use only, and the private constructor stops instances.
     */
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        // parseResult decides the type. Each case below casts to the parsed class that goes with
        // that type, so the switch labels and the casts must change together.
        ParsedResult result = ResultParser.parseResult(rawResult);
        switch (result.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResultHandler(activity, (AddressBookParsedResult) result, rawResult);
            case EMAIL_ADDRESS:
                return new EmailAddressResultHandler(activity, (EmailAddressParsedResult) result, rawResult);
            // Product codes and ISBNs share one handler, which picks its title and buttons by
            // checking whether the result is an ISBN.
            case PRODUCT:
            case ISBN:
                return new ProductResultHandler(activity, result, rawResult);
            case URI:
                return new URIResultHandler(activity, (URIParsedResult) result, rawResult);
            case WIFI:
                return new WifiResultHandler(activity, (WifiParsedResult) result, rawResult);
            case GEO:
                return new GeoResultHandler(activity, (GeoParsedResult) result, rawResult);
            case TEL:
                return new TelResultHandler(activity, (TelParsedResult) result, rawResult);
            case SMS:
                return new SMSResultHandler(activity, (SMSParsedResult) result, rawResult);
            case CALENDAR:
                return new CalendarResultHandler(activity, (CalendarParsedResult) result, rawResult);
            // Text, and every type not listed above, falls back to the plain-text handler, which
            // needs only the base ParsedResult.
            default:
                return new TextResultHandler(activity, result, rawResult);
        }
    }
}
