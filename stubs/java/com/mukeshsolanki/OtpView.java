// Stand-in for the OtpView library's view (not served by the registry): the OTP entry field, an
// EditText inflated from XML; the app uses only what EditText offers.
package com.mukeshsolanki;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {
    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
