/*
 * Edits a short intro: the text arrives in the "myBrief" extra and is prefilled when non-empty,
 * and the head bar's right button sends the edited text back under the same key with RESULT_OK and
 * closes the screen.
 */
package com.melnovex.app.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnovex.app.mine.R;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;

//修改简介
public class ShortIntroActivity extends RxLifeActivity {
   HeadBar headBar;
    EditText etMybrief;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybrief);
        headBar = findViewById(R.id.headBar);
        etMybrief = findViewById(R.id.et_mybrief);
        String myBrief = getIntent().getStringExtra("myBrief");
        // A missing or empty extra leaves the field with its layout default.
        if (!TextUtils.isEmpty(myBrief))
            etMybrief.setText(myBrief);
        headBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Uses the same key as the input extra, so the caller reads the result the same
                // way it sent the original.
                intent.putExtra("myBrief",getText(etMybrief));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }
}
