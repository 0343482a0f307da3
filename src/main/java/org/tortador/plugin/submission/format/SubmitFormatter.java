/*
 * Contract for a submit body format: writeBody fills the request stream, readBody takes the
 * response in a given charset, and getContentType names the request's content type.
 */
package org.tortador.plugin.submission.format;

import java.io.IOException;

import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;

/**
 * <p>
 * Submit 数据格式化
 * </p>
 */
public interface SubmitFormatter {

    public abstract void writeBody(SubmitOutputStream writer) throws IOException;


    public abstract void readBody(SubmitInputStream in, String charset)
            throws IOException;


    public abstract String getContentType();
}
