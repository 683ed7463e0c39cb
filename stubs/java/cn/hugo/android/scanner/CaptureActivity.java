/*
 * Stand-in for the QR scanner screen cn.hugo.android.scanner.CaptureActivity (no registry serves
 * it). There is no camera to scan with here, so the screen takes the code's text as typed and
 * returns it under "content", as a scan does; Back returns nothing.
 */
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setHint("QR code");
        root.addView(codeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = codeText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    setResult(RESULT_OK, new Intent().putExtra("content", content));
                    finish();
                }
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
