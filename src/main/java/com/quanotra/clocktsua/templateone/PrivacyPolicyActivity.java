/*
 * Shows the privacy policy layout and makes the links in its body and link text views respond to
 * taps.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        TextView txtPrivacyPolicyBody = (TextView) findViewById(R.id.txtPrivacyPolicyBody);

        // LinkMovementMethod makes taps on link spans open them; without it the links are drawn
        // but do nothing.
        txtPrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());

        TextView txtPrivacyPolicyLink = (TextView) findViewById(R.id.txtPrivacyPolicyLink);

        txtPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

    }


}
