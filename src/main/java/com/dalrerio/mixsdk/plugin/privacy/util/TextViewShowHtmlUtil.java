/*
 * Renders an HTML snippet into a TextView and swaps each link span for an EagleURLSpan bound to
 * the caller's Context. The constructor keeps the Context weakly and the view strongly.
 * showProtocolTip parses the HTML, sets it on the view and reads the text back. It then rebuilds
 * that text on a copy whose spans are cleared and re-added from a fixed list of span types. Span
 * types outside that list are not carried into the final text.
 */
package com.dalrerio.mixsdk.plugin.privacy.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.dalrerio.mixsdk.plugin.privacy.EagleURLSpan;
import com.dalrerio.mixsdk.sdk.log.Log;

import java.lang.ref.WeakReference;

/**
 * 展示协议工具类
 * <p>
 * 使用方法：{@link  #showProtocolTip(String)}
 *
 */
public class TextViewShowHtmlUtil {
    // Context 弱引用
    private WeakReference<Context> mReference;
    /**
     * Held strongly for the object's lifetime; a successful call writes text to it twice, once as
     * parsed and once rebuilt.
     */
    private TextView mTvHtmlView;

    public TextViewShowHtmlUtil(Context context, TextView textView) {
        mReference = new WeakReference<>(context);
        mTvHtmlView = textView;
    }

    // 显示的协议提示
    public void showProtocolTip(String text) {
        // If the Context has been collected, the call logs and returns before parsing, so the view
        // keeps whatever text it had.
        final Context context = mReference.get();
        if (context == null) {
            Log.i("EagleSDK", "Activity is shutdown !!!");
            return;
        }

        Spanned spanned;
        // The overload with flags exists from API 24. Older versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, null);
        } else {
            spanned = Html.fromHtml(text, null, null);
        }

        // The text is set and then read back so the rebuild works on whatever CharSequence the
        // view actually holds. Only a Spannable result is rebuilt; otherwise the parsed text stays
        // as set.
        mTvHtmlView.setText(spanned);

        CharSequence charSequence = mTvHtmlView.getText();
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            Spannable spannable = (Spannable) charSequence;
            // Every span array is read from the view's text before the copy is cleared. Their
            // start and end offsets are later looked up on that same text, which the copy matches
            // character for character.
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            StyleSpan[] styleSpans = spannable.getSpans(0, end, StyleSpan.class);
            TextAppearanceSpan[] textAppearanceSpans = spannable.getSpans(0, end, TextAppearanceSpan.class);
            ForegroundColorSpan[] colorSpans = spannable.getSpans(0, end, ForegroundColorSpan.class);
            TypefaceSpan[] typefaceSpans = spannable.getSpans(0, end, TypefaceSpan.class);
            AbsoluteSizeSpan[] absoluteSpans = spannable.getSpans(0, end, AbsoluteSizeSpan.class);
            RelativeSizeSpan[] relativeSpans = spannable.getSpans(0, end, RelativeSizeSpan.class);
            ScaleXSpan[] scaleXSpans = spannable.getSpans(0, end, ScaleXSpan.class);
            SuperscriptSpan[] superscriptSpans = spannable.getSpans(0, end, SuperscriptSpan.class);
            UnderlineSpan[] underlineSpans = spannable.getSpans(0, end, UnderlineSpan.class);
            AlignmentSpan[] alignmentSpans = spannable.getSpans(0, end, AlignmentSpan.class);

            // The copy keeps the characters but clearSpans drops every span, so only the types
            // re-attached below survive.
            SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
            ssb.clearSpans();

            for (URLSpan span : urls) {
                // Each link becomes an EagleURLSpan with the same URL and range.
                // EXCLUSIVE_INCLUSIVE means text inserted right at the link's end joins the link.
                ssb.setSpan(new EagleURLSpan(context, span.getURL()), spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // The styling spans are re-attached as the same objects, each with its original range
            // but flagged EXCLUSIVE_EXCLUSIVE.
            for (StyleSpan span : styleSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (TextAppearanceSpan span : textAppearanceSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ForegroundColorSpan span : colorSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (TypefaceSpan span : typefaceSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (AbsoluteSizeSpan span : absoluteSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (RelativeSizeSpan span : relativeSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (ScaleXSpan span : scaleXSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (SuperscriptSpan span : superscriptSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (UnderlineSpan span : underlineSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (AlignmentSpan span : alignmentSpans) {
                ssb.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Only this second setText puts the EagleURLSpan links into the view.
            mTvHtmlView.setText(ssb);
        }
    }
}
