/*
 * Pins TextHelper's checks, masks, joins, spans, HTML, digest, URI query parsing and clipboard
 * helpers, all run in Robolectric against one application context field. Each test groups one
 * area, and its assertions mark the edge cases. These include spaces-only versus tab input, the
 * literal text null, input too short to mask, empty collections, repeated, valueless or keyless
 * query parameters, and blank clipboard text.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checks() {
        // Spaces-only counts as empty, but a lone tab does not.
        assertTrue(TextHelper.isEmpty("   "));
        assertFalse(TextHelper.isEmpty("\t"));
        assertTrue(TextHelper.isNotEmpty("a"));
        // The lowercase word null counts as empty and the uppercase form does not, so the
        // comparison is case sensitive.
        assertTrue(TextHelper.isEmptyOrNull("null"));
        assertFalse(TextHelper.isEmptyOrNull("NULL"));
        assertTrue(TextHelper.isEmail("user.name@mail.example.com"));
        assertFalse(TextHelper.isEmail("user@host"));
        // Spaces are ignored: 11 digits pass and 10 fail.
        assertTrue(TextHelper.isMobile("138 0013 8000"));
        assertFalse(TextHelper.isMobile("1380013800"));
        // A separator dot inside a name passes, a leading one fails, and any digit fails.
        assertTrue(TextHelper.isChinese("买买提·艾力"));
        assertFalse(TextHelper.isChinese("·艾力"));
        assertFalse(TextHelper.isChinese("张3"));
        // An 18-character number ending in a lowercase x passes; 16 digits fail.
        assertTrue(TextHelper.isIdCard("11010519491231002x"));
        assertFalse(TextHelper.isIdCard("1101051949123100"));
    }

    @Test
    public void masks() {
        // Spaces are removed, then the first three and last two digits stay: 3 + 6 stars + 2 = 11
        // characters.
        assertEquals("138******00", TextHelper.hideMobileNumber("138 0013 8000"));
        // Input too short to mask comes back unchanged.
        assertEquals("13800", TextHelper.hideMobileNumber("13800"));
        // After spaces are removed, only the first character stays: three characters become one
        // plus two stars. Blank input gives an empty string.
        assertEquals("张**", TextHelper.hideRealName("张 三丰"));
        assertEquals("", TextHelper.hideRealName(" "));
        // Keeps the first five and last two characters and stars the eleven between, since 18 = 5
        // + 11 + 2.
        assertEquals("11010***********2X", TextHelper.hideIdCardNumber("11010519491231002X"));
        // Null gives an empty string, and a 7-character number is returned as is.
        assertEquals("", TextHelper.hideIdCardNumber(null));
        assertEquals("1234567", TextHelper.hideIdCardNumber("1234567"));
    }

    @Test
    public void textFormsAndDigests() {
        // The separator defaults to a comma, and an empty list joins to an empty string.
        assertEquals("a,b", TextHelper.joinString(Arrays.asList("a", "b")));
        assertEquals("a|b|c", TextHelper.joinString("|", Arrays.asList("a", "b", "c")));
        assertEquals("", TextHelper.joinString(Collections.emptyList()));
        assertEquals("bold", TextHelper.fromHtml("<b>bold</b>").toString());

        // Each regex match gets its own span: "a1b22" matches at 1 and 3, so there are two spans
        // and the second starts at 3.
        SpannableString spannable = TextHelper.setTextSpannable("a1b22", Color.RED, "\\d+");
        ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, spannable.getSpanStart(spans[1]));

        TextView textView = new TextView(context);
        // Unit 0 is pixels, so the text size is 45 px.
        textView.setTextSize(0, 45);
        TextHelper.setTextCurrencyAmount(textView, "");
        Spanned amount = (Spanned) textView.getText();
        assertEquals("\u00a50.00", amount.toString());
        // Empty input shows as the U+00A5 sign followed by 0.00, with the sign drawn at 30 px, two
        // thirds of the 45 px text size.
        assertEquals(30, amount.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());

        EditText editText = new EditText(context);
        editText.setText("typed");
        assertEquals("typed", TextHelper.getEditText(editText));

        // Each byte becomes two uppercase hex digits, joined by colons; -1 prints as FF.
        assertEquals("00:0F:FF", TextHelper.byte2HexFormatted(new byte[]{0, 15, -1}));
        // The digest comes out as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextHelper.toMD5("abc"));

        Map<String, String> parameters = TextHelper.getUriParameters(
                Uri.parse("game://open?id=7&name=a%26b&flag&=x&id=8"));
        // The later of two id values wins. Values are percent-decoded, a key without = maps to an
        // empty string, and the pair with an empty key is dropped, leaving three entries.
        assertEquals("8", parameters.get("id"));
        assertEquals("a&b", parameters.get("name"));
        assertEquals("", parameters.get("flag"));
        assertEquals(3, parameters.size());
        // A URI with no query gives an empty map rather than null.
        assertTrue(TextHelper.getUriParameters(Uri.parse("game://open")).isEmpty());
    }

    @Test
    public void clipboard() {
        TextHelper.plainText(context, " ");
        // Blank text is not copied, so no primary clip exists.
        assertFalse(TextHelper.hasPrimaryClip(context));
        int[] done = new int[1];
        TextHelper.plainText(context, "copied", () -> done[0]++);
        // The completion callback runs once after the copy.
        assertEquals(1, done[0]);
        assertEquals("copied", TextHelper.getClipboardText(context).toString());
        TextHelper.plainText(context, "label", "labelled");
        // In the three-argument form the first argument is the clip's label.
        assertEquals("label", TextHelper.getClipboardManager(context).getPrimaryClip()
                .getDescription().getLabel().toString());
        TextHelper.plainText(context, "label", "last", () -> done[0]++);
        assertEquals("last", TextHelper.getClipboardText(context).toString());
        assertEquals(2, done[0]);
        TextHelper.clearClipboard(context);
        // After clearing there is no primary clip, and reading it gives an empty string rather
        // than null.
        assertFalse(TextHelper.hasPrimaryClip(context));
        assertEquals("", TextHelper.getClipboardText(context));
    }
}
