/*
 * Shows the accept screen and registers this activity as the click listener for its accept button,
 * although the handler takes no action for that button.
 */
package com.calnotor.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calnotor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewRequestArriwe extends BaseActivity implements View.OnClickListener {
    private Button btn_accept;
    private CircleImageView img_staticmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_screen);
        // Must follow setContentView, because the view lookups search the layout inflated there.
        initView();

    }

    private void initView() {
        btn_accept = findViewById(R.id.btn_accept);
        img_staticmap = findViewById(R.id.img_staticmap);
        btn_accept.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                break;
        }
    }
}
