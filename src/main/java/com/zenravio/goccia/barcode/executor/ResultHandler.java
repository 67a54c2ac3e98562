/*
 * Wraps a ZXing ParsedResult and exposes its type and its display text with carriage returns
 * removed, so "a\r\nb" becomes "a\nb".
 */
package com.zenravio.goccia.barcode.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {
    private ParsedResult result;


    public ResultHandler(final ParsedResult result) {
        this.result = result;

    }

    public CharSequence getDisplayContents() {
        String contents = result.getDisplayResult();
        return contents.replace("\r", "");
    }

    public final ParsedResultType getType() {
        return result.getType();
    }


}
