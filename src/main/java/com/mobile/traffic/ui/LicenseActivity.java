/*
 * Builds the consent text from the license_text string and turns the first occurrence of the
 * license_privacy_link string into a cyan link without an underline, which opens the privacy page
 * in a viewer app. Agreeing writes the flag to the "ly-app" preferences before MainActivity
 * starts, and both buttons finish this screen.
 */
package com.mobile.traffic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.traffic.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Privacy consent, shown by MainActivity while the "ly-app" preferences hold no license=true.
 * 同意 stores license=true and goes on to MainActivity; 不同意 only finishes.
 */
public class LicenseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        TextView contentView = (TextView) findViewById(R.id.text_license);
        SpannableStringBuilder ss = new SpannableStringBuilder(getString(R.string.license_text));
        // Pattern.quote makes the link text match literally, so regex characters in the string
        // resource have no effect; the single find() marks only the first occurrence, and no match
        // leaves the text plain.
        Matcher matcher = Pattern.compile(Pattern.quote(getString(R.string.license_privacy_link))).matcher(ss);
        if (matcher.find()) {
            applyPrivacyLink(ss, matcher);
        }
        contentView.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                SharedPreferences.Editor editor = getSharedPreferences("ly-app", MODE_PRIVATE).edit();
                editor.putBoolean("license", true);
                // commit() writes synchronously, so the flag is stored before MainActivity starts
                // and checks it.
                editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the consent screen from the back stack.
                finish();
                break;
            case R.id.disagree:
                // Nothing is stored, so the consent screen appears again on the next start.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐私声明监听器
     * @param ss
     * @param matcher
     */
    private void applyPrivacyLink(SpannableStringBuilder ss, Matcher matcher) {
        int privateStart = matcher.start();
        int privateEnd = matcher.end();
        // 单独处理隐私政策
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("https://lbsyun.baidu.com/index.php?title=openprivacy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link colour from the ForegroundColorSpan but drops the default
                // underline.
                ds.setUnderlineText(false);
            }
        };
        // Both spans cover the same matched range. The matcher must already have matched, or
        // start() and end() throw.
        ss.setSpan(new ForegroundColorSpan(Color.CYAN), privateStart, privateEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span is INCLUSIVE_EXCLUSIVE, so text inserted right at the link's start would
        // join the link, while the colour span would leave it out.
        ss.setSpan(privateSpan, privateStart, privateEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
