/*
 * Dialog with a text field where a code is typed by hand; pressing search wraps the text in a
 * ZXing Result, passes it to the registered listener, then closes. BaseDialog's constructor calls
 * initViews, so the content view and input field exist before adjustLayoutMargins runs.
 */
package barcode.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import tool.scanner.qrscan.barcodescan.R;

public class BarcodeInputDialog extends BaseDialog {
    private EditText inputField;
    private SearchListener listener;

    public interface SearchListener {
        void onSearch(Result result);
    }

    public BarcodeInputDialog(Activity context) {
        super(context);
        adjustLayoutMargins();
    }

    @Override
    public void initViews() {
        builder.paddingTop = 0;
        builder.paddingLeft = 0;
        builder.paddingRight = 0;
        builder.paddingBottom = 0;
        builder.contentView = View.inflate(activity, R.layout.dialog_barcode_input, null);
        builder.contentView.findViewById(R.id.search).setOnClickListener(this);
        builder.contentView.findViewById(R.id.cancel).setOnClickListener(this);
        inputField = builder.contentView.findViewById(R.id.input);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            if (listener != null) {
                String input = inputField.getText() != null ? inputField.getText().toString() : "";
                // Empty input returns early, leaving the dialog open.
                if (TextUtils.isEmpty(input)) {
                    return;
                }
                // The format is guessed from length alone: "12345678" gives EAN_8, a 13-character
                // string gives EAN_13, anything else QR_CODE.
                BarcodeFormat format = (input.length() == 8) ? BarcodeFormat.EAN_8 :
                        (input.length() == 13) ? BarcodeFormat.EAN_13 :
                                BarcodeFormat.QR_CODE;
                Result result = new Result(input, null, null, format);
                listener.onSearch(result);
            }
            // With no listener set, search closes the dialog without reading the field.
            dismissDialog();
        } else if (id == R.id.cancel) {
            dismissDialog();
        }
    }
}
