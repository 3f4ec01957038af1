/*
 * Wraps comment text in a SpannableString that has no spans, leaving the context and text size
 * untouched.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 评论文字；没有表情图，原样返回文字
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text, float textSize) {
        return new SpannableString(text);
    }
}
