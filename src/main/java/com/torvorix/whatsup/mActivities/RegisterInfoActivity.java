/*
 * Shows registration information with tappable links and a consent checkbox. Next opens the email
 * screen only when the box is ticked and otherwise shows a short toast.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvorix.whatsup.R;

public class RegisterInfoActivity extends AppCompatActivity {

    TextView register_info, register_info_note;
    Button next_button;
    CheckBox gdpr_check_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);

        register_info = findViewById(R.id.register_info_txt);
        // Without LinkMovementMethod, links in this text would show but not respond to taps.
        register_info.setMovementMethod(LinkMovementMethod.getInstance());

        register_info_note = findViewById(R.id.register_info_note_txt);
        next_button = findViewById(R.id.next_button);
        gdpr_check_box = findViewById(R.id.gdprCheckBox);

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read only at the moment of the click; ticking it does nothing until
                // Next is pressed.
                if(gdpr_check_box.isChecked()) {
                    startActivity(new Intent(RegisterInfoActivity.this, RegisterEmailActivity.class));
                }else{
                    Toast.makeText(RegisterInfoActivity.this, "Please accept Terms and Conditions",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

}
