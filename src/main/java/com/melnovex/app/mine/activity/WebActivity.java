/*
 * Shows one web page: the head bar title and the loaded address both come from the starting
 * intent's extras, so a caller must put both before starting it.
 */
package com.melnovex.app.mine.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.melnovex.app.mine.R;
import com.pelveto.lib.base.BaseActivity;
import com.pelveto.lib.base.widget.HeadBar;

/**
 * Shows the page of the "url" extra under a head bar titled with the "title" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        HeadBar headBar = findView(R.id.headBar);
        headBar.setTitle(getIntent().getStringExtra("title"));
        WebView webView = findView(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
