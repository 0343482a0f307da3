/*
 * Form formatter whose encode returns its input unchanged, so names and values are written raw;
 * everything else, including the content type, matches the URL-encoded parent.
 */
package org.tortador.plugin.submission.format;

import java.io.IOException;

import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;

/**
 * <p>
 * UnEncodedSubmitFormatter
 * </p>
 * 
 */
public class UnEncodedSubmitFormatter extends URLEncodedSubmitFormatter {

    public UnEncodedSubmitFormatter(SubmissionImpl submission) {
        super(submission);
    }


    public void read(SubmitInputStream in, String resCharset) throws IOException {
        // usually, no implements for read in this class
    }


    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }


    /**
     * No escaping is done, so "a b&c" is written exactly as "a b&c".
     */
    protected String encode(String data) {
        return data;
    }

}
