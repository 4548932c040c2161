/*
 * Inflates the PayPal input layout and registers itself as the radio row's check listener and the
 * text field's watcher. It forwards each option tap to onOptionChecked, which does nothing until a
 * subclass overrides it. initViews must run before the public view fields are set.
 */
package app.generator.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.prisario.barcodescan.view.HorizontalRadioLayout;

import tool.scanner.qrscan.barcodescan.R;

/**
 * One field under a row of options, on the PayPal layout; subclasses set the options and read the
 * checked one when building the code.
 */
public abstract class OptionInputFragment extends BaseInputFragment implements HorizontalRadioLayout.OnCheckChangeListener {

    public HorizontalRadioLayout optionSelector;

    public EditText contentInput;

    public TextInputLayout inputLayout;

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, which is why the lint warning is suppressed.
        return inflater.inflate(R.layout.fragment_input_paypal, null);
    }

    @Override
    protected void initViews(View rootView) {
        optionSelector = rootView.findViewById(R.id.horizontal_radio_layout);
        optionSelector.setOnCheckChangeListener(this);
        contentInput = rootView.findViewById(R.id.text_field_1);
        // Each edit reaches this fragment through its TextWatcher methods.
        contentInput.addTextChangedListener(this);
        inputLayout = rootView.findViewById(R.id.input_layout_1);
        inputLayout.setHintTextAppearance(R.style.hintAppearence);
    }

    @Override
    public void onCheckChanged(int position) {
        onOptionChecked(position);
    }

    /**
     * Called with the option just tapped.
     */
    public void onOptionChecked(int index) {
    }
}
