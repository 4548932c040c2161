package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

import tool.scanner.qrscan.barcodescan.R;

/**
 * A product code or an ISBN. The product search is the button that the first-scan hint points at:
 * index 1 for a product, index 2 for an ISBN, after the book search.
 */
public final class ProductResultHandler extends ResultHandler {

    private final String code;

    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult, result instanceof ISBNParsedResult ? R.string.result_isbn_title
                : R.string.result_product_title, R.drawable.ic_barcode);
        // Any result that is not an ISBN is cast to ProductParsedResult, so only PRODUCT or ISBN
        // results may reach this constructor.
        code = result instanceof ISBNParsedResult ? ((ISBNParsedResult) result).getISBN()
                : ((ProductParsedResult) result).getNormalizedProductID();
        // Share is added first, at index 0. Book search (ISBN only) comes next and product search
        // last, so product search is index 1 or 2 as the class comment states.
        addShareButton();
        if (result instanceof ISBNParsedResult) {
            addButton(R.string.result_btn_book_search, R.drawable.ic_book_search, () -> webSearch("ISBN " + code));
        }
        addButton(R.string.result_btn_product_search, R.drawable.ic_product_search, () -> webSearch(code));
    }

    @Override
    protected String getSearchText() {
        return code;
    }
}
